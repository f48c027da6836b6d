/*
 * Binds product entries to list rows showing name, rate, period and remaining count, picking the
 * text layout by product_style and the buy button state by status and pro_num. On a buyable row
 * the button sends a logged-out user to login; otherwise, if no request is pending, it asks the
 * server for the user type through GetIsFirstUserVolley. The reply either shows a warning dialog
 * or opens TenderActivity with the tapped product's fields. The tap and the callback share
 * mIsLoading and mClickProduct, so only one request runs at a time and the callback works on the
 * product stored at tap time.
 */
package com.belnodex.wallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.Product;
import com.belnodex.wallet.homepage.TenderActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Product list rows with a buy button. mIsLoading is true while no user-type request is running
 * and false from the tap that sends one until its reply or failure arrives.
 */
public class MoreProductAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call to the entry currently being bound.
	 */
	private Product product;
	Context context;
	private List<Product> list;
	private LayoutInflater mInflater;
	boolean mIsLoading = true;
	/**
	 * Set when the user-type request is sent. The reply reads this instead of a position, so it
	 * uses the tapped product even if setList replaces the list before the reply arrives.
	 */
	Product mClickProduct ;
	
	
	public MoreProductAdapter(Context context, List<Product> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		// Inflates and looks up the views only when no recycled row is passed in; otherwise the
		// holder comes back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_child_product, null);
			holder = new ViewHolder();
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_child_name);
			holder.mTvPeriod = (TextView) convertView.findViewById(R.id.tv_item_child_period);
			holder.mTvPer = (TextView) convertView.findViewById(R.id.tv_item_child_per);
			holder.mTvperUnit = (TextView) convertView.findViewById(R.id.tv_item_child_per_unit);
			holder.mTvFloatInfo = (TextView) convertView.findViewById(R.id.tv_item_child_float_info);
			holder.mTvTenderCount = (TextView) convertView.findViewById(R.id.tv_item_child_tenderccount);
			holder.childTenderMinAccount = (TextView) convertView.findViewById(R.id.tv_item_child_tender_account_min);
			holder.childTenderMaxAccount = (TextView) convertView.findViewById(R.id.tv_item_child_tender_account_max);
			holder.mTvHotStatus = (ImageView) convertView.findViewById(R.id.iv_item_child_hotstatus);
			holder.mIvContBuy = (ImageView) convertView.findViewById(R.id.iv_item_child_buy_status);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(product != null){
			product = null;
			product = new Product();
		}
		product = (Product) getItem(position);
		holder.mTvName.setText(product.name);
		holder.mTvTenderCount.setText(String.format(context.getString(R.string.borrow_tender_count_info), product.tender_times));
		holder.childTenderMinAccount.setText(String.format(context.getString(R.string.detail_lowest_price), product.unit_price));

		// Each style fills the rate, float info and period differently. A style matching none of
		// the four sets none of these views.
		if (TextUtils.equals(product.product_style, "end")) {
			holder.mTvPer.setText(product.product_per_rate);
			holder.mTvFloatInfo.setText(context.getString(R.string.year_per_text));
			holder.mTvPeriod.setText(String.format(context.getString(R.string.borrow_peroid_info),product.period_lang,product.period_type));
			holder.childTenderMaxAccount.setText(String.format(context.getString(R.string.pro_num_text), product.pro_num));
		}else if (TextUtils.equals(product.product_style, "tad")) {
			holder.mTvPer.setText(product.start_pr);
			holder.mTvFloatInfo.setVisibility(View.VISIBLE);
			holder.mTvFloatInfo.setText(String.format(context.getString(R.string.child_float_info), product.float_period,
					product.float_pr + "%", product.product_per_rate + "%"));
			holder.mTvPeriod.setText(String.format(context.getString(R.string.child_tad_peroid), product.frost_period, product.period_type));
			holder.childTenderMaxAccount.setText(String.format(context.getString(R.string.pro_num_text), product.pro_num));
		}else if (TextUtils.equals(product.product_style, "tid")) {
			holder.mTvPer.setText(product.product_per_rate);
			holder.mTvFloatInfo.setText(context.getString(R.string.year_per_text));
			holder.mTvPeriod.setText(context.getString(R.string.tid_text));
			holder.childTenderMaxAccount.setText(String.format(context.getString(R.string.pro_num_text), product.pro_num));
		}else if(TextUtils.equals(product.product_style, "current_deposit")){
			holder.childTenderMaxAccount.setText(String.format(context.getString(R.string.tender_max_account), product.buy_ed_eu_limit));
			try {
				float per = Float.valueOf(product.start_pr)+ Float.valueOf(product.float_pr);
				holder.mTvPer.setText(String.valueOf(Utils.FormatFloatToStr(per)));
			} catch (Exception e) {
			}
			
			holder.mTvFloatInfo.setText(context.getString(R.string.cd_yield_name_list));
			holder.mTvPeriod.setText(String.format(context.getString(R.string.child_tad_peroid), product.frost_period,product.period_type));
		}

		// pro_num stays 0 when the string is empty or is the literal "null". That sends the row to
		// the not-buyable branch below; both cases are only logged.
		int pro_num = 0;
		if (!TextUtils.isEmpty(product.pro_num)) {
			if(TextUtils.equals(product.pro_num, "null")){
				LogUtils.logD("hyh", "name in="+product.name+";id = "+product.product_nid);
			}else{
				pro_num = Integer.valueOf(product.pro_num);
			}
		}else{
			LogUtils.logD("hyh", "name out="+product.name+";id = "+product.product_nid);
		}
		// 按钮状态
		if (TextUtils.equals(product.status, "3") && pro_num > 0) {
			// A row is buyable only when status is "3" and pro_num is positive. For example,
			// status "3" with pro_num "0" shows the sold-out image.
			holder.mIvContBuy.setImageResource(R.drawable.bg_btn_buynow);
			holder.mTvPeriod.setBackgroundResource(R.drawable.bg_palered_circle_border);
			holder.mTvPeriod.setTextColor(context.getResources().getColor(R.color.color_common_red));
			holder.mTvPer.setTextColor(context.getResources().getColor(R.color.color_common_red));
			holder.mTvperUnit.setTextColor(context.getResources().getColor(R.color.color_common_red));
			
			// product_type "1" shows the hot badge. The same value later makes the reply check the
			// user type before allowing a purchase.
			if(TextUtils.equals(product.product_type, "1")){
				holder.mTvHotStatus.setVisibility(View.VISIBLE);
			}else{
				holder.mTvHotStatus.setVisibility(View.GONE);
			}
			holder.mIvContBuy.setClickable(true);
			// The listener captures the position rather than the product, so GetIsFirstUserVolley
			// resolves the product from whatever list is current at tap time.
			holder.mIvContBuy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					NBSEventTrace.onClickEvent(arg0);
					// Logged-out users go straight to LoginActivity without a server request.
					if(!PreferenceUtil.getOnlineState(context)){
						Intent loginIntent = new Intent(context,LoginActivity.class);
						context.startActivity(loginIntent);
					}else{
						// A tap while a request is pending only shows a loading toast.
						if(mIsLoading){
							GetIsFirstUserVolley(position);
						}else{
							ToastMaster.makeText(context, "加载中，请稍后", Toast.LENGTH_LONG);
						}
					}
				
				}
			});
		} else {
			// When not buyable, the text is greyed, the sold-out image is shown, and the remaining
			// count reads 0 whatever pro_num holds.
			holder.mTvHotStatus.setVisibility(View.GONE);
			holder.mIvContBuy.setImageResource(R.drawable.ic_status_over);
			holder.mIvContBuy.setClickable(false);
			holder.mTvPeriod.setBackgroundResource(R.drawable.tv_grey_apr_bg);
			holder.mTvPeriod.setTextColor(context.getResources().getColor(R.color.c2));
			holder.mTvPer.setTextColor(context.getResources().getColor(R.color.c2));
			holder.mTvperUnit.setTextColor(context.getResources().getColor(R.color.c2));
			holder.childTenderMaxAccount.setText(String.format(context.getString(R.string.pro_num_text), 0));
		
		}

		return convertView;
	}

	class ViewHolder {
		public TextView mTvName;
		public TextView mTvPeriod;
		public TextView mTvPer;
		public TextView mTvperUnit;
		public TextView mTvFloatInfo;
		public TextView mTvTenderCount;
		public TextView childTenderMinAccount;
		public TextView childTenderMaxAccount;
		public ImageView mTvHotStatus;
		public ImageView mIvContBuy;
	}

	/**
	 * Stores the given list reference and redraws. Later changes made to that same list need
	 * another notifyDataSetChanged to show.
	 */
	public void setList(List<Product> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Reads only params[0], as a row position. It blocks further taps, stores the tapped product
	 * and sends a GET for the user type with the saved token. The context is cast to Activity, so
	 * the adapter must be built with an Activity.
	 */
	final void GetIsFirstUserVolley(final Integer... params) {
		String url = Const.GET_USER_TYPE;
		mIsLoading = false;
		mClickProduct = (Product) getItem(params[0]);
		VolleySingleton.sendGetRequestString((Activity)context, url, PreferenceUtil.getUserToken(context),
				null, new VolleySingleton.VolleyJsonCallback() {
					@Override
					public void onSuccess(JSONObject data) {

						// Taps are re-enabled as soon as a reply or a failure arrives, before
						// parsing, so a JSON error still unlocks the button.
						mIsLoading = true;
						

						if (context != null) {
							try {
								// Only a status of "0" is acted on; any other status ends the tap
								// with no feedback.
								if (TextUtils.equals(data.getString("status"), "0")) {
									int  user_type = data.getInt("data");
									LogUtils.logD("用户类型："+user_type);
									if(user_type != 1 && TextUtils.equals(mClickProduct.product_type, "1")){
										// A user whose type is not 1 cannot buy product_type "1"
										// items. The warning dialog's button handlers are empty.
										DialogUtil.confirmDialog(context,
												context.getString(R.string.cant_buy_warnning),
												context.getString(R.string.showmsgdialog_ok), "",
												new OnClickDialogBtnListener() {

													@Override
													public void onOkClick() {
													}

													@Override
													public void onCancelClick() {
													}
												}).show();
										
									}else{
										// The price, id, remaining count, name, max tender count
										// and style go to TenderActivity, with product_nid sent
										// under the key borrow_nid.
										Intent intent = new Intent(context, TenderActivity.class);
										if(mClickProduct != null ){
											intent.putExtra("unit_price", mClickProduct.unit_price);
											intent.putExtra("borrow_nid", mClickProduct.product_nid);
											intent.putExtra("pro_num", mClickProduct.pro_num);
											intent.putExtra("name", mClickProduct.name);
											intent.putExtra("tender_num_max", mClickProduct.tender_num_max);
											intent.putExtra("type", mClickProduct.product_style);
											context.startActivity(intent);;
										}
									}
								}
							} catch (JSONException e) {
								// A missing or mistyped status or data field ends here with a
								// data-error toast. A BadTokenException from showing the dialog on
								// a window that is gone is ignored.
								ToastMaster.makeText(context,context.getString(R.string.data_exception),Toast.LENGTH_LONG);
							}catch (WindowManager.BadTokenException e) {
								
							}
						}//end null
					}

					@Override
					public void onError() {
						// A failed request also re-enables taps, with no message to the user.
						mIsLoading = true;
					}
				});

	}
	
	

}
