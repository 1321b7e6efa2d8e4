/*
 * Runs the consent steps for the SDK's host activity. checkAgreement either shows the agreement
 * dialog or goes straight to permission requests. The permission steps then walk the configured
 * permission items one at a time, and the listener is called when none is left pending. The
 * constructor builds the items from the init bean and from SharedPreferences, which also hold the
 * agreed agreement version, a per-permission "request" mark, the stored device and storage states,
 * and the time of the last denial. Each step starts the next from its own callback, so
 * requestNextPermission runs again after every grant, denial or matching activity result.
 */
package com.eltator.gamesdk.internal.proguard;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.proguard.com.AgreementDialog;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.twpermissions.Permission;
import com.eltator.gamesdk.twpermissions.Permissions;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限流程管理类。负责协议授权、授权设备、存储权限申请逻辑。
 *
 * <p>功能说明:</p>
 * <ul>
 *   <li>管理隐私协议展示与用户同意状态</li>
 *   <li>管理设备权限、存储权限申请与状态缓存</li>
 *   <li>支持权限弹窗（可配置开关）与拒绝后的冷却逻辑</li>
 *   <li>统一输出权限流程结果到 {@link PermissionListener}</li>
 * </ul>
 *
 * <p>注意事项:</p>
 * <ul>
 *   <li>协议同意状态通过 SharedPreferences 存储</li>
 *   <li>拒绝权限后会记录状态并进入冷却期</li>
 *   <li>流程回调由 {@link PermissionListener} 通知</li>
 * </ul>
 *
 */
public class PermissionFlowManager {
    /**
     * 权限请求码
     */
    public static final int REQUEST_CODE_PERMISSION = 200;
    /**
     * 请求码 201
     */
    public static final int REQUEST_CODE_RETRY      = 201;

    public static final String LOG_TAG              = "log";
    public static final String FIRST_LAUNCH_KEY     = "first";

    /**
     * 初始化信息Bean，用于存储应用初始化配置数据
     */
    private final InitBeforeBean initBean;

    /**
     * 权限流程结果监听器
     */
    private PermissionListener listener;

    /**
     * 权限项列表，管理应用所需的权限状态信息
     */
    private List<PermissionItem> permissionItems;
    /**
     * 距上次记录权限拒绝时间已过去的毫秒数
     */
    private long                 elapsedSinceCheck;

    /**
     * 间隔时间毫秒,
     */
    public final int    intervalMillis = 7 * 24 * 60 * 60 * 1000;
    /**
     * 协议版本号，用于协议更新检测
     */
    private     String agreementVersion;

    /**
     * 构造方法，创建权限流程管理器实例
     *
     * @param initBean 初始化信息
     */
    public PermissionFlowManager(InitBeforeBean initBean) {
        // Starts empty so that, when the init bean has no agreement details, checkAgreement
        // compares "" with the stored value, whose default is also "", and goes straight to
        // permissions.
        agreementVersion = "";
        this.initBean = initBean;
        // Must run after initBean is assigned, because it reads the permission list from it; it
        // also clears expired denial states before the items read them.
        loadPermissionConfig();
    }

    /**
     * 设置权限流程结果监听
     *
     * @param listener 监听器
     */
    public void setListener(PermissionListener listener) {
        // The listener may stay null; every place that notifies it checks for null, so without one
        // the flow simply ends.
        this.listener = listener;
    }

    /**
     * 权限流程完成回调
     */
    public interface PermissionListener {
        /**
         * Called when no configured item is left to ask for, or at once below API 23, where
         * runtime permissions do not apply.
         */
        void onPermissionManagerSuccess();
    }

    /**
     * 权限信息内部类，封装单个权限的配置信息
     */
    class PermissionItem {
        public String title;
        public String content;

        /**
         * dialogSwitch chooses the explanation step: 1 shows the explanation dialog first, 0 goes
         * straight to the system request.
         */
        public int dialogSwitch;
        public String description;
        public String[] permissions;
        public String storageKey;
        /**
         * winSwitch decides whether the item takes part at all; requestNextPermission only picks
         * items with 1.
         */
        public int winSwitch;

        /**
         * Stays true until the item's first permission has been requested, either in this session
         * or, per the stored "request" mark, in an earlier one; while true, the explanation step
         * is shown without checking the rationale flag.
         */
        public boolean askedBefore = true;
        /**
         * -100 means no decision recorded, 1 means granted in this session, -1 means denied;
         * requestNextPermission only picks items still at -100.
         */
        public int permissionState = -100;

        public PermissionItem() {
            this.dialogSwitch = 1;
        }
    }

