package com.eltator.gamesdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * A Dialog that holds its cancel, dismiss and show listeners weakly. The platform keeps them in
 * Messages that can outlive the dialog, so a strong hold would leak the DialogFragment (and its
 * Activity) that registers itself as listener. The owner must keep the listener alive itself.
 */
public class WeakDialog extends Dialog {

    public WeakDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener == null ? null : new WeakListener(listener));
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener == null ? null : new WeakListener(listener));
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(listener == null ? null : new WeakListener(listener));
    }

    /**
     * Passes each event on to the listener while it is still alive.
     */
    private static class WeakListener implements OnCancelListener, OnDismissListener, OnShowListener {

        private final WeakReference<Object> listener;

        WeakListener(Object listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            Object target = listener.get();
            if (target != null) {
                ((OnCancelListener) target).onCancel(dialog);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            Object target = listener.get();
            if (target != null) {
                ((OnDismissListener) target).onDismiss(dialog);
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            Object target = listener.get();
            if (target != null) {
                ((OnShowListener) target).onShow(dialog);
            }
        }
    }
}
