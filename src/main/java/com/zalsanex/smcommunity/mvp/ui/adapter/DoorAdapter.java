/*
 * Lists doors by name in a RecyclerView and shows a selection mark on each door whose relative
 * status equals 1. Clicks go to an OnRecyItemClick listener with the clicked view and an index
 * cast from that view's tag.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.Door;
import com.zalsanex.smcommunity.mvp.ui.adapter.holder.DoorHolder;

import java.util.List;

public class DoorAdapter extends RecyclerView.Adapter<DoorHolder> {
    private List<Door> list;
    private List<Door> yList;
    private Context context;
    private OnRecyItemClick recyItemClick;

    public void setItemClick(OnRecyItemClick recyItemClick) {
        this.recyItemClick = recyItemClick;
    }

    public DoorAdapter(List<Door> list,  List<Door> yList,  Context context) {
        this.list = list;
        this.yList = yList;
        this.context = context;
    }

    @Override
    public DoorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once per created holder, not on each bind, so it reads
        // the index from a tag at click time instead of capturing a position. The tag must hold an
        // Integer when the click happens.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_door, parent,false);
        DoorHolder doorHolder = new DoorHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyItemClick!=null){
                    recyItemClick.onItemClick(itemView,(Integer)itemView.getTag());
                }
            }
        });
        return doorHolder;
    }

    @Override
    public void onBindViewHolder(DoorHolder holder, int position) {
        Door door = list.get(position);
        holder.item_door_name.setText(door.getName());
        // The position is stored on each bind, so the tag follows the current row after recycling.
        holder.rl_content.setTag(position);
        // A null status counts as unselected. INVISIBLE keeps the mark's space in the layout, so
        // the row does not shift between the two states.
        if (door.getRelativeStatus()!=null&&1==door.getRelativeStatus()){
            holder.iv_select.setVisibility(View.VISIBLE);
        }else{
            holder.iv_select.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // list must not be null.
        return list.size();
    }
}
