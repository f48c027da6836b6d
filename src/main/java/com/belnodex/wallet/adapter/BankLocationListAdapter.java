/*
 * Displays a list of location names as rows holding a single text view. Each row is recycled
 * through a ViewHolder stored as the view's tag, so the layout is inflated and the text view
 * looked up only once per row view.
 */
package com.belnodex.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnodex.wallet.R;

import java.util.List;

public class BankLocationListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List mLocationList;
	private String index = "province" ;

	public BankLocationListAdapter(Context context, List list) {
		this.mContext = context;
		this.mLocationList = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mLocationList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLocationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_province_city_area_list, null);
			holder = new ViewHolder();
			holder.mlocationName = (TextView) convertView.findViewById(R.id.tv_location_name);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each list element is cast to CharSequence, so the list must hold strings or other
		// CharSequence values; any other type fails the cast when the row is bound.
		holder.mlocationName.setText((CharSequence)mLocationList.get(position));
		return convertView;
	}
	
	class ViewHolder {
		public TextView mlocationName;
	}

}
