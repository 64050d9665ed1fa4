/*
 * Backs an auto-complete dropdown of community entities, showing the part of a source list that a
 * filter narrows by a case-insensitive substring match on each entity's name. mDatas holds the
 * full list and mFilterDatas the list the rows are drawn from. The constructor and refresh point
 * both at the same list until a filter run replaces mFilterDatas with a new list. The filter
 * builds its result in performFiltering and hands it to publishResults, which swaps it in and
 * notifies the view. Row clicks go to an optional AdapterView listener with the row's position.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.CommunityEntity;
import com.zalsanex.smcommunity.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteAdapter extends BaseAdapter implements Filterable {
    private String mShowKey;
    private final Object mLock = new Object();
    private List<CommunityEntity> mDatas;
    private List<CommunityEntity> mFilterDatas;
    private ArrayFilter mFilter;
    /**
     * Upper bound on matches kept per filter run; zero or less turns the cap off.
     */
    private int maxMatch = 100;
    private Context mContext;
    private AdapterView.OnItemClickListener onItemClickListener;

    public AutocompleteAdapter(Context context, List<CommunityEntity> datas) {
        mContext = context;
        mDatas = datas;
        this.mFilterDatas = mDatas;
    }

    /**
     * Resets both lists to the new data and drops any earlier filter result. It does not notify
     * the view, so the caller must trigger a redraw or a new filter run.
     */
    public void refresh(List<CommunityEntity> datas) {
        mDatas = datas;
        this.mFilterDatas = mDatas;
    }

    /**
     * Returns the list the rows are drawn from: the full list after construction or refresh, the
     * latest filter result, or null after a filter run that found nothing.
     */
    public List<CommunityEntity> getFilterDatas() {
        return mFilterDatas;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // mFilterDatas becomes null when a filter run finds no matches, so the count falls to zero
        // instead of throwing.
        if (mFilterDatas == null) {
            return 0;
        }
        return mFilterDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mFilterDatas.get(i);
    }

    /**
     * Every row reports id 0, and the click listener receives that value as its id argument.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Reuses convertView and its tagged ViewHolder when one is given, otherwise inflates a new
     * row. The click casts parent to AdapterView, so the adapter must be shown by an AdapterView
     * or the click throws ClassCastException.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_community, null);
            viewHolder.name = itemView.findViewById(R.id.tv_item_community);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        CommunityEntity communityEntity = mFilterDatas.get(position);
        viewHolder.name.setText(communityEntity.getName());
        // A fresh listener is attached on every bind so it captures the current position; a
        // recycled view would otherwise report its old row.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((AdapterView<?>) parent, view, position, getItemId(position));
                }
            }
        });
        return itemView;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and then reused, so every caller shares the same filter instance.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    class ViewHolder {
        TextView name;
    }


    /**
     * Per the Filter contract, performFiltering runs on a worker thread and publishResults on the
     * UI thread.
     */
    private class ArrayFilter extends Filter {
        //执行过滤操作
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // A null or empty prefix yields a copy of the whole source list, so later changes to
            // the result do not touch mDatas.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<CommunityEntity> list = new ArrayList<CommunityEntity>();
                    list.addAll(mDatas);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both sides are lowercased and matched anywhere in the name, not only at its
                // start: "park" matches "Green Park".
                String prefixString = prefix.toString().toLowerCase();
                final int count = mDatas.size();
                final ArrayList<CommunityEntity> newValues = new ArrayList<CommunityEntity>(count);
                for (int i = 0; i < count; i++) {
                    final CommunityEntity value = mDatas.get(i);
                    String valueText = value.getName();
                    // Entities with empty names are skipped, and the cap is checked only after a
                    // non-empty name.
                    if (!StringUtils.isEmpty(valueText)) {
                        //First match against the whole,non splitted value
                        if (valueText.toLowerCase().contains(prefixString)) {
                            newValues.add(value);
                        }
                        // With maxMatch 100 the loop breaks as soon as the result holds 100
                        // entries, since 100 > 99; the remaining items are never examined.
                        if (maxMatch > 0) {//limit the count of matches
                            if (newValues.size() > maxMatch - 1) {
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        //在publishResults方法中更新原始数据，这样数据就会同步显示到UI上，更新数据显示
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty result replaces the shown list. An empty one invalidates the view and
            // sets the shown list to null, which getCount turns into zero rows.
            if (results.count > 0) {
                mFilterDatas = (List<CommunityEntity>) results.values;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
                mFilterDatas = null;
            }
        }

        public void refresh() {

        }
    }

    /**
     * mShowKey is only stored and returned; no other code in this class reads it.
     */
    public String getmShowKey() {
        return mShowKey;
    }

    public void setmShowKey(String mShowKey) {
        this.mShowKey = mShowKey;
    }
}
