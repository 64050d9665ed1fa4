/*
 * Binds a list of door names to rows of item_authorized_number, one TextView per row; the adapter
 * keeps a reference to the caller's list.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;

import java.util.List;

/**
 * 临时授权码可开启的门禁名称列表，一行一个。持有传入的 list，调用者改了 list 后 notifyDataSetChanged
 */
public class AuthorizedNumberAdapter extends RecyclerView.Adapter<AuthorizedNumberAdapter.DoorNameHolder> {

    private Context context;
    private List<String> list;

    public AuthorizedNumberAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public DoorNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_authorized_number, parent, false);
        return new DoorNameHolder(view);
    }

    @Override
    public void onBindViewHolder(DoorNameHolder holder, int position) {
        // Positions come from getItemCount, so the list must not shrink between a change and
        // notifyDataSetChanged.
        holder.item_authorized_door_tv.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's TextView once when the row is created, so binding only sets text.
     */
    static class DoorNameHolder extends RecyclerView.ViewHolder {
        TextView item_authorized_door_tv;

        DoorNameHolder(View itemView) {
            super(itemView);
            item_authorized_door_tv = itemView.findViewById(R.id.item_authorized_door_tv);
        }
    }
}
