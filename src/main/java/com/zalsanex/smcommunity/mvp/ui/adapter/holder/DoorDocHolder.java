/*
 * Holds the row container and door name text of one door document row, found once by id when the
 * holder is created so that binding needs no further lookups.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;

public class DoorDocHolder extends RecyclerView.ViewHolder {

    public TextView item_door_name;
    public RelativeLayout rl_content;

    public DoorDocHolder(View itemView) {
        super(itemView);

        rl_content = itemView.findViewById(R.id.rl_content);
        item_door_name = itemView.findViewById(R.id.item_door_name);
    }
}
