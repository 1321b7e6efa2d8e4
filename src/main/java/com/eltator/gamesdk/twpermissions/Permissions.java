/*
 * Requests Android runtime permissions through a headless PermissionsFragment, attached to the
 * given activity's or fragment's fragment manager under the tag "eltator" and created lazily on
 * first use. ensureEach checks each permission in turn: granted and revoked ones are reported to
 * the observer at once, while ones the fragment has not yet recorded are handed to the fragment in
 * a single request. When nothing needs requesting, the observer also gets an overall granted or
 * denied call and then onComplete with the comma-joined denied names. Below Android 6.0 a request
 * does nothing.
 */
package com.eltator.gamesdk.twpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    private static final String TAG = "eltator";
    //每一个activity或fragment里面都需要包含PermissionsFragment
    Lazy<PermissionsFragment> mPermissionsFragment;

    /**
     * The fragment is not looked up or added here; that happens on the first get() call.
     */
    public Permissions(Activity activity) {
        mPermissionsFragment = getLazySingleton(activity.getFragmentManager());
    }

    public Permissions(Fragment fragment) {
        // Child fragment managers need API 17, so below that the field stays null.
        if (isJellyBeanMR1()) {
            mPermissionsFragment = getLazySingleton(fragment.getChildFragmentManager());
        }
    }

    /**
     * deal with the permissions multiple at the same time.
     * 同时处理多个权限的申请，返回每条申请的结果。
     *
     * @param observer observer.
     * @param permissions permissions.
     */
    public void ensureEach(PermissionsObserver observer, String... permissions) {
        requestImplementation(observer, permissions);
    }

    /**
     * implementation for requesting permissions.
     * 首先判断是否是6.0及以上，然后判断权限是否已授取得，没有的话可请求。
     *
     * @param observer
     * @param permissions
     */
    private void requestImplementation(PermissionsObserver observer, String... permissions) {
        // Below API 23 the call returns without notifying the observer at all.
        if (!isMarshMallow()) return;

        if (permissions == null || permissions.length == 0) return;

        // Hands the observer to the fragment before any permission is requested from it.
        mPermissionsFragment.get().setOnPermissionCallback(observer);
        List<String> unrequestedPermissions = new ArrayList<>();
        StringBuilder deniedPermissions = new StringBuilder();
        boolean allGranted = true;
        for (String permission : permissions) {
            mPermissionsFragment.get().log("Requesting permission " + permission);
            if (isGranted(permission)) {
                //已授权
                Permission permissionBean = new Permission(permission, true, false);
                observer.onNext(permissionBean);
            } else {
                // Builds a comma-separated list without a leading comma, e.g. denied A then B
                // gives "A,B".
                if (deniedPermissions.length() == 0) {
                    deniedPermissions.append(permission);
                } else {
                    deniedPermissions.append(",").append(permission);
                }
                allGranted = false;
                // A denied permission is reported at once if isRevoked says so; otherwise it is
                // queued only if the fragment has not already recorded it, so a permission already
                // pending is neither reported nor requested again.
                if (isRevoked(permission)) {
                    //请求权限被拒绝过
                    mPermissionsFragment.get().log("Requesting permission isRevoked" + permission);
                    observer.onNext(new Permission(permission, false, false));
                } else if (!mPermissionsFragment.get().containsPermission(permission)) {
                    //还没有请求权限
                    unrequestedPermissions.add(permission);
                    mPermissionsFragment.get().addPermission(permission);
                }
            }
        }
        //没有需要再次请求的权限
        if (unrequestedPermissions.isEmpty()) {
            // Example: A granted, B revoked, C already recorded by the fragment gives onNext for A
            // and B, then onDenied and onComplete("B,C"); C counts as denied even though no onNext
            // was sent for it.
            if(allGranted){
                observer.onGranted();
            } else {
                observer.onDenied();
            }
            observer.onComplete(deniedPermissions.toString());
        } else {
            // When something is queued, onGranted, onDenied and onComplete are not called here;
            // granted and revoked entries were already sent through onNext.
            requestPermissionsFromFragment(unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]));
        }
    }

    /**
     * 告知fragment请求权限
     */
    private void requestPermissionsFromFragment(String[] permissions) {
        if (!isMarshMallow()) return;

        if (mPermissionsFragment == null) return;

        mPermissionsFragment.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
        mPermissionsFragment.get().requestPermissions(permissions);
    }

    //获取fragment，保证懒加载时只执行一次
    private Lazy<PermissionsFragment> getLazySingleton(final FragmentManager manager){
        return new Lazy<PermissionsFragment>(){
            private PermissionsFragment permissionsFragment;

            @Override
            public PermissionsFragment get() {
                // Locking on the Lazy instance keeps two threads from both finding no fragment and
                // adding two.
                synchronized (this) {
                    if (permissionsFragment == null) {
                        permissionsFragment = getPermissionsFragment(manager);
                        // Logging is switched on only once, when the fragment is first obtained.
                        permissionsFragment.setLogging(true);
                    }
                    return permissionsFragment;
                }
            }
        };
    }
    //使用单实例复用fragment
    private PermissionsFragment getPermissionsFragment(FragmentManager manager) {
        PermissionsFragment permissionsFragment = null;
        try{
            // A lookup that throws, including a failed cast, is printed and treated as not found,
            // so a new fragment is added.
            permissionsFragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        }catch (Exception e){
            e.printStackTrace();
        }
        boolean isNewInstance =  permissionsFragment == null;

        if(isNewInstance){
            permissionsFragment = new PermissionsFragment();
            FragmentTransaction fragmentTransaction = manager
                    .beginTransaction()
                    .add(permissionsFragment, TAG);
            // Both branches leave the fragment attached before it is returned: commitNow runs
            // synchronously on 7.0+, while older versions commit and then flush pending
            // transactions.
            if(isNougat()){
                //允许状态丢失的立即提交，避免在onSaveInstanceState之后提交抛出IllegalStateException
                fragmentTransaction.commitNowAllowingStateLoss();
            }else {
                fragmentTransaction.commitAllowingStateLoss();
                manager.executePendingTransactions();
            }

        }

        return permissionsFragment;
    }

    /**
     * 判断权限的状态(6.0及以上版本)
     * @param permission 权限的名字
     * @return 如果权限已授予返回True或者sdk低版本时返回true,否则false。
     */
    public boolean isGranted(String permission) {
        // Below 6.0 permissions are granted at install, so this reports true without touching the
        // fragment.
        return !isMarshMallow() || mPermissionsFragment.get().isGranted(permission);
    }

    /**
     * 通过系统API判断改权限是否曾经被拒绝过（MarshMallow及以上版本）。
     * @param permission 权限的名字
     * @return true如果该权限曾经被拒绝过。false如果该权限从没请求过（或者sdk版本低）
     */
    public boolean isRevoked(String permission) {
        // The short-circuit keeps the fragment untouched below 6.0, where this always returns
        // false.
        return isMarshMallow() && mPermissionsFragment.get().isRevoked(permission);
    }
    //判断当前版本是否大于等于6.0
    boolean isMarshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    //判断当前版本是否大于等于7.0
    private boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    //判断当前版本是否大于等于4.2
    private boolean isJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    //懒加载接口
    @FunctionalInterface
    public interface Lazy<V> {
        V get();
    }
}
