/*
 * Reports a one-time game install and a one-time emulator check to remote endpoints. Each is
 * guarded by a flag in shared preferences that is set only after a successful response.
 * activateGame reads the install flag keyed by the app id, collects an environment JSON, removes
 * its virtual field, encrypts it and posts it. seekSimulator posts the preset TwBaseInfo.gDes
 * value instead. Both skip the request when offline, and failures leave the flags unset so the
 * next call retries.
 */
package com.eltator.gamesdk.feature.startup;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.TWRSAUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 *游戏激活,特征分析
 */
public class EltatorManager {


    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static EltatorManager mInstance;

    private EltatorManager() {
        //no instance
    }

    /**
     * 获取该类实例
     */
    public static EltatorManager getInstance() {
        if (mInstance == null) {
            mInstance = new EltatorManager();
        }
        return mInstance;
    }

    public void activateGame(final Context context) {
        String isActivated = SPUtils.get(context, "tanwanflag" + TwBaseInfo.gAppId,
                "no") + "";
        // The stored value is concatenated with an empty string so that any stored type compares
        // as text against yes.
        if (!"yes".equals(isActivated) && Util.isNetworkConnected(context)) {
            JSONObject jsonObject = SafeLibUtil.env(context);
            String encryptValue = null;
            // When env returns null no payload is built, and the request still goes out with only
            // the install action.
            if (jsonObject != null) {
                jsonObject.remove("virtual");
                encryptValue = TWRSAUtils.encryptWithDefault(jsonObject.toString());
            }
            PostFormBuilder requestBuilder = TwHttpUtils.getInstance().post();
            requestBuilder.url("http://msdk.sdk-vendor.example/androidLog.php").addDo("install").addParams("action", "install");
            // des_data is added only for a non-empty ciphertext, URL-encoded as UTF-8.
            if (!TextUtils.isEmpty(encryptValue)) {
                try {
                    requestBuilder.addParams("des_data", URLEncoder.encode(encryptValue, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            requestBuilder.build().execute(new Callback<BaseData>(BaseData.class) {
                @Override
                public void onErrorData(int code, String msg, String url, String encryptaData) {
                    super.onErrorData(code, msg, url, encryptaData);
                    // Error details are passed to the log reporter with the code 101, along with
                    // the HTTP code, message, url and encrypted data.
                    LogReportUtils.getDefault().onLoginErrorReport(101, code, msg, url, encryptaData);
                }

                @Override
                protected void onError(int code, String msg) {

                }

                @Override
                protected void onNext(BaseData data) {
                    // Setting the flag here means later calls skip the request.
                    SPUtils.put(context, "tanwanflag" + TwBaseInfo.gAppId, "yes");
                }
            });
        }
    }

    /**
     * 模拟器确认
     *
     * @param context
     */
    public void seekSimulator(final Context context) {
        // Without a preset des value there is nothing to send, so no check is made.
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            return;
        }
        String isSimulator = SPUtils.get(context, "SIMULATOR", "") + "";
        // The key holds the literal SIMULATOR only after a success, and the empty default means
        // not yet reported.
        if (!isSimulator.equals("SIMULATOR")) {
            //没有请求数据,联网请求
            if (!Util.isNetworkConnected(context)) {
                return;
            }
            TwHttpUtils.getInstance().post().url("https://log.sdk-vendor.example/sdk/simulator")
                    .addParams("des_data", TwBaseInfo.gDes).build().execute(new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onError(int code, String msg) {

                }

                @Override
                protected void onNext(BaseData data) {
                    //成功了就不请求了
                    SPUtils.put(context, "SIMULATOR", "SIMULATOR");
                }
            });
        }
    }


}
