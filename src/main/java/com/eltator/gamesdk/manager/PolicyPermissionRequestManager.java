/*
 * Works through a caller-supplied list of permission groups one at a time, checking each with
 * ActivityCompat, and for a group not yet held either asks the system directly or, when the policy
 * switch is 1, first shows a consent dialog. Progress is kept in instance fields (list, listener,
 * switch and index), so one request has to finish before requestPermission is called again on the
 * same instance. NextPermission drives the walk: it recurses past groups already held and is
 * called again from the dialog and request callbacks otherwise. The listener gets onNext per
 * group, then onGranted or onDenied, then onComplete with the same list.
 */
package com.eltator.gamesdk.manager;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.twpermissions.Permissions;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;

import java.util.Arrays;
import java.util.List;

public class PolicyPermissionRequestManager{

    private List<Permission> mPermissions;
    private OnPermissionResultListener mOnPermissionResultListener;
    /**
     * Read once per request; only the value 1 makes a consent dialog come before the system
     * request.
     */
    private int mSwitch;
    /**
     * Index of the next entry to check; each request starts it at 0.
     */
    private int mPermissionIndex;

    public PolicyPermissionRequestManager() {
    }

    public void requestPermission(List<Permission> permissions, OnPermissionResultListener onPermissionResultListener) {
        mPermissions = permissions;
        mOnPermissionResultListener = onPermissionResultListener;
        mPermissionIndex = 0;
        mSwitch = TwConnectSDK.getInstance().getPolicyPermissionSwitch();//开关状态 1先弹自定义提示框,其他直接申请
        // Below Android M there is no runtime permission check, so every entry is marked granted
        // and reported at once; with a null listener, nothing is marked at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (null != mOnPermissionResultListener) {
                for (int i = 0; i < mPermissions.size(); i++) {
                    mPermissions.get(i).setGranted(true);
                    mOnPermissionResultListener.onNext(mPermissions.get(i));
                }
                mOnPermissionResultListener.onGranted();
                mOnPermissionResultListener.onComplete(mPermissions);
            }
        } else {
            NextPermission();
        }
    }

    private void NextPermission() {
        // All entries handled: onGranted only if every entry is granted, otherwise onDenied, then
        // onComplete in both cases. An empty list goes straight to onGranted and onComplete. With
        // a null listener nothing is reported.
        if (mPermissionIndex >= mPermissions.size()) {
            boolean isAllGranted = true;
            for (int i = 0; i < mPermissions.size(); i++) {
                if (!mPermissions.get(i).isGranted())
                    isAllGranted = false;
            }
            if (null != mOnPermissionResultListener) {
                if (isAllGranted)
                    mOnPermissionResultListener.onGranted();
                else
                    mOnPermissionResultListener.onDenied();
                mOnPermissionResultListener.onComplete(mPermissions);
            }
        } else {
            // Captured because mPermissionIndex is advanced below while the dialog or request is
            // still pending, and the callbacks must write to this entry.
            final int index = mPermissionIndex;
            // The entry counts as granted only when every one of its strings is.
            boolean granted = true;
            // An entry with an empty permissions array stays granted without asking the system.
            for (String name : mPermissions.get(index).getPermissions()) {
                if (ActivityCompat.checkSelfPermission(TwConnectSDK.getInstance().getActivity(), name) != PackageManager.PERMISSION_GRANTED)
                    granted = false;
            }
            if (granted) {
                mPermissions.get(index).setGranted(true);
                if (null != mOnPermissionResultListener)
                    mOnPermissionResultListener.onNext(mPermissions.get(index));
                // Held groups advance synchronously by recursion, so a run of already-held entries
                // is reported in one call chain.
                mPermissionIndex++;
                NextPermission();
            } else {
                if (mSwitch == 1)
                    showTipsDialog(mPermissions.get(index), index);
                else
                    NormalRequestPermission(mPermissions.get(index), index);
                // Advancing here lets the callback's later NextPermission call move on to the
                // following entry instead of retrying this one.
                mPermissionIndex++;
            }
        }
    }

    /**
     * The dialog cannot be dismissed by touch or back, so one of the two buttons must be pressed
     * for the walk to continue.
     */
    private void showTipsDialog(Permission permission, final int index) {
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle(permission.getTitle())
                .setContent(permission.getContent())
                .setDiaCancelable(false)
                .setRightBtnText("同意")
                .setLeftBtnText("拒绝")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Accepting only leads on to the system request; that request's own
                        // callbacks continue the walk.
                        NormalRequestPermission(mPermissions.get(index), index);
                    }
                })
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss(false);
                        // Refusing in the dialog never reaches the system: the entry is marked
                        // denied with the rationale flag set, and the walk moves on.
                        mPermissions.get(index).setGranted(false);
                        mPermissions.get(index).setShouldShowRequestPermissionRationale(true);
                        if (null != mOnPermissionResultListener)
                            mOnPermissionResultListener.onNext(mPermissions.get(index));
                        NextPermission();
                    }
                });
        // The dialog's fragment tag is the group's first permission string, so the group needs at
        // least one string here.
        dialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), permission.getPermissions()[0]);
    }

    /**
     * Asks the system for all strings of the group through Permissions.ensureEach; the observer
     * copies results onto the entry at the captured index.
     */
    private void NormalRequestPermission(Permission permission, final int index) {
        Permissions permissions = new Permissions(TwConnectSDK.getInstance().getActivity());
        permissions.ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(com.eltator.gamesdk.twpermissions.Permission permission) {
                // Copies each reported result onto the group's entry and forwards it; with several
                // strings, the last report seen is what onNext passes on.
                mPermissions.get(index).setGranted(permission.granted);
                mPermissions.get(index).setShouldShowRequestPermissionRationale(permission.shouldShowRequestPermissionRationale);
                if (null != mOnPermissionResultListener)
                    mOnPermissionResultListener.onNext(mPermissions.get(index));
            }

            @Override
            public void onComplete(String unGrantedNames) {

            }

            @Override
            public void onGranted() {
                // onGranted and onDenied set the group's final flag, overriding whatever onNext
                // copied, and then continue the walk.
                mPermissions.get(index).setGranted(true);
                NextPermission();
            }

            @Override
            public void onDenied() {
                mPermissions.get(index).setGranted(false);
                NextPermission();
            }
        }, permission.getPermissions());
    }

    /**
     * onNext may fire more than once per group when it is requested through the system, and
     * onComplete always follows onGranted or onDenied.
     */
    public interface OnPermissionResultListener {
        void onNext(Permission permission);

        void onComplete(List<Permission> results);

        void onGranted();

        void onDenied();
    }

    /**
     * Describes one group: dialog texts plus the permission strings checked together; granted and
     * the rationale flag are filled in by the manager.
     */
    public static class Permission {
        private String title;
        private String content;
        private String content2;
        private String[] permissions;
        private boolean granted;
        private boolean shouldShowRequestPermissionRationale;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent2() {
            return content2;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        public boolean isGranted() {
            return granted;
        }

        /**
         * Private so that only the enclosing manager can set the result flags; callers can only
         * read them.
         */
        private void setGranted(boolean granted) {
            this.granted = granted;
        }

        public boolean isShouldShowRequestPermissionRationale() {
            return shouldShowRequestPermissionRationale;
        }

        private void setShouldShowRequestPermissionRationale(boolean shouldShowRequestPermissionRationale) {
            this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
        }

        @Override
        public String toString() {
            return "Permission{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", content2='" + content2 + '\'' +
                    ", permissions=" + Arrays.toString(permissions) +
                    ", granted=" + granted +
                    ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                    '}';
        }
    }
}
