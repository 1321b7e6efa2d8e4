/*
 * Shows a non-cancelable notice dialog with a message and up to four actions (verify identity, go
 * back, log out, exit the app), each shown only when the AntiOauthContent passed in carries a
 * label for it. showAntiOauthNotice builds the dialog on the UI thread, and the static
 * isDialogShowing flag keeps a second one from opening until onDismiss clears it. initView binds
 * the views, registers with EventBus, picks colours by channel id and fills the buttons. onClick
 * routes each action, a successful AntiOauthEvent closes the dialog, and onStart sizes the window.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * @describe 防沉迷提示
 */

public class AntiOauthNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Shared by every instance: it is true from a successful show() until onDismiss, and while
     * true both checks in showAntiOauthNotice drop new requests.
     */
    public static boolean isDialogShowing = false;

    private Button authenticateButton;
    private Button dismissButton;
    private Button logoutButton;
    private Button exitButton;
    private ImageView closeImage;
    private TextView contentText;
    private TextView titleText;
    /**
     * Argument keys: this one holds the serialized AntiOauthContent and the next one holds the
     * message body.
     */
    private static final String ARG_ANTI_OAUTH_BUTTON_KEY = "ARG_ANTI_OAUTH_BUTTON";
    private static final String ARG_ANTI_OAUTH_MSG_KEY = "ARG_ANTI_OAUTH_MSG";
    /**
     * Read back from the arguments in initView; it stays null when there are no arguments or the
     * content is missing.
     */
    private AntiOauthContent antiOauthContent;

    /**
     * Returns without showing anything when the activity is null or finishing, or content is null;
     * msg may be null or empty, which keeps the layout's own text.
     */
    public static void showAntiOauthNotice(final Activity activity, final AntiOauthContent content, final String msg) {
        if (activity == null || activity.isFinishing() || content == null) {
            return;
        }
        // This check runs on the caller's thread, but the flag is set inside the posted task, so
        // the task checks it again.
        if (isDialogShowing) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDialogShowing) {
                    return;
                }
                try {
                    AntiOauthNoticeDialog dialog = new AntiOauthNoticeDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ARG_ANTI_OAUTH_BUTTON_KEY, content);
                    bundle.putString(ARG_ANTI_OAUTH_MSG_KEY, msg);
                    dialog.setArguments(bundle);
                    dialog.show(activity.getFragmentManager(), "antiOauthNoticeDialog");
                    // The flag is set only after show() returns, so if show() throws, the flag
                    // stays false and a later call can try again.
                    isDialogShowing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_antioauthnotice_tips";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches do not close the dialog; only the buttons, the close
        // icon or a success event dismiss it.
        setCancelable(false);
        // Paired with unregister in onDestroy, so onEventMainThread receives AntiOauthEvent only
        // while the fragment exists.
        EventBus.getDefault().register(this);
        // Views are looked up by resource name at runtime; the five clickable views must exist in
        // the layout, since only contentText and titleText are null-checked before use.
        authenticateButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate"));
        dismissButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate_dismiss"));
        logoutButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate_logout"));
        exitButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_authenticate_exit"));
        closeImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));
        contentText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_txt_authentication_content"));
        titleText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_top_title"));

        if (null != contentText) {
            // Lets a long message scroll inside the TextView instead of being cut off.
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        authenticateButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // When no global channel id is set yet, it is read from the manifest meta-data
        // ELTATOR_CHANNELID; a result of 0 falls back to 67, and the value is stored in
        // TwBaseInfo.gChannelId for later readers.
        if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
            int channelId = TWHttpUtils.getIntFromMateData(getActivity().getApplication(),"ELTATOR_CHANNELID");
            if (channelId == 0){
                channelId = 67;
            }
            TwBaseInfo.gChannelId = Integer.toString(channelId);
        }
        // Channels 1 and 68, and Eltator channels, keep the layout's own colours. Every other
        // channel gets the 0xff3389ec tint.
        if (!"1".equals(TwBaseInfo.gChannelId) && !"68".equals(TwBaseInfo.gChannelId)&&!ChannelControlManager.isEltator()) {
            if (null != titleText) {
                // Clears the title's drawable background first (setBackground needs API 16, so
                // older versions use a transparent colour instead); the solid tint is then applied
                // on top.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    titleText.setBackground(null);
                } else {
                    titleText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                titleText.setBackgroundColor(0xff3389ec);
            }
            authenticateButton.setBackgroundColor(0xff3389ec);
            exitButton.setBackgroundColor(0xff3389ec);
            dismissButton.setTextColor(0xff3389ec);
            logoutButton.setTextColor(0xff3389ec);
        }
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Each label decides its button: a non-empty label shows the button with that text,
            // and an empty one hides it.
            antiOauthContent = (AntiOauthContent) bundle.getSerializable(ARG_ANTI_OAUTH_BUTTON_KEY);
            if (antiOauthContent != null) {
                // The message replaces the layout text only when it is non-empty.
                String contentStr = bundle.getString(ARG_ANTI_OAUTH_MSG_KEY);
                if (!TextUtils.isEmpty(contentStr)) {
                    contentText.setText(contentStr);
                }
                if (!TextUtils.isEmpty(antiOauthContent.getNameFcm())) {
                    authenticateButton.setText(antiOauthContent.getNameFcm());
                } else {
                    authenticateButton.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(antiOauthContent.getAppLogout())) {
                    exitButton.setText(antiOauthContent.getAppLogout());
                    exitButton.setVisibility(View.VISIBLE);
                } else {
                    exitButton.setVisibility(View.GONE);
                }
                // When log out is the only action, with the identity, exit and back labels all
                // empty, its button gets the fully rounded shape and white text so it stands
                // alone.
                if (!TextUtils.isEmpty(antiOauthContent.getUserLogout())) {
                    //只有一个可用展示。
                    if (TextUtils.isEmpty(antiOauthContent.getNameFcm())&&TextUtils.isEmpty(antiOauthContent.getAppLogout())&&TextUtils.isEmpty(antiOauthContent.getUserBack())){
                        Drawable roundShape = mContext.getResources().getDrawable(TwUtils.addRInfo(mContext, "drawable", "eltator_shape_all_round"));
                        logoutButton.setBackground(roundShape);
                        logoutButton.setTextColor(Color.WHITE);
                    }

                    logoutButton.setVisibility(View.VISIBLE);
                    logoutButton.setText(antiOauthContent.getUserLogout());
                } else {
                    logoutButton.setVisibility(View.GONE);
                }
                // An empty back label hides both the dismiss button and the close icon. For
                // example, content with only a back label hides the other three buttons and gives
                // the dismiss button the rounded shape and white text.
                if (TextUtils.isEmpty(antiOauthContent.getUserBack())) {
                    closeImage.setVisibility(View.GONE);
                    dismissButton.setVisibility(View.GONE);
                } else {
                    //不展示任何按钮。只有返回按钮可用展示
                    if (TextUtils.isEmpty(antiOauthContent.getNameFcm())&&TextUtils.isEmpty(antiOauthContent.getAppLogout())&&TextUtils.isEmpty(antiOauthContent.getUserLogout())){
                        Drawable roundShape = mContext.getResources().getDrawable(TwUtils.addRInfo(mContext, "drawable", "eltator_shape_all_round"));
                        dismissButton.setBackground(roundShape);
                        dismissButton.setTextColor(Color.WHITE);
                    }
                    dismissButton.setText(antiOauthContent.getUserBack());
                }


            }
        }
        addViewInflateFinishReport(view, new String[]{"130"});
    }


    @Override
    public void onClick(View v) {
        // Every branch dismisses the dialog. Verify identity dismisses first and then opens the
        // AuthenticationDialog through mContext's fragment manager; log out notifies the plugin
        // listener before dismissing.
        if (v == authenticateButton) {
            dismiss();
            //实名认证
            AuthenticationDialog.newInstanceWithMessageAndClose("", true).show(mContext.getFragmentManager(), "twAuthenticationDialog");
        } else if (v == dismissButton || closeImage == v) {
            dismiss();
        } else if (v == logoutButton) {
            //注销
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
            dismiss();
        } else if (v == exitButton) {
            dismiss();
            // Ends the whole process right after the dismiss is requested.
            System.exit(0);
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread naming; only a
     * successful event closes the dialog, and a failed one leaves it open.
     */
    public void onEventMainThread(final AntiOauthEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                dismiss();
            }
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the shared flag so the next showAntiOauthNotice call can open a new dialog.
        isDialogShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.85), (int) (metrics.heightPixels * 0.85));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.85), (int) (metrics.widthPixels * 0.85));
            }
        }
    }


}