    /**
     * 加载权限配置信息，从SharedPreferences和初始化信息中读取权限列表
     * 解析各权限项的配置，包括权限名称、描述、弹窗开关等
     */
    private void loadPermissionConfig() {
        try {
            // The stored value is the time of the last denial; the default 0 makes the elapsed
            // time very large, so a first launch also resets both states.
            Object timeSP = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_INTERVAL_TIME, 0L);
            if (timeSP != null) {
                long time = (long) timeSP;
                elapsedSinceCheck = System.currentTimeMillis() - time;
                // After 7 days (7*24*60*60*1000 = 604,800,000 ms, which fits in an int) both
                // stored states go back to -100, so denied permissions can be asked again; this
                // must happen before the items below read those states.
                if (elapsedSinceCheck > intervalMillis) {
                    SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_STORAGE_STATE, -100);
                    SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_DEVICE_STATE, -100);
                }
            }
            permissionItems = new ArrayList<>();
            // Without init data the list stays empty, and requestNextPermission reports completion
            // at once.
            if (initBean != null && initBean.getData() != null) {
                List<InitBeforeBean.DataDTO.Permissions> permissions = initBean.getData().getPermissions();
                for (int i = 0; i < permissions.size(); i++) {
                    InitBeforeBean.DataDTO.Permissions permission = permissions.get(i);
                    PermissionItem item = new PermissionItem();
                    item.title = permission.getDialog().getTitle();
                    item.content = permission.getDialog().getText();
                    item.dialogSwitch = permission.getDialog().getWinSwitch();
                    item.permissions = permission.getPermission().toArray(new String[0]);
                    // The phone-state and storage checks each set storageKey and the stored state;
                    // an item that lists both ends up with the storage key and state, because that
                    // check runs second.
                    if (permission.getPermission().contains(Manifest.permission.READ_PHONE_STATE)) {
                        item.storageKey = SPUtils.PERMISSION_DEVICE_STATE;
                        Object deviceState = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_DEVICE_STATE, -100);
                        if (deviceState != null) {
                            item.permissionState = (int) deviceState;
                        }
                    }
                    if (permission.getPermission().contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        item.storageKey = SPUtils.PERMISSION_STORAGE_STATE;
                        Object storageState = SPUtils.get(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_STORAGE_STATE, -100);
                        if (storageState != null) {
                            item.permissionState = (int) storageState;
                        }
                    }
                    //SP里已记录过该权限的请求
                    String savedRequestMark = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), item.permissions[0], "");
                    if (!TextUtils.isEmpty(savedRequestMark)) {
                        item.askedBefore = false;
                    }
                    item.winSwitch = permission.getWinSwitch();
                    permissionItems.add(item);
                }
            }
        } catch (Exception e) {
            // On any parsing error the items added so far are kept, and the flow continues with
            // that partial list.
            LogUtil.e("init_before权限信息错误 -> " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 检查用户协议是否已阅读并同意
     * 比对本地存储的协议版本与最新版本，决定是否显示协议弹窗
     */
    public void checkAgreement() {
        // The stored value has the form "agreement_" plus the update date, as written by
        // saveAgreement.
        String agreementSp = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "agreement", "");
        //如果最新返回回来了，则需要同意。否则直接请求权限
        if (initBean != null && initBean.getData() != null) {
            if (initBean.getData().getUserOnceDetail() != null) {
                // For example, an update date D gives "agreement_D"; when the server sends a new
                // date it no longer matches the stored string, and the dialog is shown again.
                agreementVersion = "agreement_" + initBean.getData().getUserOnceDetail().getUpdateDate();
            }
        }

        if (!agreementVersion.equals(agreementSp)) {
            showAgreementDialog();
        } else {
            requestPermissions();
        }
    }

    /**
     * 显示协议弹窗，提示用户阅读并同意应用协议
     * 使用DialogFragment显示协议内容，提供同意/不同意按钮
     */
    private void showAgreementDialog() {
        if (initBean != null && initBean.getData() != null && initBean.getData().getUserOnceDetail() != null) {
            // With winSwitch other than 1 the agreement step is skipped and nothing is saved, so
            // this check repeats on every launch.
            if (initBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
                Fragment fragmentByTag = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("TwAgreementDialog");
                // If a dialog with this tag is already visible, nothing more happens here; that
                // dialog's own callbacks continue the flow.
                if (fragmentByTag == null || !fragmentByTag.isVisible()) {
                    AgreementDialog fragment = new AgreementDialog();
                    fragment.setInitBean(initBean);
                    fragment.setListener(new AgreementDialog.AgreementListener() {
                        @Override
                        public void onRefuse() {
                            // Refusing ends the whole process instead of going on to permissions.
                            System.exit(0);
                        }

                        // Accepting stores the version before permissions are requested, so a
                        // later checkAgreement with the same date skips the dialog.
                        @Override
                        public void onAccept() {
                            //开始请求权限
                            saveAgreement(initBean.getData().getUserOnceDetail().getUpdateDate());
                        }
                    });
                    // Not cancelable, so the user cannot dismiss it without choosing.
                    fragment.setCancelable(false);
                    fragment.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), "TwAgreementDialog");
                }
            } else {
                requestPermissions();
            }
        } else {
            requestPermissions();
        }

    }

    /**
     * 保存协议同意状态到本地存储
     * 将用户同意的协议版本号保存到SharedPreferences
     */
    private void saveAgreement(String time) {
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "agreement", "agreement_" + time);
        requestPermissions();
    }

    /**
     * 开始请求权限，按顺序请求各项权限
     */
    private void requestPermissions() {
        // Below API 23 permissions are granted at install, so the listener is told at once and no
        // item is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (null != listener) {
                listener.onPermissionManagerSuccess();
            }
        } else {
            requestNextPermission();
        }
    }

    /**
     * 请求下一个待授权的权限
     * 遍历权限列表，找到第一个未授权的权限进行请求
     */
    private void requestNextPermission() {
        PermissionItem currentPermission = null;
        int currentIndex = -1;
        // Picks the first item, in config order, that has winSwitch 1, whose first permission is
        // not granted and whose state is still -100. Every grant or denial moves the state away
        // from -100, so each item is picked at most once per manager instance and the walk ends.
        for (int i = 0; i < permissionItems.size(); i++) {
            LogUtil.e("查看权限  =  " + permissionItems.get(i).title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionItems.get(i).winSwitch == 1) {
                    if (ActivityCompat.checkSelfPermission(TwConnectSDK.getInstance().getActivity(), permissionItems.get(i).permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        if (permissionItems.get(i).permissionState == -100) {
                            currentPermission = permissionItems.get(i);
                            currentIndex = i;
                            break;
                        }
                    }
                }
            }
        }
        if (currentPermission != null) {
            LogUtil.e("当前申请的权限是 = " + currentPermission.title + "   result = " + currentPermission.permissionState);
            // An item never requested before always gets the explanation step. For one requested
            // earlier, a false result from shouldShowRequestPermissionRationale, for example after
            // the user chose not to be asked again, records a denial without any prompt.
            if (currentPermission.askedBefore || ActivityCompat.shouldShowRequestPermissionRationale(TwConnectSDK.getInstance().getActivity(), currentPermission.permissions[0])) {
                showPermissionDialog(currentPermission, currentIndex);
            } else {
                onPermissionDenied(currentIndex);
            }
        } else {
            // No pending item is left, whether granted or denied, so the flow is reported as
            // finished.
            onAllPermissionsGranted();
        }
    }

    /**
     * 所有权限都处理完成后的回调
     */
    private void onAllPermissionsGranted() {
        if (null != listener) {
            listener.onPermissionManagerSuccess();
        }
    }

    /**
     * 显示权限说明对话框
     *
     * @param item 权限信息
     */
    private void showPermissionDialog(PermissionItem item, int index) {
        if (item.dialogSwitch == 1) {
            TwCommomDialog dialog = new TwCommomDialog();
            dialog.setTitle(item.title)
                    .setContent(item.content)
                    .setDiaCancelable(false)
                    .setRightBtnText("同意")
                    .setLeftBtnText("拒绝")
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            requestSystemPermission(item, index);
                        }
                    })
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refusing here counts as a denial, which stores the state and
                            // restarts the 7-day wait.
                            dialog.dismiss(false);
                            onPermissionDenied(index);
                        }
                    });
            // The fragment tag is the item's first permission name, looked up through the index.
            dialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), permissionItems.get(index).permissions[0]);
        } else if (item.dialogSwitch == 0) {
            //直接申请系统权限
            requestSystemPermission(item, index);
        }
    }

    /**
     * 请求系统权限
     * 记录已请求状态后通过权限库申请该组权限
     */
    private void requestSystemPermission(PermissionItem item, int index) {
        // Marked as asked both in memory and in SharedPreferences before the request, so later
        // passes and later launches check the rationale flag instead of always showing the dialog.
        permissionItems.get(index).askedBefore = false;
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), item.permissions[0], "request");
        new Permissions(TwConnectSDK.getInstance().getActivity())
                .ensureEach(new PermissionsObserver() {
                    @Override
                    public void onNext(Permission permission) {

                    }

                    @Override
                    public void onComplete(String method) {

                    }

                    @Override
                    public void onGranted() {
                        // A grant only changes this in-memory state and stores nothing; on a later
                        // launch, checkSelfPermission is what skips the item.
                        permissionItems.get(index).permissionState = 1;
                        LogUtil.e(permissionItems.get(index).title + "  权限允许");
                        requestNextPermission();
                    }

                    @Override
                    public void onDenied() {
                        onPermissionDenied(index);
                    }
                }, item.permissions);
    }

    /**
     * 权限被拒绝时的处理
     * 记录拒绝状态与拒绝时间，然后继续请求下一个权限
     */
    private void onPermissionDenied(int index) {
        // The denial is stored under the item's storageKey along with the current time.
        // loadPermissionConfig later compares that time with the 7-day interval, and until then
        // the item is skipped on every launch.
        permissionItems.get(index).permissionState = -1;
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), permissionItems.get(index).storageKey, -1);
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), SPUtils.PERMISSION_INTERVAL_TIME, System.currentTimeMillis());
        LogUtil.e(permissionItems.get(index).title + "  权限已拒绝");
        requestNextPermission();
    }

    /**
     * 处理Activity的返回结果，继续请求下一个权限
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 200 and 20500 resume the walk; any other code is ignored.
        if (requestCode == REQUEST_CODE_PERMISSION || requestCode == 20500) {
            requestNextPermission();
        }
    }
}
