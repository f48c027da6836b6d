/*
 * Binds private placement entries to rows showing name, rate, asset value and minimum amount, plus
 * a buy button whose state depends on two status flags. On a buyable row the button opens
 * BuyPrivatePlacementActivity with the entry's product_id, or shows a toast and sends a logged-out
 * user to LoginActivity. Rows are recycled through a ViewHolder kept in the view's tag, so each
 * getView call must reset every view and listener it might have changed.
 */
package com.belnodex.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.PrivatePlacement;
import com.belnodex.wallet.homepage.BuyPrivatePlacementActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;

import java.util.List;

public class PrivatePlacementAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater mInflater;
	private List<PrivatePlacement> list;

	public PrivatePlacementAdapter(Context context, List<PrivatePlacement> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_private_placement, null);
			holder = new ViewHolder();
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mIvStatus = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.mTvPerRate = (TextView) convertView.findViewById(R.id.tv_per_rate);
			holder.mTvAssetValue = (TextView) convertView.findViewById(R.id.tv_asset_value);
			holder.mTvBeginAccount = (TextView) convertView.findViewById(R.id.tv_begin_account);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below captures this row's entry directly instead of
		// looking it up again by position.
		final PrivatePlacement item = (PrivatePlacement) getItem(position);
		
		holder.mTvName.setText(item.product_name);
		holder.mTvPerRate.setText(item.product_per_rate);
		holder.mTvAssetValue.setText(item.week_asset_value);
		// A row is buyable only when both status_isol and status_isbuyable equal "1". If either
		// holds anything else, including null, the row shows the grey placeholder state.
		if(TextUtils.equals(item.status_isol, "1") && TextUtils.equals(item.status_isbuyable, "1")){
			holder.mTvBeginAccount.setText(item.min_amount);
			holder.mTvBeginAccount.setTextColor(mContext.getResources().getColor(R.color.color_common_red));
			holder.mIvStatus.setImageResource(R.drawable.bg_btn_buynow);
			holder.mIvStatus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					NBSEventTrace.onClickEvent(arg0);
					if(!PreferenceUtil.getOnlineState(mContext)){
						ToastMaster.makeText(mContext, mContext.getString(R.string.login_first), Toast.LENGTH_LONG);
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, BuyPrivatePlacementActivity.class);
						// The entry's id is passed under the extra key private_placement_id.
						intent.putExtra("private_placement_id", item.product_id);
						LogUtils.logD("hyh ", "private adapter product_id = "+item.product_id);
						mContext.startActivity(intent);
						
					}
				}
			});
			
		}else {
			holder.mTvBeginAccount.setText("——");
			holder.mTvBeginAccount.setTextColor(mContext.getResources().getColor(R.color.c3));
			holder.mIvStatus.setImageResource(R.drawable.bg_btn_cantbuy);
			// Clearing the listener matters because the view may be a recycled buyable row, whose
			// old listener would otherwise still open the buy screen.
			holder.mIvStatus.setOnClickListener(null);
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView mTvName;
		public TextView mTvBeginAccount;
		public TextView mTvAssetValue;
		public TextView mTvPerRate;
		public ImageView mIvStatus;
	}

	/**
	 * Swaps in a new list reference and redraws every row.
	 */
	public void setList(List<PrivatePlacement> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
