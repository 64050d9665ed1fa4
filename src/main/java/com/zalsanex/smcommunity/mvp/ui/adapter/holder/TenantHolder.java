/*
 * Caches the views of one item_layout_tenant row for TenantAdaper: the photo, the expired badge,
 * the face-missing icon and text, and the name, native place and contract start and end texts. The
 * adapter sets item_tenant_is, item_img_fail and item_tv_fail to VISIBLE or GONE on every bind, so
 * a recycled row never keeps an earlier tenant's markers. rl_content receives the position tag.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;

public class TenantHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rl_content;
    public LinearLayout item_layout;
    public ImageView item_tenant_image,item_tenant_is,item_img_fail;
    public TextView item_tenant_name,item_tv_city,item_tenant_starttime,item_tenant_endtime,item_tv_fail;


    public TenantHolder(View itemView) {
        super(itemView);
        rl_content=itemView.findViewById(R.id.rl_content);
        item_layout=itemView.findViewById(R.id.item_layout);
        item_tenant_image=itemView.findViewById(R.id.item_tenant_image);
        item_tenant_is=itemView.findViewById(R.id.item_tenant_is);
        item_img_fail=itemView.findViewById(R.id.item_img_fail);
        item_tenant_name=itemView.findViewById(R.id.item_tenant_name);
        item_tv_city=itemView.findViewById(R.id.item_tv_city);
        item_tenant_starttime=itemView.findViewById(R.id.item_tenant_starttime);
        item_tenant_endtime=itemView.findViewById(R.id.item_tenant_endtime);
        item_tv_fail=itemView.findViewById(R.id.item_tv_fail);
    }
}
