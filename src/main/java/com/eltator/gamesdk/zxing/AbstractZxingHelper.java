package com.eltator.gamesdk.zxing;

/**
 * The QR-scan login, supplied by an optional scanner module that ZxingManager loads by name.
 */
public abstract class AbstractZxingHelper {

    /**
     * Opens the scanner; the listener hears of a successful scan login.
     */
    public abstract void startQRScan(IQRScanLoginSuccessListener listener);
}
