/*
 * Caches the views of one item_layout_house row for HouseAdapter, which writes into them on each
 * bind: the house image, the door status and tenant state icons, and the name, lessee count,
 * community and address texts. lin_content is where HouseAdapter stores the row position as a tag.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;

public class HouseHolder extends RecyclerView.ViewHolder {
    public RelativeLayout lin_content;
    public ImageView item_house_image,item_door_state,item_teant_state;
    public TextView item_house_name,item_house_num,item_house_commettee,item_house_address;

    public HouseHolder(View itemView) {
        super(itemView);
        lin_content=itemView.findViewById(R.id.lin_content);
        item_house_image=itemView.findViewById(R.id.item_house_image);
        item_door_state=itemView.findViewById(R.id.item_door_state);
        item_teant_state=itemView.findViewById(R.id.item_teant_state);
        item_house_name=itemView.findViewById(R.id.item_house_name);
        item_house_num=itemView.findViewById(R.id.item_house_num);
        item_house_commettee=itemView.findViewById(R.id.item_house_commettee);
        item_house_address=itemView.findViewById(R.id.item_house_address);
    }
}
