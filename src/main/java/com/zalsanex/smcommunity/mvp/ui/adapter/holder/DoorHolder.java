/*
 * Holds one door row's container, name text and selection CheckBox, found once by id at creation.
 * Here rl_content is a LinearLayout, unlike the RelativeLayout field with the same name in
 * DoorDocHolder.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;

public class DoorHolder extends RecyclerView.ViewHolder {
    public LinearLayout rl_content;
    public TextView item_door_name;
    public CheckBox iv_select;

    public DoorHolder(View itemView) {
        super(itemView);
        rl_content = itemView.findViewById(R.id.rl_content);
        item_door_name = itemView.findViewById(R.id.item_door_name);
        iv_select = itemView.findViewById(R.id.iv_select);
    }
}
