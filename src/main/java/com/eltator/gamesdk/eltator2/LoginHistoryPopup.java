/*
 * Shows saved login accounts in a popup ListView that is built once in setupPopup, and marks the
 * row equal to currentAccount. Tapping a row's delete icon removes that account from storage via
 * LoginInfoUtils and from the accounts list, tells the listener, then rebinds the list. Tapping
 * the name passes the account and password to the listener. On Eltator builds without the
 * IS_YYB_GUIDE metadata flag, it also rewrites the stored entry. The accounts list is the caller's
 * own object, so these removals and password updates change the caller's list too.
 */
package com.eltator.gamesdk.eltator2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.com.AdapterViewHolder;
import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 描述 : 账号列表
 */
public class LoginHistoryPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Shared with the caller; rows are removed and passwords updated in place.
     */
    private List<LoginInfo> accounts;
    private Context context;
    private AccountActionListener listener;
    private ListView listView;
    private BaseListAdapter<LoginInfo> adapter;
    /**
     * Account whose row shows the selected marker.
     */
    private String currentAccount;

    /**
     * width and height go straight to PopupWindow; setupPopup must run before refreshList, because
     * refreshList uses the adapter that setupPopup creates.
     */
    public LoginHistoryPopup(Context context, List<LoginInfo> accounts, AccountActionListener listener, String currentAccount, int width, int height) {
        super(width, height);
        this.accounts = accounts;
        this.context = context;
        this.listener = listener;
        this.currentAccount = currentAccount;
        setupPopup();
        refreshList();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 配置PopupWindow属性
     **/
    public void setupPopup() {
        // Outside touches together with a non-null background let the popup close when the user
        // taps outside it.
        this.setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        setFocusable(true);//获取焦点
        this.setBackgroundDrawable(colorDrawable);//设置背景
        // The guard keeps repeat calls from building a second adapter and list view.
        if (null == adapter) {
            adapter = new BaseListAdapter<LoginInfo>(context, TwUtils.addRInfo("layout", "eltator_login_history_popup")) {
                @Override
                public void convert(AdapterViewHolder holder, LoginInfo data, int position, View view) {
                    final String account = data.getU();
                    final String password = data.getP();
                    // equals is called on getU(), so each saved entry must have a non-null name; a
                    // null currentAccount marks no row.
                    holder.setVisible(TwUtils.addRInfo("id", "eltator_account_is_select"), account.equals(LoginHistoryPopup.this.currentAccount));
                    holder.setText(TwUtils.addRInfo("id", "eltator_history_account"), account);
                    // Read from the app metadata for every row bound; the flag hides the delete
                    // icon and chooses the row icon from is_yyb.
                    final boolean isYYB = TWHttpUtils.getBooleanFromMateData(LoginHistoryPopup.this.context, "IS_YYB_GUIDE");
                    // The delete icon shows only on Eltator builds where IS_YYB_GUIDE is false.
                    holder.setVisible(TwUtils.addRInfo("id", "eltator_iv_del_account"), TwConnectSDK.isEltator() && !isYYB);
                    if (isYYB) {
                        // An is_yyb value of 1 picks the yyb icon; any other value picks the plain
                        // user icon.
                        if (1 == data.getIs_yyb()) {
                            holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_ic_account_yyb"));
                        } else {
                            holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_user"));
                        }
                    }
                    holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_iv_del_account"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TwConnectSDK.isEltator()) {
                                // Storage and the in-memory list change only on Eltator builds,
                                // but the listener below is told in every case.
                                LoginInfoUtils.delAccountFormSDCard(LoginHistoryPopup.this.context.getApplicationContext(), account);
                                if (LoginHistoryPopup.this.accounts != null) {
                                    // Only the first entry with this name is removed, because of
                                    // the break.
                                    for (int i = 0; i < LoginHistoryPopup.this.accounts.size(); i++) {
                                        if (LoginHistoryPopup.this.accounts.get(i).getU().equals(account)) {
                                            LoginHistoryPopup.this.accounts.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (LoginHistoryPopup.this.listener != null) {
                                LoginHistoryPopup.this.listener.onAccountDeleted(account);
                            }
                            // Rebinds the same list object so the removed row disappears.
                            LoginHistoryPopup.this.refreshList();
                        }
                    });

                    holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_history_account"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LoginHistoryPopup.this.listener != null) {
                                // The listener gets the credentials before storage is rewritten.
                                LoginHistoryPopup.this.listener.onAccountSelected(account, password);
                            }
                            if (TwConnectSDK.isEltator() && !isYYB) {
                                // Deleting and then adding rewrites the stored entry for this
                                // account with this password and the flag true.
                                LoginInfoUtils.delAccountFormSDCard(LoginHistoryPopup.this.context.getApplicationContext(), account);
                                LoginInfoUtils.addLoginInfoToSDCard(LoginHistoryPopup.this.context, account, password, true);
                                if (LoginHistoryPopup.this.accounts != null) {
                                    for (int i = 0; i < LoginHistoryPopup.this.accounts.size(); i++) {
                                        if (LoginHistoryPopup.this.accounts.get(i).getU().equals(account)) {
                                            // Copies the password into the in-memory entry so the
                                            // list matches what was stored.
                                            LoginHistoryPopup.this.accounts.get(i).setP(password);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Redraws the rows from the edited list.
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            // With header and footer dividers enabled, the empty header and footer views make the
            // divider also appear above the first account and below the last.
            listView = new ListView(context);
            listView.setFooterDividersEnabled(true);
            listView.setHeaderDividersEnabled(true);
            listView.addHeaderView(new View(context));
            listView.addFooterView(new View(context));
            Drawable divider = context.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_divider"));
            listView.setDivider(divider);
            listView.setAdapter(adapter);
            this.setContentView(listView);
        }
    }

    private void refreshList() {
        adapter.setData(accounts);
    }


    /**
     * Callbacks to the owner: selection passes username and password, deletion passes the username
     * only.
     */
    public interface AccountActionListener {
        void onAccountSelected(String username, String password);

        void onAccountDeleted(String username);
    }

}
