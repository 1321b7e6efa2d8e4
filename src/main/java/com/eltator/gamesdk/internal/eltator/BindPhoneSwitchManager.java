/*
 * Keeps one shared copy of the bind-phone switch flags fetched from the server and opens the
 * bind-phone dialog when the flag for a given stage is non-zero. fetchSwitch posts the session id.
 * On success it caches the response in switchBean and evaluates the requested stage through
 * getSwitchValue. getSwitchValue both returns the flag and, as a side effect, prompts when the
 * flag is non-zero. Before the first response arrives it returns 0 and prompts nothing.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 *
 * 弹窗或者获取绑手机开关
 */

public class BindPhoneSwitchManager {

    public static final int TYPE_AFTER_LOGIN =1 ;
    public static final int TYPE_BEFORE_RECHARGE =2 ;
    public static final int TYPE_AFTER_RECHARGE =3 ;
    /**
     * Not matched in getSwitchValue; it only clears the cached flags before a re-fetch.
     */
    public static final int TYPE_RESET =4 ;
    private BindPhoneSwitchBean switchBean;

    private   static  BindPhoneSwitchManager instance;

    public static BindPhoneSwitchManager getInstance(){
        if (instance==null){
            synchronized (BindPhoneSwitchManager.class){
                if (instance==null){
                    instance=new BindPhoneSwitchManager();
                }
            }
        }
        return instance;
    }

    public BindPhoneSwitchBean getSwitchBean(){
        return switchBean;
    }

    public void fetchSwitch(final Activity activity, final int type ){

        if (activity == null) {
            return;
        }
        // Zeroing the cached flags means getSwitchValue returns 0 for every stage until the new
        // response replaces switchBean; the reloaded result for this type is then also 0, so no
        // prompt follows.
        if (type==TYPE_RESET && null!=switchBean){
            switchBean.getData().setAfter_login(0);
            switchBean.getData().setBefore_recharge(0);
            switchBean.getData().setAfter_recharge(0);
        }
        // Dereferences the global session object, so a session must exist before calling.
        String phpsessid = TwBaseInfo.gSessionObj.getSessionid();
        TwHttpUtils.getInstance().post()
                .url(BaseService.url(BaseService.BIND_PHONE_SWITCH_URL))
                .addDo("bindPhoneSwitch")
                .addParams("phpsessid",phpsessid)
                .build()
                .execute(new Callback(BindPhoneSwitchBean.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        onSwitchLoaded((BindPhoneSwitchBean) data);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Failures are only logged; switchBean keeps its previous value, possibly
                        // the zeroed one after a reset.
                        Log.e("GameSdk", "initBindPhoneSwitch---" + msg);
                    }

                    protected void onSwitchLoaded(BindPhoneSwitchBean data) {
                        switchBean = data;
                        getSwitchValue(activity,type);
                    }

                });
    }

    /**
     * Example: with after_recharge 1, type TYPE_AFTER_RECHARGE returns 1 and opens the dialog; an
     * unmatched type returns 0 without a prompt.
     */
    public int getSwitchValue(final Activity activity, int type){

        if (null==switchBean){
            return 0;
        }
        int res=0;
        switch (type) {
            case TYPE_AFTER_LOGIN:
                res=switchBean.getData().getAfter_login();
                break;
            case TYPE_BEFORE_RECHARGE:
                res=switchBean.getData().getBefore_recharge();
                break;
            case TYPE_AFTER_RECHARGE:
                res=switchBean.getData().getAfter_recharge();
                break;

        }
        promptBindPhone(activity,res);

        return res;
    }


    private void promptBindPhone(Activity activity, int value) {

      if (value!=0){
          SDKPlugin.getInstance().showBindPhoneDialog(activity);
      }

    }



}
