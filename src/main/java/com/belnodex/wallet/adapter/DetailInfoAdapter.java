/*
 * Fills a list with label and value rows taken from two parallel lists by position, reusing row
 * views through a tag-held holder. The row count is the larger of the two list sizes. Values equal
 * to two specific string resources get a trailing arrow icon; any other value has its icon
 * cleared.
 */
package com.belnodex.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.wallet.R;

import java.util.List;

/**
 * just for project detail 信息数据显示
 */
public class DetailInfoAdapter extends BaseAdapter{
    private Context mContext;
    private List<String> mListName;
    private List<String> mListData;
    private LayoutInflater mInflater;

    public DetailInfoAdapter(Context context, List<String> listName, List<String> listData){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mListName = listName;
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        // The larger size wins: 5 names and 3 values give 5 rows.
        return mListName.size()>mListData.size()?mListName.size():mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the label at that position, not the value.
        return mListName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderData holder;
        if (convertView == null) {// 如果缓存convertView为空，则需要创建View
            // Inflated with no parent; the holder is stored in the tag so recycled views skip the
            // findViewById calls.
            convertView = mInflater.inflate(R.layout.item_project_detail,
                    null);
            holder = new ViewHolderData();
            holder.mTvData = (TextView) convertView.findViewById(R.id.tv_item_data);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        } else {
            // 从Tag中取出缓存的布局
            holder = (ViewHolderData) convertView.getTag();
        }
        // When the value list is empty, value binding is skipped entirely and only the name below
        // is set.
        if (mListData.size() > 0) {
            String str = mListData.get(position);
            if (!TextUtils.isEmpty(str)){
                holder.mTvData.setText(str);
                // Only these two resource strings get the right arrow; the else branch clears it
                // so a recycled row does not keep it.
                if (TextUtils.equals(str, mContext.getString(R.string.safe_three)) ||
                        TextUtils.equals(str,mContext.getString(R.string.detail_document))){
                    holder.mTvData.setCompoundDrawablesWithIntrinsicBounds(0,0,
                            R.drawable.ic_into_item,0);
                } else {
                    holder.mTvData.setCompoundDrawablesWithIntrinsicBounds(0,0,
                            0, 0);
                }
            } else {
                holder.mTvData.setText("");
            }
        }

        // An empty label hides the name view with GONE rather than leaving a blank gap.
        if (!TextUtils.isEmpty(mListName.get(position))){
            holder.mTvName.setVisibility(View.VISIBLE);
            holder.mTvName.setText(mListName.get(position));
        } else {
            holder.mTvName.setVisibility(View.GONE);
            holder.mTvName.setText("");
        }

        return convertView;
    }

    /**
     * Project项目详情页面的ListView的内容
     */
    class ViewHolderData{
        TextView mTvName;
        TextView mTvData;
    }
}
