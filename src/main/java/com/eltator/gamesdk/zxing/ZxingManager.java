/*
 * Gives the app one shared entry point for QR scanning, delegating to an AbstractZxingHelper
 * loaded by reflection; when that class can't be found or instantiated, the helper stays null and
 * startScan does nothing.
 */
package com.eltator.gamesdk.zxing;

public class ZxingManager {

    private static volatile ZxingManager instance;
    private  AbstractZxingHelper zxingHelper;

    public  ZxingManager(){
        try {
            Class<?> clazz = Class.forName("com.journeyapps.barcodescanner.custom.TWZxingHelper");
            // newInstance needs a public no-argument constructor on the loaded class.
            zxingHelper = (AbstractZxingHelper)clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ZxingManager getInstance(){
        if (instance == null) {
            synchronized (ZxingManager.class) {
                if (instance == null) {
                    instance = new ZxingManager();
                }
            }
        }
        return instance;
    }

    public void startScan(IQRScanLoginSuccessListener listener) {
        if(zxingHelper != null) {
            zxingHelper.startQRScan(listener);
        }
    }


}
