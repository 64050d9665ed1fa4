/*
 * Binds a list of House records to RecyclerView rows, each inflated from item_layout_house and
 * held in a HouseHolder. onCreateViewHolder gives each new row one click listener that forwards to
 * an optional OnRecyItemClick set through setItemClick. onBindViewHolder fills the image, name,
 * lessee count, community, address and status icon for the row's position. The list is kept by
 * reference, so the caller's list decides getItemCount and what each position shows.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.mvp.ui.adapter.holder.HouseHolder;

import java.util.List;

public class HouseAdapter extends RecyclerView.Adapter<HouseHolder> {
    private List<House> list;
    private Context context;
    private OnRecyItemClick recyItemClick;

    /**
     * The listener reads this field at click time, so setting it later, or to null, also affects
     * rows that already exist.
     */
    public void setItemClick(OnRecyItemClick itemClick) {
        this.recyItemClick = itemClick;
    }

    public HouseAdapter(List<House> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public HouseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_house, parent, false);
        HouseHolder holder = new HouseHolder(view);
        // At click time the listener casts the inflated row view's tag to int and passes it as the
        // position. With no listener set, a click does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyItemClick != null) {
                    recyItemClick.onItemClick(view, (int) view.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(HouseHolder holder, int position) {
        House item = list.get(position);
        // The position is stored again on each bind because a recycled holder is rebound to other
        // positions.
        holder.lin_content.setTag(position);
        Glide.with(context).load(item.getHouseImageUrl()).placeholder(R.mipmap.pic_buildingmanagement_default)
                .error(R.mipmap.pic_buildingmanagement_default).into(holder.item_house_image);
        holder.item_house_name.setText(item.getHouseName());
        // A null or zero lessee count shows 暂无 in the house_wu colour with the no-people icon. Any
        // other value, for example 3, shows "3人" in the house_you colour.
        if (item.getLesseeNumber() == null || "0".equals(item.getLesseeNumber()) || item.getLesseeNumber() == 0) {
            holder.item_house_num.setText("暂无");
            holder.item_house_num.setTextColor(context.getResources().getColor(R.color.house_wu));
            holder.item_teant_state.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_housemanagement_nopeople));
        } else {
            holder.item_house_num.setText(item.getLesseeNumber() +"人");
            holder.item_house_num.setTextColor(context.getResources().getColor(R.color.house_you));
            holder.item_teant_state.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_housemanagement_people));
        }

        holder.item_house_commettee.setText(item.getCommunityName());
        holder.item_house_address.setText(item.getHouseAddress());
        // Status "1" shows the rent background; "2", null and any other value all show available1.
        if ("1".equals(item.getHouseStatus())) {
            holder.item_door_state.setImageDrawable(context.getResources().getDrawable(R.mipmap.bg_lhousemanagement_rent));
        } else if ("2".equals(item.getHouseStatus())) {
            holder.item_door_state.setImageDrawable(context.getResources().getDrawable(R.mipmap.bg_lhousemanagement_available1));
        } else {
            holder.item_door_state.setImageDrawable(context.getResources().getDrawable(R.mipmap.bg_lhousemanagement_available1));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
