/*
 * Decides, from the cached init configuration, whether to show a passport verification dialog.
 * checkPassport reads INITLOGINDATA from the SDK application's preferences. If
 * uiConfig.passportCheck is 1, it posts to the UI thread to show a PassportDialog tagged
 * "verificationDialog". The caller's VerificationCallback is handed to that dialog, and this class
 * never calls it itself.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.proguard.PassportDialog;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * Description:根据初始化配置中的 passportCheck 显示验证对话框。
 */
public class PassportVerifier {

    /**
     * Implemented by the caller and passed into PassportDialog, which decides when each method
     * fires.
     */
    public interface VerificationCallback {
        void onVerified();
        void onCancel();
    }

    private final Activity activity;
    private final VerificationCallback callback;

    private final boolean checked;

    public PassportVerifier(Activity activity, VerificationCallback callback) {
        this.checked = false;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A null activity, empty cached data, an unparsable bean or a passportCheck other than 1 all
     * return without showing anything or calling the callback.
     */
    public void checkPassport() {
        if (null != activity) {
            String initLoginData = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(initLoginData)) {
                final InitBean initBean = JsonUtils.fromJson(initLoginData, InitBean.class);

                if (null != initBean && initBean.getData().getUiConfig().getPassportCheck() == 1) {
                    // Posting through runOnUiThread lets this method be called from any thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showVerificationDialog(initBean);
                        }
                    });
                }
            }
        }
    }

    private void showVerificationDialog(InitBean initBean) {
        FragmentManager fm = activity.getFragmentManager();
        String tag = "verificationDialog";
        // An existing fragment under the tag is reused as is, so its original callback and check
        // text are kept.
        PassportDialog dialog = (PassportDialog) fm.findFragmentByTag(tag);
        // 如果Dialog为空，初始化一个Dialog
        if(dialog == null) {
            dialog = new PassportDialog();
            dialog.setCallback(callback);
            dialog.setCheckText(initBean.getData().getUiConfig().getPassportCheckStr());
        }
        // 如果需要显示Dialog
        if (dialog != null && !dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            // API 24 and above commit synchronously; earlier versions flush pending transactions
            // so the dialog is attached immediately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fm.beginTransaction().add(dialog, tag).commitNowAllowingStateLoss();
            } else {
                fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }
    }
}
