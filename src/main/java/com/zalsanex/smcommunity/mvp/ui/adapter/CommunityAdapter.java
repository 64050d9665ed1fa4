/*
 * Lists community entities in a RecyclerView and highlights the current search text inside each
 * name. setSearchContent stores the key that setData reads later. With a non-empty key, the
 * matching part of the name is coloured through StringUtils and a search icon is shown; otherwise
 * the plain name and a location icon are shown. A click on a row's location area passes that row's
 * entity to the OnItemClickListener with index 0. setSearchContent does not notify the adapter, so
 * callers refresh the list themselves for a new key to show.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.CommunityEntity;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.utils.StringUtils;

import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.MyViewHolder> {
   public List<CommunityEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts empty, so rows are drawn plain until a key is set.
     */
    public String searchContent = "";
    private Context context;

    public CommunityAdapter(Context context, List<CommunityEntity> mDatas) {
   	this.context = context;
        this.mDatas = mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_item_community, parent, false));
        Log.e("adapter", "创建一个item");
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // setData and setEvent receive the same entity for this position.
        holder.setData(mDatas.get(position));
        holder.setEvent(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_community;
        LinearLayout ll_location_item;
        ImageView iv_search, iv_location;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_community = itemView.findViewById(R.id.tv_item_community);
            ll_location_item = itemView.findViewById(R.id.ll_location_item);
            iv_search = itemView.findViewById(R.id.iv_search);
        }

        public void setData(CommunityEntity data) {
            // StringUtils sets the text itself in this branch, so no setText follows; the key, the
            // name and a colour string are passed to it.
            if (!StringUtils.isEmpty(searchContent)) {
                StringUtils.StringInterceptionChangeRed(tv_item_community, data.getName(), searchContent, "", "#409EFF");
                iv_search.setImageResource(R.mipmap.icon_positioning_search);
            } else {
                iv_search.setImageResource(R.mipmap.icon_positioning_location);
                tv_item_community.setText(data.getName());
            }
        }

        /**
         * A new listener is attached on each bind so it holds the entity of the current position.
         * The index passed is always 0, so listeners must tell rows apart by the entity.
         */
        public void setEvent(CommunityEntity data) {
            ll_location_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(data, 0);
                    }
                }
            });
        }

    }
    /**
     * Only stores the key; the rows already bound keep their old highlighting until they are
     * rebound.
     */
    public void setSearchContent(String key) {

        searchContent = key;

    }
}
