package com.eltator.gamesdk.twpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Headless fragment that asks the system for permissions and hands the answers to the observer
 * {@link Permissions} set on it.
 */
public class PermissionsFragment extends Fragment {

    private static final String TAG = "eltator";
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    /** The permissions asked for and not answered yet. */
    private final Set<String> mPendingPermissions = new HashSet<>();
    private PermissionsObserver mObserver;
    private boolean mLogging;

    public PermissionsFragment() {
    }

    /**
     * Sets the observer of the next answers, replacing the one before.
     */
    public void setOnPermissionCallback(PermissionsObserver observer) {
        mObserver = observer;
    }

    public void setLogging(boolean logging) {
        mLogging = logging;
    }

    public void log(String message) {
        if (mLogging) {
            Log.d(TAG, message);
        }
    }

    public boolean containsPermission(String permission) {
        return mPendingPermissions.contains(permission);
    }

    public void addPermission(String permission) {
        mPendingPermissions.add(permission);
    }

    public void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    public boolean isGranted(String permission) {
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRevoked(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        StringBuilder denied = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            log("onRequestPermissionsResult " + permissions[i]);
            // Answered, so a later request asks the system again.
            mPendingPermissions.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denied.append(denied.length() == 0 ? "" : ",").append(permissions[i]);
            }
            mObserver.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
        }
        // An interrupted request comes back with no permissions: nothing was granted.
        if (permissions.length > 0 && denied.length() == 0) {
            mObserver.onGranted();
        } else {
            mObserver.onDenied();
        }
        mObserver.onComplete(denied.toString());
    }
}
