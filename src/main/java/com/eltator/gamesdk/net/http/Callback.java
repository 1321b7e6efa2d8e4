/*
 * Turns an HTTP response body into a BaseData subtype and routes it to subclass callbacks: ret 1
 * goes to onNext, anything else to onError and both onErrorData hooks, and an unparseable or
 * throwing response to onError with -306 plus a "net_analysis_error" Boom event. An error field of
 * -7 also starts a background re-login with the saved account, and a successful login is followed
 * by a token request signed with the app key. onFailure sends transport failures to onError with
 * the same event but without the onErrorData hooks.
 */
package com.eltator.gamesdk.net.http;

import com.landebex.boom.Boom;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWEncryptUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class Callback<T extends BaseData> extends CommomCallBack {
    private final Type mType;

    public Callback(Type type) {
        mType = type;
    }

    public Type getmType() {
        return mType;
    }

    @Override
    public void onSucceed(String body, String url,TwHttpRequest request) {
        try {
            T obj = JsonUtils.fromJson(body, mType);
            // Reached only when parsing did not throw; the catch path does not cancel the loading
            // dialog.
            TwLoadingDialog.cancelDialogForLoading();
            if (obj != null) {
                if (obj.getRet() == 1) {
                    onNext(obj);
                } else {
                    // The -7 test reads getError, not getRet; the re-login runs asynchronously
                    // while the ordinary error callbacks below still fire.
                    if (obj.getError() == -7) {
                        loginBack();
                    }
                    // Error callbacks run in this order: onError, then the overload with url and
                    // request.mParameters, then the one with the parsed object; the last two do
                    // nothing unless overridden.
                    onError(obj.getRet(), obj.getMsg());
                    onErrorData(obj.getRet(), obj.getMsg(), url, request.mParameters);
                    onErrorData(obj);
                }
            } else {
                // Null from the parser counts as a parse failure with code -306.
                onError(-306, "数据解析失败, url = " + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The request's "do" parameter is appended when present; an exception message "x" on a
            // "login" request gives "请求数据失败:x;login".
            onError(-306, "请求数据失败:" + e.getMessage() + ";" + (request.params.containsKey("do") ? request.params.get("do") : ""));
            onErrorData(-306, "请求数据失败:" + e.getMessage(), url, request.mParameters);
            // The event carries the full stack trace, request parameters, raw body and url.
            Boom.create("net_analysis_error")
                    .message(getExceptionText(e))
                    .put("parameters", request.mParameters)
                    .put("data", body)
                    .status(false)
                    .put("url",url)
                    .endEvent();
        }
    }

    /**
     * Captures the whole printed stack trace, causes included, as one string.
     */
    public static String getExceptionText(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    protected abstract void onNext(T obj);

    protected abstract void onError(int code, String msg);

    public void onErrorData(T obj) {

    }

    public void onErrorData(int code, String msg, String url, String parameters) {
    }

    private void loginBack() {
        // Saved credentials, with empty strings when none are stored.
        String account = (String) SPUtils.get(TwBaseInfo.gContext, "eltator_account", "");
        String password = (String) SPUtils.get(TwBaseInfo.gContext, "eltator_password", "");
        int type = 1;
        // A 32-character password is sent as type 2, any other length as type 1.
        if (password.length() == 32) {
            type = 2;
        }
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("login")
                .addParams("uname", account)
                .addParams("pwd", password)
                .addParams("type", type + "")
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {

                    // Failures of the re-login are ignored.
                    @Override
                    protected void onError(int code, String msg, String url, String parameters) {
                    }

                    @Override
                    protected void onNext(LoginInfoBean obj) {
                        // Only errorCode 0 counts; the session is updated before onLoginResult,
                        // which reads the new user name and session id from it.
                        if (obj.getErrorCode() == 0) {
                            ToastUtils.toastShow(TwBaseInfo.gContext, "已重新登录链接");
                            TwBaseInfo.gSessionObj.setInfoBean(TwBaseInfo.gContext, obj);
                            Callback.this.onLoginResult(obj);
                        }
                    }
                });
    }

    private void onLoginResult(LoginInfoBean obj) {
        String agent_id = CommonFunctionUtils.getAgentId(TwBaseInfo.gContext);
        String site_id = CommonFunctionUtils.getSiteId(TwBaseInfo.gContext);
        String uuid = Util.getDeviceParams(TwBaseInfo.gContext);
        String eltatorLoginParam = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(),
                uuid, agent_id, site_id);
        String channelID = TwBaseInfo.gChannelId;
        // The sign is the lower-case MD5 of "appID=<id>channelID=<channel>extension=<json>"
        // followed by the app key, with no separators; appID 12 and channel "c" give
        // md5("appID=12channelID=cextension={...}" + key).
        String sign = TWEncryptUtils.md5("appID=" + TwBaseInfo.gAppId + "" + "channelID=" + channelID + "extension=" +
                eltatorLoginParam
                + TwBaseInfo.gAppKey).toLowerCase();
        TwHttpUtils.getInstance().postURL_GETTOKEN().addParams("appID", TwBaseInfo.gAppId + "").addParams("channelID", channelID).addParams("extension", eltatorLoginParam).addParams("sign", sign).build().execute
                (new BaseCallback<GetTokenResult>(GetTokenResult.class) {
                    @Override
                    protected void onError(int code, String msg, String url, String parameters) {

                    }

                    @Override
                    protected void onNext(GetTokenResult obj) {
                        if (obj.getErrorCode() == 0) {

                        }
                    }
                });
    }


    /**
     * With org.json a null value leaves its key out, and any exception is printed and the object
     * built so far is returned.
     */
    private String getEltatorLoginParam(String openid, String sessionid, String uuid, String agent_id, String site_id) {
        JSONObject eltatorLoginParm = new JSONObject();
        try {
            eltatorLoginParm.put("openid", openid);
            eltatorLoginParm.put("sessionid", sessionid);
            eltatorLoginParm.put("uuid", uuid);
            eltatorLoginParm.put("agent_id", agent_id);
            eltatorLoginParm.put("site_id", site_id);
            eltatorLoginParm.put("platflag", "1");//安卓平台

        } catch (Exception e) {
            e.printStackTrace();
        }
        return eltatorLoginParm.toString();
    }

    @Override
    public void onFailure(int code, String msg) {
        // Transport failures skip onErrorData, unlike server-side errors.
        onError(code, msg);
        Boom.create("net_analysis_error").message(msg).put("ret", code).status(false).endEvent();
    }

}
