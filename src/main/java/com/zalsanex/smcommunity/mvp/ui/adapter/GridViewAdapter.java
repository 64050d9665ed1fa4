/*
 * Grid of door-lock checkboxes whose checked states live in a map from position to boolean, so
 * they survive view recycling. getView adds a false entry for a position the first time that
 * position is drawn. Each checkbox click flips the stored value and reports the position and the
 * new state to an optional listener. The map is public and is also returned by getMap, so callers
 * read the selection from it; entries are keyed by position, not by entity.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.DoorLockEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter{
    private Context context;
    private List<DoorLockEntity> listDoors;
    public Map<Integer,Boolean> map;
    public GridViewAdapter(Context context, List<DoorLockEntity> listDoors) {
        this.context = context;
        this.listDoors = listDoors;
        map =  new HashMap<>();
    }

    @Override
    public int getCount() {
        // listDoors must not be null.
        return listDoors.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; an out-of-range position in a non-empty list still
        // throws.
        if(listDoors!=null&&listDoors.size()>0){
            return listDoors.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_item_door, null);
            viewHolder.item= itemView.findViewById(R.id.cb_door_lock);
            itemView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        DoorLockEntity doorLockEntity=listDoors.get(position);
        viewHolder.item.setText(doorLockEntity.getName());

        //判断数据集构造Map是否含有特定值
        if(map.containsKey(position)){
            // The stored state is reapplied on every bind, so a recycled checkbox does not keep
            // the check of its previous row.
            viewHolder.item.setChecked(map.get(position));
        }else{
            viewHolder.item.setChecked(false);
            // Positions never drawn have no entry. With 20 doors and 8 visible, the map holds 8
            // entries until the grid is scrolled.
            map.put(position,false);
        }

        //切换选中状态
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map value, not the checkbox's own toggled state, is the source of truth.
                // getView has already stored an entry for this position, so get does not return
                // null here.
                map.put(position,!map.get(position));
                if(onLockCheckedListener!=null){
                    onLockCheckedListener.lockChecked(position,map.get(position));
                }
            }
        });
        return  itemView;
    }

    public class ViewHolder{
        CheckBox item;
    }

    /**
     * Receives the position and its new checked state after each click.
     */
    public interface OnLockCheckedListener{
        void lockChecked(int position,boolean isChecked);
    }
    public OnLockCheckedListener onLockCheckedListener;
    public void setOnLockCheckedListener(OnLockCheckedListener onLockCheckedListener){
        this.onLockCheckedListener=onLockCheckedListener;
    }

    public  Map<Integer,Boolean> getMap(){
        return  map;
    }
}
