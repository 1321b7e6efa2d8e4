/*
 * Declares every call the game makes into the SDK: start-up (screen orientation, agreement,
 * initSDK), account actions (login, role reports, logout, account deletion, exit), payment through
 * payV2, the agreement text and dialog, the user centre, and authentication state. All action
 * methods return void, so their outcomes reach the game through the TwSDKCallBack given to
 * initSDK; DemoActivity, for example, prints onPayResult after payV2. The on* methods carry the
 * game activity's lifecycle into the SDK.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.net.model.AuthenticationBean;

/**
 * The SDK's interface for the game, got from TwAPI.getInstance(). showAgreement comes first,
 * initSDK after the agreement is accepted; the activity's lifecycle calls are forwarded to the
 * on* methods.
 */
public interface OpenAPI {

    void setScreenOrientation(int mode);

    void showAgreement(Activity activity, TwSDKAgreementCallBack listener);

    /**
     * DemoActivity passes the Bundle its own onCreate received, so it may be null.
     */
    void initSDK(Activity activity, Bundle bundle, TwSDKCallBack listener);

    void login(Activity activity);

    void submitExtendData(Activity activity, TWUserExtraData extra);

    /**
     * The outcome comes later as onPayResult on the callback passed to initSDK, not as a return
     * value.
     */
    void payV2(Activity activity, TWPayParams params);

    void logout(Activity activity);

    void exit(Activity activity);

    void deleteAccount(Activity activity);

    String getAgreement();

    void showAgreementDialog();

    void startGameCenter();

    void extraChanged(int changeType, String changedExtra, Bundle bundle);

    void setAuthenticationCallBack(AuthenticationCallBack callBack);

    AuthenticationBean getAuthenticationBean();

    /**
     * Each on* method below takes the same arguments as the Activity method of that name and is
     * called after the matching super call.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart();

    void onStart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Sets a listener for the token exchange's result.
     */
    @Deprecated
    void setLoginForResultListern(LoginForResultListern listern);
}
