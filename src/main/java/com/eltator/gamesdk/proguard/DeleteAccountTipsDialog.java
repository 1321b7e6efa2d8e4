/*
 * Shows the account-deletion confirmation with agree and decline buttons. Agreeing calls the
 * optional ConfirmListener before dismissing; declining only dismisses, so the listener hears
 * nothing.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 注销账户弹窗
 */

public class DeleteAccountTipsDialog extends BaseDialogFragment implements View.OnClickListener{
    private TextView notAgreeView;
    private TextView agreeView;
    /**
     * Kept only in this field, not in the arguments, so it must be set through setListener. If it
     * is null, agreeing only closes the dialog.
     */
    private ConfirmListener listener;
    @Override
    public String getLayoutId() {
        return "eltator_dialog_delete_account_tips";
    }

    @Override
    public void initView(View contentView) {
        //获取组件
        notAgreeView = (TextView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_delete_account_tv_not_agree"));// 不同意
        agreeView = (TextView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_delete_account_tv_agree"));// 同意
        //设置点击事件
        notAgreeView.setOnClickListener(this);// 不同意
        agreeView.setOnClickListener(this);// 同意
    }

    @Override
    public void onClick(View v) {
        if(v == agreeView){
            if (listener!=null){
                listener.onConfirm();
            }
            dismiss();
        }else if (v == notAgreeView){
            dismiss();
        }
    }


    /**
     * 监听回调
     */
    public interface ConfirmListener{
        void onConfirm();
    }


    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
