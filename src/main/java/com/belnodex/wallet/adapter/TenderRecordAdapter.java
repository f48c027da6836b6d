/*
 * Binds tender records into rows that show a masked user name, the amount formatted by
 * Utils.NumTwoFormat and the first ten characters of addtime.
 */
package com.belnodex.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.TenderInfo;
import com.belnodex.wallet.utils.Utils;

import java.util.List;

public class TenderRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<TenderInfo> list;

    public TenderRecordAdapter(Context c, List<TenderInfo> llist) {
        context = c;
        list = llist;
        mInflater = LayoutInflater.from(c);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles convertView, with the three text views kept in the ViewHolder tag.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_tender_recoder,
                    null);
            holder.mTvUserName = (TextView) convertView
                    .findViewById(R.id.tv_name_item_recoder);
            holder.mTvAccount = (TextView) convertView
                    .findViewById(R.id.tv_account_item_recoder);
            holder.mTvDate = (TextView) convertView
                    .findViewById(R.id.tv_date_item_recoder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String username = list.get(position).username;
        StringBuffer contentBuffer = new StringBuffer();
        // A name longer than two characters keeps its first and last characters, so "alice" gives
        // "a**e". Otherwise the result is "*" plus the first character, so "bo" gives "*b". An
        // empty name makes substring throw StringIndexOutOfBoundsException, and a null name throws
        // NullPointerException.
        if (username.length() > 2) {
            contentBuffer.append(username.substring(0, 1)).append("**")
                    .append(username.substring(username.length() - 1));
        } else {
            contentBuffer.append("*").append(username.substring(0, 1));
        }
        // Both the name and amount text are padded with two leading spaces.
        holder.mTvUserName.setText("  " + contentBuffer);
        holder.mTvAccount.setText("  "
                + Utils.NumTwoFormat(list.get(position).account));
        String addtime = list.get(position).addtime;
        // addtime needs at least ten characters, or subSequence throws; longer values are cut to
        // their first ten.
        holder.mTvDate.setText(addtime.subSequence(0, 10));
        return convertView;
    }

    class ViewHolder {
        TextView mTvUserName;
        TextView mTvAccount;
        TextView mTvDate;
    }
}
