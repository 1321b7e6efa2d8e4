/*
 * Adapts a list of VIP-rights entries for a grid, building each cell once and reusing it through a
 * VipRightsViewHolder kept as the cell's tag. getView sets the title, a status line and an icon
 * loaded with Glide. setData replaces the list and redraws at once.
 */
package com.eltator.gamesdk.internal.usercenter.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class VipRightsAdapter extends BaseAdapter {
    private Context context;
    private List<VipRightsBean.Data> data;

    public VipRightsAdapter(Context context, List<VipRightsBean.Data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not stay attached to an entry when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipRightsViewHolder holder;
        if (convertView == null) {
            holder = new VipRightsViewHolder();
            convertView = LayoutInflater.from(context).inflate(TwUtils.addRInfo(context,
                    "layout", "eltator_grid_item_vip_rights"), parent, false);
            holder.icon = (ImageView) convertView.findViewById(TwUtils.addRInfo(context, "id", "eltator_iv_icon"));
            holder.title = (TextView) convertView.findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_title"));
            holder.status = (TextView) convertView.findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_status"));
            convertView.setTag(holder);
        } else {
            holder = (VipRightsViewHolder) convertView.getTag();
        }
        holder.title.setText(data.get(position).getTitle());
        // Status is compared as the string "true", and null or any other value falls to the else
        // branch. There the entry's own text is shown in place of the fixed unlocked label.
        if("true".equals(data.get(position).getStatus())) {
            holder.status.setText("已解锁");
        }else {
            holder.status.setText(data.get(position).getText());
        }
        // Glide loads into the reused ImageView, so a recycled cell receives the icon for its
        // current position.
        Glide.with(context).load(data.get(position).getIcon()).into(holder.icon);
        return convertView;
    }

    public void setData(List<VipRightsBean.Data> data) {
        // Unlike HomeMenuAdapter.setItems, this notifies the view itself, so callers need no extra
        // refresh.
        this.data = data;
        notifyDataSetChanged();
    }

    public List<VipRightsBean.Data> getData() {
        return data;
    }

    public class VipRightsViewHolder {
        ImageView icon;
        TextView title;
        TextView status;
    }
}
