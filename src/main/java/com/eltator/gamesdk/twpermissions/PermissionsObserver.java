package com.eltator.gamesdk.twpermissions;

/**
 * Receives the answers to one permission request: each permission through onNext, then
 * onGranted when all are granted or else onDenied, then onComplete with the names not granted.
 */
public interface PermissionsObserver {

    void onNext(Permission permission);

    /**
     * @param unGrantedNames the permissions not granted, comma-separated ("" when none)
     */
    void onComplete(String unGrantedNames);

    void onGranted();

    void onDenied();
}
