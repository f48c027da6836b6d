/*
 * Feeds a list of ActivityInfo records into item_activity rows, showing name and description and
 * handing each row's image to VolleySingleton. Rows are recycled: a new row looks up its three
 * views once and keeps them in a ViewHolder stored as its tag, and a reused row takes that holder
 * back. setList swaps in a whole new list and redraws.
 */
package com.belnodex.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.ActivityInfo;
import com.belnodex.wallet.utils.VolleySingleton;

import java.util.List;

/**
 * 活动列表：活动图片、名称和描述
 */
public class ActivityAdapter extends BaseAdapter {
    /**
     * Kept only so every bound row can reach VolleySingleton for its image.
     */
    private Context context;
    private LayoutInflater mInflater;
    private List<ActivityInfo> list;

    public ActivityAdapter(Context c, List<ActivityInfo> llist) {
        context = c;
        list = llist;
        mInflater = LayoutInflater.from(c);
    }

    /**
     * The new reference is stored as given and not copied; it must not be null, since getCount
     * calls size() on it.
     */
    public void setList(List<ActivityInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when setList changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row runs findViewById; a recycled row skips the lookups and
        // reads its holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activity, null);
            holder = new ViewHolder();
            holder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_activity_img);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_activity_name);
            holder.mTvDesc = (TextView) convertView.findViewById(R.id.tv_activity_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityInfo info = list.get(position);
        holder.mTvName.setText(info.activity_name);
        holder.mTvDesc.setText(info.description);
        // banner_blank is passed for both drawable arguments, so the same blank banner is used
        // whichever case the loader applies them to.
        VolleySingleton.getVolleySingleton(context).imageLoader(info.img_url, holder.mIvImg,
                R.drawable.banner_blank, R.drawable.banner_blank);
        return convertView;
    }

    class ViewHolder {
        public ImageView mIvImg;
        public TextView mTvName;
        public TextView mTvDesc;
    }
}
