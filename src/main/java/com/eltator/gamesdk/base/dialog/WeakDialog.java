package com.eltator.gamesdk.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The SDK's plain dialog with a theme; the loading dialog and the dialog fragments build on it.
 */
public class WeakDialog extends Dialog {

    public WeakDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
