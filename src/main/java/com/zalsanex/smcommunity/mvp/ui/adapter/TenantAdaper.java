/*
 * Binds a list of Tenant records to rows from item_layout_tenant held in TenantHolder, showing
 * photo, name, native place and contract dates. Two markers depend on the data: a face-missing
 * icon and text when isFacedown is "0", and an expired badge when isDaoqi finds today past the
 * contract end date. removeItem takes a row out of the shared list and redraws every row.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.Tenant;
import com.zalsanex.smcommunity.mvp.ui.adapter.holder.TenantHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TenantAdaper extends RecyclerView.Adapter<TenantHolder> {
    private List<Tenant> list;
    private Context context;


    public TenantAdaper(List<Tenant> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public TenantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_tenant, parent, false);
        return new TenantHolder(view);
    }

    @Override
    public void onBindViewHolder(TenantHolder holder, int position) {
        Tenant item = list.get(position);
        holder.rl_content.setTag(position);
        Glide.with(context).load(item.getIconUrl()).placeholder(R.mipmap.pic_buildingmanagement_default)
                .error(R.mipmap.pic_buildingmanagement_default).into(holder.item_tenant_image);
        holder.item_tenant_name.setText(item.getRealName());
        holder.item_tv_city.setText(item.getNativePlace());
        holder.item_tenant_starttime.setText(item.getContractStartTime());
        holder.item_tenant_endtime.setText(item.getContractEndTime());
        if(item.getIsFacedown()!=null && "0".equals(item.getIsFacedown())){//未录入人脸
            holder.item_img_fail.setVisibility(View.VISIBLE);
            holder.item_tv_fail.setVisibility(View.VISIBLE);
        }else{
            holder.item_img_fail.setVisibility(View.GONE);
            holder.item_tv_fail.setVisibility(View.GONE);
        }
        // The badge shows only when today sorts after the end date. The same day, or no end date
        // yet, counts as not expired.
        if (item.getContractEndTime() != null && isDaoqi(item.getContractEndTime())>0){
            holder.item_tenant_is.setVisibility(View.VISIBLE);
        }else{
            holder.item_tenant_is.setVisibility(View.GONE);
        }

    }
    /**
     * The position must be inside the list or List.remove throws. notifyDataSetChanged rebinds all
     * rows, so the position tags match the shifted list again.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Compares today's yyyy-MM-dd string with endtime using String.compareTo: positive means today
     * is later, zero means the same day, negative means earlier. This matches calendar order only
     * when endtime uses the same zero-padded yyyy-MM-dd form.
     */
    public int isDaoqi(String endtime) {//是否到期
        String nowtime = getTime(new Date());
        int i = nowtime.compareTo(endtime);
        return i;
    }
    private String getTime(Date date) {
        // A new formatter is built on each call; it uses the device's default time zone for
        // today's date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
}
