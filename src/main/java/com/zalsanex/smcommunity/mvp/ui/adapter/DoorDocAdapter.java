/*
 * Lists door locks in a RecyclerView and highlights one row as selected by its index. which holds
 * that index, and setWhich changes it. On each bind, the row position is compared with which to
 * choose the selected or the normal border drawable and text colour. Clicks reach the
 * OnRecyItemClick listener with an index cast from the item view's tag.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.DoorLockEntity;
import com.zalsanex.smcommunity.mvp.ui.adapter.holder.DoorDocHolder;

import java.util.List;

public class DoorDocAdapter extends RecyclerView.Adapter<DoorDocHolder> {
    private List<DoorLockEntity> list;
    private Context context;
    private OnRecyItemClick recyItemClick;
    /**
     * Index of the highlighted row. The starting value matches no position in any list shorter
     * than 10001 items, so no row is highlighted until setWhich is called.
     */
    private int which = 10000;

    public DoorDocAdapter(List<DoorLockEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }


    public void setItemClick(OnRecyItemClick recyItemClick) {
        this.recyItemClick = recyItemClick;
    }

    @Override
    public DoorDocHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_door_doc, parent, false);
        DoorDocHolder holder = new DoorDocHolder(itemView);
        // Attached once per holder, so the index comes from the view tag at click time, not from a
        // captured position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyItemClick != null) {
                    recyItemClick.onItemClick(itemView, (Integer) itemView.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DoorDocHolder holder, int position) {
        DoorLockEntity door = list.get(position);

        holder.item_door_name.setText(door.getName());
        holder.rl_content.setTag(position);
        // Both branches set the background and the text colour, so a recycled row never keeps a
        // highlight from its previous position.
        if (which == position) {
            holder.rl_content.setBackground(context.getResources().getDrawable(R.drawable.item_border_door_selector));
            holder.item_door_name.setTextColor(context.getResources().getColor(R.color.house_you));
        } else {
            holder.rl_content.setBackground(context.getResources().getDrawable(R.drawable.item_border_door));
            holder.item_door_name.setTextColor(context.getResources().getColor(R.color.house_cccccc));

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the index; callers must notify the adapter so that the old and the new row are
     * redrawn.
     */
    public void setWhich(int which) {
        this.which = which;
    }
}
