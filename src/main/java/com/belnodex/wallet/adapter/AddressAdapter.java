/*
 * Shows each UserAddressInfo as an item_address row with receiver name, mobile, address and email
 * in four TextViews. A new row looks its views up once and stores them in a ViewHolder as its tag.
 * A recycled row takes that holder back and has every field rewritten for its new position.
 */
package com.belnodex.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.UserAddressInfo;

import java.util.List;

/**
 * Delivery address rows: receiver, phone, address and email. The list is kept by reference, so
 * the caller changes it and calls notifyDataSetChanged.
 */
public class AddressAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read on every call, so its current size is the row count and its current items are what get
     * bound.
     */
    private List<UserAddressInfo> mList;

    public AddressAdapter(Context context, List<UserAddressInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an address's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Each new row gets its LayoutInflater from mContext; recycled rows never reach this
            // line.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.mTvMobile = (TextView) convertView.findViewById(R.id.tv_address_mobile);
            holder.mTvAddress = (TextView) convertView.findViewById(R.id.tv_address_detail);
            holder.mTvEmail = (TextView) convertView.findViewById(R.id.tv_address_email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserAddressInfo info = mList.get(position);
        // All four fields are set on every bind, because a recycled row still shows the address it
        // had before.
        holder.mTvName.setText(info.reciever_name);
        holder.mTvMobile.setText(info.mobile);
        holder.mTvAddress.setText(info.address);
        holder.mTvEmail.setText(info.email);
        return convertView;
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvMobile;
        TextView mTvAddress;
        TextView mTvEmail;
    }
}
