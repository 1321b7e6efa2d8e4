package com.eltator.gamesdk.status;

import android.content.Context;

import com.eltator.gamesdk.model.vo.Session;

/**
 * The SDK's shared state: the game's ids from its meta-data, the device values found at start
 * and the session of the logged-in account.
 */
public class TwBaseInfo {

    /**
     * The game's Activity, set by initSDK.
     */
    public static Context gContext;
    public static String gAppId = "";
    public static String gAppKey = "";
    /**
     * Starts as "", since many callers compare it with equals and no null check.
     */
    public static String gChannelId = "";
    public static String gQQAppId = "";
    public static String gWXAppId = "";
    public static String gEltatorLogo = "";
    public static String gOAId = "";
    /**
     * RSA text of the device environment; null until it is known.
     */
    public static String gDes;
    public static String IPV4 = "";
    public static String IPV6 = "";
    public static String requestrole = "";
    public static int screenOrientation;
    /**
     * Never replaced: logins fill it and logout clears it.
     */
    public static final Session gSessionObj = new Session();
}
