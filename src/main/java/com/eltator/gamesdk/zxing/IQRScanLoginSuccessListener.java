package com.eltator.gamesdk.zxing;

/**
 * Handed to the QR scanner, which reports a successful scan login to it.
 */
public interface IQRScanLoginSuccessListener {
}
