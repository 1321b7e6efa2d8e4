/*
 * Feeds a list of menu entries into an AdapterView and builds each row only once. The row's child
 * views are cached in a MenuViewHolder stored as the row's tag, so recycled rows skip the lookups.
 * getView binds the label, loads the icon through Glide, then styles the row from
 * selectedPosition. setSelectedPosition redraws on its own, but after setItems the caller has to
 * call notifyDataSetChanged.
 */
package com.eltator.gamesdk.internal.usercenter.com;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {

    private List<PersonalCenterConfig.Data.UiConfig> items;
    private Context context;
    /**
     * Index of the highlighted row; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public HomeMenuAdapter(Context context, List<PersonalCenterConfig.Data.UiConfig> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            holder = new MenuViewHolder();
            // Layout and view ids are resolved by name through TwUtils.addRInfo instead of
            // compile-time R constants.
            convertView = LayoutInflater.from(context).inflate(
                    TwUtils.addRInfo(context, "layout", "eltator_list_item_home_menu"), parent, false);
            holder.icon = (ImageView) convertView.findViewById(TwUtils.addRInfo(context, "id", "eltator_iv_icon"));
            holder.label = (TextView) convertView.findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_label"));
            holder.rootView = convertView.findViewById(TwUtils.addRInfo(context, "id", "eltator_rl_root"));
            holder.divider = convertView.findViewById(TwUtils.addRInfo(context, "id", "eltator_view_divider"));
            // 将holder绑定到convertView
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        holder.label.setText(items.get(position).getLabel());
        // Any icon string containing "gif" anywhere is loaded as an animated GIF with its source
        // data cached on disk; other icons use Glide's default loading. getIcon() is dereferenced,
        // so every item needs a non-null icon string.
        if(items.get(position).getIcon().contains("gif")) {
            Glide.with(context).load(items.get(position).getIcon()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.icon);
        }else{
            Glide.with(context).load(items.get(position).getIcon()).into(holder.icon);
        }
        // The selected row gets the fixed highlight color and no divider, and the row just above
        // it hides its divider too. For selectedPosition 3, rows 2 and 3 hide their dividers and
        // every other row shows one; with -1 no position matches either test, so all dividers are
        // visible.
        if (selectedPosition == position) {
            holder.rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            if (position == selectedPosition - 1) {
                // "#00000000" has zero alpha, so the row background is fully transparent.
                holder.rootView.setBackgroundColor(Color.parseColor("#00000000"));
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.rootView.setBackgroundColor(Color.parseColor("#00000000"));
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Only swaps the reference; the view does not refresh until notifyDataSetChanged is called.
     */
    public void setItems(List<PersonalCenterConfig.Data.UiConfig> items) {
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redraws only when the value actually changes, so setting the same position twice does
        // not rebind the list.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    public class MenuViewHolder {
        ImageView icon;
        TextView label;
        View rootView;
        View divider;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<PersonalCenterConfig.Data.UiConfig> getItems() {
        return items;
    }
}
