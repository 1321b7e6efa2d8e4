/*
 * Builds a quick-registration screen inside a FrameLayout. On creation, and whenever the refresh
 * icon is tapped, it posts a fastreg request while a loading dialog shows. The register button is
 * gated by the agreement checkbox and posts a reg request with the account and password fields. On
 * a zero error code it saves the session id and auto-login flags to SPUtils, starts login with the
 * same trimmed credentials and reports the registration; other error codes and request failures
 * show a toast and are reported as register errors. Both constructors inflate the same layout and
 * wire the views before the first request.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.eltator.TwControlCenter;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.internal.eltator.LoginDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

/**
 * 描述 : 快速注册
 */
public class QuickRegisterView extends FrameLayout {
    /**
     * The inflated layout; inflate attaches it to this view, and every findViewById in initViews
     * goes through it.
     */
    private final View rootView;
    private final Activity activity;
    private EditText accountField;
    private EditText passwordField;
    private Button registerButton;
    private ImageView refreshImage;
    private TextView agreementText;
    private CheckBox agreementCheckBox;
    private CheckBox hidePasswordCheckBox;
    /**
     * Set only by the constructor that takes a LoginDialog; the AttributeSet constructor leaves it
     * null.
     */
    private LoginDialog listener;

    /**
     * Both constructors end the same way: wire the views, then request an account.
     */
    public QuickRegisterView(Activity context, AttributeSet attrs) {
        super(context, attrs);

        rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick_tencent"), this);
        activity = context;
        initViews();
        requestAccount();
    }

    public QuickRegisterView(Activity context, LoginDialog tencent) {
        super(context);

        this.listener = tencent;
        activity = context;
        rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick_tencent"), this);
        initViews();
        requestAccount();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /*获取账号密码*/
    private void requestAccount() {
        // Shows a loading dialog while the fastreg request runs; the onError handler below cancels
        // it.
        TwLoadingDialog.showDialogForLoading(activity, "账号获取中", true);
        // Posts the fastreg action with the app id, an empty adid, and server_id and reg_type both
        // fixed at "1"; the response is parsed as RegisterBean.
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("fastreg")
                .addParams("appid", TwBaseInfo.gAppId)
                .addParams("adid", "")
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .build()
                .execute(new BaseCallback(RegisterBean.class) {
                    protected void handleResult(RegisterBean bean) {
                    }

                    @Override
                    protected void onError(int code, String msg, String errorCode, String isShowprogressDia) {
                        TwLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(activity, msg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        // The cast relies on the callback having been built with
                        // RegisterBean.class.
                        handleResult((RegisterBean) baseDataV2);
                    }

                });
    }

    private void initViews() {
        // Ids are resolved by name through TwUtils.addRInfo, so the layout must define each of
        // these names.
        accountField = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        passwordField = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));

        registerButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_reg"));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agreementCheckBox is assigned further down in initViews, but it is read only
                // when the button is clicked, by which time it is set.
                if (agreementCheckBox.isChecked()) {
                    register();
                } else {
                    ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                }
            }
        });

        refreshImage = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "iv_login_refurbish"));
        // Each tap sends a new fastreg request and shows the loading dialog again.
        refreshImage.setOnClickListener(new View.OnClickListener() {//切换账号
            @Override
            public void onClick(View v) {
                requestAccount();
            }
        });


        agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_accept_agreement"));
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be turned back on on the next line.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.getPaint().setAntiAlias(true);//抗锯齿
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in TwCommonWebActivity, passing BaseService.XIEYIHTML
                // as the "url" extra.
                getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class).putExtra("url", BaseService.XIEYIHTML));
            }
        });

        agreementCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_accept_agreement"));
        hidePasswordCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_account_login_hide_show"));
        hidePasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it.
                if (isChecked) {
//记住的密码显示出来
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
//记住的密码隐藏
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordField.setSelection(passwordField.length());
            }
        });
    }

    /**
     * Emptiness is checked on the raw field text, and both values are trimmed only when sent; for
     * example, an account typed as " ab " is sent and logged in as "ab".
     */
    protected void register() {
//快速注册 用户名 密码
        if (TextUtils.isEmpty(accountField.getText())) {
            ToastUtils.toastShow(activity, "未获取账号");
        } else if (TextUtils.isEmpty(passwordField.getText())) {
            ToastUtils.toastShow(activity, "未获取密码");
        } else {
            // Posts the reg action with empty cplaceid and adid, server_id and reg_type set to
            // "1", and asks the HTTP helper to show its own progress dialog on the activity.
            TwHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("reg")
                    .addParams("uname", accountField.getText().toString().trim())
                    .addParams("pwd", passwordField.getText().toString().trim())
                    .addParams("cplaceid", "")
                    .addParams("adid", "")
                    .addParams("server_id", "1")
                    .addParams("reg_type", "1")
                    .isShowprogressDia(true, activity)
                    .build()
                    .execute(new BaseCallback(RegisterBean.class) {
                        protected void handleResult(RegisterBean bean) {
                            // Error code 0 means success; any other code shows the server message
                            // and reports it with that code.
                            if (bean.getErrorCode() == 0) {
                                // Saves the auto-login and save-password flags and the returned
                                // session id before login starts.
                                SPUtils.put(activity, "isautologin", true);
                                SPUtils.put(activity, "savepsd", true);
                                SPUtils.put(activity, "sessionid", bean.getSessionId());
                                // Logs in with the text read from the fields again at response
                                // time, trimmed, rather than with values from the response.
                                TwControlCenter.getInstance().startLoginCompat(activity, accountField.getText().toString().trim(), passwordField.getText().toString().trim(), true, "1");
                                // getData() must be non-null on success, since the reported name
                                // and uid come from it.
                                LogReportUtils.getDefault().onRegisterReport(bean.getData().getUname(), bean.getData().getUid());
                            } else {
                                ToastUtils.toastShow(getContext(), bean.getErrorMessage());
                                LogReportUtils.getDefault().onRegisterErrorReport(bean.getErrorCode(), bean.getErrorMessage());
                            }
                        }

                        @Override
                        protected void onError(int code, String msg, String errorCode, String isShowprogressDia) {
                            // A failure delivered here is reported with its numeric code and
                            // message, the same way as a server-side error code.
                            ToastUtils.toastShow(getContext(), msg);
                            LogReportUtils.getDefault().onRegisterErrorReport(code, msg);
                        }

                        @Override
                        protected void onNext(BaseDataV2 baseDataV2) {
                            handleResult((RegisterBean) baseDataV2);
                        }
                    });
        }
    }
}
