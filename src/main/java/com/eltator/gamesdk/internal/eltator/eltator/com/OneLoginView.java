/*
 * Runs the carrier one-click login inside the login dialog. Each time the view becomes visible it
 * reads the cached register-hidden flag, installs a listener on the shared TwOneLoginManager
 * helper and asks it for a token. While the carrier's authorization page is open, the dialog
 * tagged "logindialog" is shrunk to 70% and brought back to full size when the user leaves through
 * one of its buttons; those choices become LoginEvent posts on EventBus. A received token goes to
 * OneLoginPresenter, and onLoginSuccess and onLoginFail finish by closing the loader and updating
 * the session or reporting the error.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.com.com.OneLoginPresenter;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class OneLoginView extends FrameLayout {

    private OneLoginPresenter presenter;
    private WeakReference<Activity> activityRef;
    private FragmentManager fragmentManager;
    /**
     * Full dialog size captured on the first shrink; the restore animation scales back toward
     * these values.
     */
    private int originalWidth;
    private int originalHeight;
    private boolean hasRegHidden = false;
    private boolean allowAutoLogin = false;

    public OneLoginView(@NonNull Activity activity, boolean allowAutoLogin) {
        super(activity);
        this.allowAutoLogin = allowAutoLogin;
        activityRef = new WeakReference<>(activity);
        // The FragmentManager is taken once here and later used to find the dialog by tag, so the
        // Activity must still be alive when the view is constructed.
        fragmentManager = activityRef.get().getFragmentManager();
        inflate(activity, TwUtils.addRInfo("layout", "eltator_view_phone_one_login"), this);
        presenter = new OneLoginPresenter(this);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        Log.i("onVisibilityAggregated:" + isVisible);
        // Runs on every transition to visible, so the listener is set again and a new token
        // request is made each time the view is shown.
        if (isVisible) {
            initOneLogin();
        }
    }

    private void initOneLogin() {
        try {
            String json = (String) SPUtils.get(activityRef.get(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(json)) {
                InitBean initBean = JsonUtils.fromJson(json, InitBean.class);
                // getData or getUiConfig returning null throws here; the surrounding catch then
                // leaves hasRegHidden false, as does a missing cache.
                if (null != initBean && initBean.getData().getUiConfig().getRegHidden() == 1) {
                    hasRegHidden = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {
            @Override
            public void onAuthActivityCreate() {
                // The carrier page opening is the cue to shrink the SDK dialog behind it, if that
                // dialog is currently attached.
                BaseDialogFragment baseDialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
                if (baseDialogFragment != null) {
                    shrinkDialog(baseDialogFragment);
                }
            }

            @Override
            public void onPreGetTokenSuccess(String carrier, boolean requestToken) {
                LogUtil.e("预取号成功 = " + carrier + " 是否需要拉起授权 = " + requestToken);
                // A second token request is made only when the helper says authorization must be
                // launched; otherwise nothing happens here.
                if (requestToken) {
                    TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(), BaseService.XIEYIHTML, hasRegHidden, allowAutoLogin);
                }
            }

            @Override
            public void onPreGetTokenFail(int code, String msg) {
                LogUtil.e("预取号失败");
            }

            @Override
            public void onRequestTokenSuccess(String token, String operationType, String operationName) {
                loginWithToken(token, operationType, operationName);
            }

            @Override
            public void onRequestTokenFail(int code, String msg) {
                super.onRequestTokenFail(code, msg);
            }

            @Override
            public void onOperationEvent(int actionType) {
                // Action types 1 to 4 restore the dialog to full size before switching screens (12
                // account login, 13 register, 11 phone login, 19 back); 5 dismisses with code 1
                // and skips the restore; any other value is ignored.
                if (actionType == 1) {
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("account login", 12));
                } else if (actionType == 2) {
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("account register", 13));
                } else if (actionType == 3) {
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("phone login", 11));
                } else if (actionType == 4) {
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("back", 19));
                } else if (actionType == 5) {
                    EventBus.getDefault().post(new LoginEvent("dismiss", 1));
                }
            }
        });
        // Issued right after the listener is set so every callback of this request reaches it.
        TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(), BaseService.XIEYIHTML, hasRegHidden, allowAutoLogin);
    }

    private void loginWithToken(String token, String operationType, String operationName) {
        // The loader is shown on the SDK's context and is closed by onLoginSuccess or onLoginFail.
        TwLoadingDialog.showDialogForLoading(TWSDK.getInstance().getContext(), "登陆中...", true);
        presenter.loginWithToken(token, operationType, operationName);
    }

    public void onLoginSuccess(LoginInfoBean loginInfoBean) {
        TwLoadingDialog.cancelDialogForLoading();
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), loginInfoBean);
        // TwBaseInfo.gContext must hold an Activity here, otherwise the cast throws
        // ClassCastException.
        LoginController.getInstance().showLoginSuccessDialog
                (
                        (Activity) TwBaseInfo.gContext,
                        loginInfoBean.getData().getUname(),
                        loginInfoBean.getData().getPwd(),
                        true,
                        "1",
                        loginInfoBean.getData().getCancelResetLogin(),
                        loginInfoBean.getData().getCancelResetMsg()
                );
    }

    public void onLoginFail(int status, String msg, String operationType, String operationName) {
        TwLoadingDialog.cancelDialogForLoading();
        // The dismiss event with code 1 is the same one the listener posts for action type 5; the
        // error is reported with type 1 together with the carrier operation type and name.
        EventBus.getDefault().post(new LoginEvent("dismiss", 1));
        ToastUtils.toastShow(getContext(), msg);
        LogReportUtils.getDefault().onLoginErrorReport(1, status, msg, operationType, operationName);
    }

    private void shrinkDialog(BaseDialogFragment baseDialogFragment) {
        WindowManager.LayoutParams attributes = baseDialogFragment.getDialog().getWindow().getAttributes();
        // Only the first shrink records the size, so later shrinks keep the full-size values
        // instead of capturing an already shrunk window. For a 1000x600 window the shrink ends at
        // 700x420.
        if (originalWidth == 0 || originalHeight == 0) {
            originalWidth = attributes.width;
            originalHeight = attributes.height;
        }
        ValueAnimator transformAnimator = ValueAnimator.ofFloat(1.0f, 0.7f);
        animateDialog(baseDialogFragment, transformAnimator);
    }

    private void restoreDialog() {
        BaseDialogFragment baseDialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
        if (baseDialogFragment != null) {
            ValueAnimator transformAnimator = ValueAnimator.ofFloat(0.7f, 1.0f);
            animateDialog(baseDialogFragment, transformAnimator);
        }
    }

    private void animateDialog(final BaseDialogFragment baseDialogFragment, ValueAnimator transformAnimator) {
        transformAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is read back by parsing its string form; at 0.85 a 1000x600
                // original gives setLayout(850, 510), with the int casts dropping fractions.
                float animatedValue = Float.valueOf(animation.getAnimatedValue() + "");
                int animateWidth = (int) (originalWidth * animatedValue);
                int animateHeight = (int) (originalHeight * animatedValue);
                baseDialogFragment.getDialog().getWindow().setLayout(animateWidth, animateHeight);
            }
        });
        transformAnimator.setTarget(baseDialogFragment);
        // At 10 ms the resize is close to instant; each frame sets the window layout directly.
        transformAnimator.setDuration(10);
        transformAnimator.start();
    }

}
