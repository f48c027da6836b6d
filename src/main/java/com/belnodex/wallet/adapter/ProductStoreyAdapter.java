/*
 * Binds a two-level product list to an expandable list view, where group rows show a group name
 * and child rows show one product's terms, rate and sale state. Group i's children are
 * childList.get(i), so the two lists must stay index-aligned, and setData swaps them together.
 * Each child row is filled by product_style. When the product is on sale, the row gets a buy
 * button whose tap either opens login or asks the server for the user type. The reply decides
 * between a warning dialog and the tender screen. The mIsLoading flag is shared by the click
 * handler and the request callbacks and lets only one user-type request run at a time.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.Product;
import com.belnodex.wallet.entity.ProductGroupInfo;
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

public class ProductStoreyAdapter extends BaseExpandableListAdapter {

	/**
	 * Outer list of groups; its size is the group count and its order fixes the group positions
	 * used to index childList.
	 */
	private List<ProductGroupInfo> groupList;
	/**
	 * One inner list per group, at the same index as its group in groupList; a missing entry makes
	 * getChildrenCount and getChild throw.
	 */
	private List<List<Product>> childList;
	private LayoutInflater mInflater;
	Context mContext;
	/**
	 * Scratch reference overwritten on every child bind, so it only describes the row being bound
	 * at that moment; click handlers look the product up again by position instead of reading this
	 * field.
	 */
	private Product product;
	/**
	 * True while no user-type request is in flight; GetIsFirstUserVolley clears it and both
	 * callbacks set it back.
	 */
	boolean mIsLoading = true;

	public ProductStoreyAdapter(Context context, List<ProductGroupInfo> groupList, List<List<Product>> childList) {
		this.mContext = context;
		this.groupList = groupList;
		this.childList = childList;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the given lists as they are and redraws, so the caller must not keep mutating them
	 * without calling this or notifying again.
	 */
	public void setData(List<ProductGroupInfo> groupList, List<List<Product>> childList) {
		this.groupList = groupList;
		this.childList = childList;
		notifyDataSetChanged();

	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if groupPosition has no matching inner list, which is why childList must be as
		// long as groupList.
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds below reports false: the same id can
		// name a different item after setData.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// The view-holder pattern caches the lookups on the inflated row's tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group_product, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.groupName = (TextView) convertView.findViewById(R.id.tv_item_groud_name);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.groupName.setText(groupList.get(groupPosition).name);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_child_product, null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.childName = (TextView) convertView.findViewById(R.id.tv_item_child_name);
			childViewHolder.childPeriod = (TextView) convertView.findViewById(R.id.tv_item_child_period);
			childViewHolder.childPer = (TextView) convertView.findViewById(R.id.tv_item_child_per);
			childViewHolder.childPerUnit = (TextView) convertView.findViewById(R.id.tv_item_child_per_unit);
			childViewHolder.childFloatInfo = (TextView) convertView.findViewById(R.id.tv_item_child_float_info);
			childViewHolder.childTenderCount = (TextView) convertView.findViewById(R.id.tv_item_child_tenderccount);
			childViewHolder.childTenderMinAccount = (TextView) convertView.findViewById(R.id.tv_item_child_tender_account_min);
			childViewHolder.childTenderMaxAccount = (TextView) convertView.findViewById(R.id.tv_item_child_tender_account_max);
			childViewHolder.childHotStatus = (ImageView) convertView.findViewById(R.id.iv_item_child_hotstatus);
			childViewHolder.childContBuy = (ImageView) convertView.findViewById(R.id.iv_item_child_buy_status);
			childViewHolder.childEmpty = (ImageView) convertView.findViewById(R.id.iv_item_child_wait);
			childViewHolder.v1 = convertView.findViewById(R.id.v1);
			childViewHolder.v2 = convertView.findViewById(R.id.v2);

			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		product = new Product();
		product = (Product) getChild(groupPosition, childPosition);

		// A product named "empty_product" is a placeholder that shows only the waiting image; the
		// other views stay INVISIBLE, not GONE, so the row keeps its height.
		if (TextUtils.equals(product.name, "empty_product")) {
			childViewHolder.childEmpty.setVisibility(View.VISIBLE);
			childViewHolder.childName.setVisibility(View.INVISIBLE);
			childViewHolder.childPeriod.setVisibility(View.INVISIBLE);
			childViewHolder.childPer.setVisibility(View.INVISIBLE);
			childViewHolder.childPerUnit.setVisibility(View.INVISIBLE);
			childViewHolder.childFloatInfo.setVisibility(View.INVISIBLE);
			childViewHolder.childTenderCount.setVisibility(View.INVISIBLE);
			childViewHolder.childTenderMinAccount.setVisibility(View.INVISIBLE);
			childViewHolder.childTenderMaxAccount.setVisibility(View.INVISIBLE);
			childViewHolder.childHotStatus.setVisibility(View.INVISIBLE);
			childViewHolder.childContBuy.setVisibility(View.INVISIBLE);
			childViewHolder.v1.setVisibility(View.INVISIBLE);
			childViewHolder.v2.setVisibility(View.INVISIBLE);

		} else {
			// Each recycled row may come from a placeholder, so every view hidden above is shown
			// again here before the real data is written.
			childViewHolder.childEmpty.setVisibility(View.GONE);
			childViewHolder.childName.setVisibility(View.VISIBLE);
			childViewHolder.childPeriod.setVisibility(View.VISIBLE);
			childViewHolder.childPer.setVisibility(View.VISIBLE);
			childViewHolder.childPerUnit.setVisibility(View.VISIBLE);
			childViewHolder.childFloatInfo.setVisibility(View.VISIBLE);
			childViewHolder.childTenderCount.setVisibility(View.VISIBLE);
			childViewHolder.childTenderMinAccount.setVisibility(View.VISIBLE);
			childViewHolder.childTenderMaxAccount.setVisibility(View.VISIBLE);
			childViewHolder.childHotStatus.setVisibility(View.VISIBLE);
			childViewHolder.childContBuy.setVisibility(View.VISIBLE);

			childViewHolder.childName.setText(product.name);
			childViewHolder.childTenderCount.setText(String.format(mContext.getString(R.string.borrow_tender_count_info), product.tender_times));
			childViewHolder.childTenderMinAccount.setText(String.format(mContext.getString(R.string.detail_lowest_price), product.unit_price));
			// The style picks what the rate, float info and period fields show; "end" and "tid"
			// show product_per_rate with a yearly label, and "tid" uses a fixed period text. A
			// style outside these four leaves those fields with whatever a recycled row held.
			if (TextUtils.equals(product.product_style, "end")) {
				childViewHolder.childTenderMaxAccount.setText(String.format(mContext.getString(R.string.pro_num_text), product.pro_num));
				childViewHolder.childPer.setText(product.product_per_rate);
				childViewHolder.childFloatInfo.setText(mContext.getString(R.string.year_per_text));
				childViewHolder.childPeriod.setText(String.format(mContext.getString(R.string.borrow_peroid_info), product.period_lang, product.period_type));
			} else if (TextUtils.equals(product.product_style, "tad")) {
				childViewHolder.childTenderMaxAccount.setText(String.format(mContext.getString(R.string.pro_num_text), product.pro_num));
				childViewHolder.childPer.setText(product.start_pr);
				childViewHolder.childFloatInfo.setVisibility(View.VISIBLE);
				childViewHolder.childFloatInfo.setText(String.format(mContext.getString(R.string.child_float_info), product.float_period, product.float_pr + "%", product.product_per_rate + "%"));
				childViewHolder.childPeriod.setText(String.format(mContext.getString(R.string.child_tad_peroid), product.frost_period, product.period_type));

			} else if (TextUtils.equals(product.product_style, "tid")) {
				childViewHolder.childTenderMaxAccount.setText(String.format(mContext.getString(R.string.pro_num_text), product.pro_num));
				childViewHolder.childPer.setText(product.product_per_rate);
				childViewHolder.childFloatInfo.setText(mContext.getString(R.string.year_per_text));
				childViewHolder.childPeriod.setText(mContext.getString(R.string.tid_text));
			} else if (TextUtils.equals(product.product_style, "current_deposit")) {
				// For "current_deposit" the shown rate is start_pr plus float_pr, e.g. "5.0" and
				// "1.5" give 6.5. If either fails to parse, the exception is swallowed and
				// childPer keeps its previous text.
				childViewHolder.childTenderMaxAccount.setText(String.format(mContext.getString(R.string.tender_max_account), product.buy_ed_eu_limit));
				try {
					float apr = Float.valueOf(product.start_pr) + Float.valueOf(product.float_pr);
					childViewHolder.childPer.setText(Utils.FormatFloatToStr(apr));
				} catch (Exception e) {

				}
				childViewHolder.childFloatInfo.setText(mContext.getString(R.string.cd_yield_name_list));

				childViewHolder.childPeriod.setText(String.format(mContext.getString(R.string.child_tad_peroid), product.frost_period, product.period_type));
			}

			// pro_num must be empty or an integer string. Empty counts as 0, so the row is then
			// shown as not on sale.
			int pro_num = 0;
			if (!TextUtils.isEmpty(product.pro_num))
				pro_num = Integer.valueOf(product.pro_num);
			// Only status "3" with stock left is buyable: status "3" and pro_num "12" get the buy
			// image and red rate, while status "3" and pro_num "0" fall to the greyed branch.
			if (TextUtils.equals(product.status, "3") && pro_num > 0) {
				childViewHolder.childContBuy.setImageResource(R.drawable.bg_btn_buynow);
				childViewHolder.childPeriod.setBackgroundResource(R.drawable.bg_palered_circle_border);
				childViewHolder.childPer.setTextColor(mContext.getResources().getColor(R.color.color_common_red));
				childViewHolder.childPerUnit.setTextColor(mContext.getResources().getColor(R.color.color_common_red));
				// product_type "1" marks the products that get the hot badge; the same value later
				// triggers the user-type check in the request callback.
				if (TextUtils.equals(product.product_type, "1")) {
					childViewHolder.childHotStatus.setVisibility(View.VISIBLE);
				} else {
					childViewHolder.childHotStatus.setVisibility(View.GONE);
				}
				// The listener captures groupPosition and childPosition rather than the product,
				// so the tap resolves whatever product sits at that position when it fires.
				childViewHolder.childContBuy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSEventTrace.onClickEvent(view);
						// Logged-out users go straight to login and no request is sent.
						if (!PreferenceUtil.getOnlineState(mContext)) {
							Intent intent = new Intent(mContext, LoginActivity.class);
							mContext.startActivity(intent);
						} else {
							if (mIsLoading) {
								GetIsFirstUserVolley(groupPosition, childPosition);
							} else ToastMaster.makeText(mContext,"加载中，请稍后",Toast.LENGTH_LONG);
						}
					}
				});
			} else {
				childViewHolder.childHotStatus.setVisibility(View.GONE);
				// The listener is removed so a recycled row that was buyable before does not keep
				// a live buy button.
				childViewHolder.childContBuy.setOnClickListener(null);
				childViewHolder.childContBuy.setImageResource(R.drawable.ic_status_over);
				childViewHolder.childPeriod.setBackgroundResource(R.drawable.tv_grey_apr_bg);
				childViewHolder.childPeriod.setTextColor(mContext.getResources().getColor(R.color.c2));
				childViewHolder.childPer.setTextColor(mContext.getResources().getColor(R.color.c2));
				childViewHolder.childPerUnit.setTextColor(mContext.getResources().getColor(R.color.c2));
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	Product mClickProduct;

	/**
	 * Expects two positions, group first and child second. mIsLoading is cleared here and set
	 * again in onSuccess or onError, so until then further taps show the "loading" toast instead
	 * of sending a second request.
	 */
	final void GetIsFirstUserVolley(final Integer... integers) {
		mIsLoading = false;
		// Captured into a field because the callback runs later, after the shared product field
		// has been overwritten by other row binds.
		mClickProduct = (Product) getChild(integers[0], integers[1]);
		String url = Const.GET_USER_TYPE;
		// The cast requires the adapter to have been built with an Activity context; any other
		// Context throws ClassCastException here.
		VolleySingleton.sendGetRequestString((Activity) mContext, url, PreferenceUtil.getUserToken(mContext), null, new VolleySingleton.VolleyJsonCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				mIsLoading = true;
				if (mContext != null) {
					try {
						// Only status "0" is acted on. Any other status, or a missing data field,
						// does nothing beyond re-enabling taps.
						if (TextUtils.equals(response.getString("status"), "0")) {
							int data = response.getInt("data");
							LogUtils.logD("用户类型：" + data);
							// A product of type "1" is refused with a dialog unless the server
							// reports user type 1; every other product, or user type 1, goes on to
							// the tender screen.
							if (data != 1 && TextUtils.equals(mClickProduct.product_type,"1")) {
								DialogUtil.confirmDialog(mContext, mContext.getString(R.string.cant_buy_warnning), mContext.getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
									@Override
									public void onOkClick() {
									}

									@Override
									public void onCancelClick() {
									}
								}).show();
							} else {
								// The extras carry the tapped product's price, id, stock, name,
								// purchase cap and style, so the tender screen can work without
								// reloading the product.
								Intent intent = new Intent(mContext, TenderActivity.class);
								if (mClickProduct != null) {
									intent.putExtra("unit_price", mClickProduct.unit_price);
									LogUtils.logD("name = " + mClickProduct.name);
									LogUtils.logD("单价：" + mClickProduct.unit_price);

									intent.putExtra("borrow_nid", mClickProduct.product_nid);
									intent.putExtra("pro_num", mClickProduct.pro_num);
									intent.putExtra("name", mClickProduct.name);
									intent.putExtra("tender_num_max", mClickProduct.tender_num_max);
									intent.putExtra("type", mClickProduct.product_style);
									mContext.startActivity(intent);
								}
							}
						}

					} catch (JSONException e) {
						// A missing or mistyped JSON field shows the data-error toast; mIsLoading
						// was already reset above, so taps still work.
						ToastMaster.makeText(mContext, mContext.getString(R.string.data_exception), Toast.LENGTH_LONG);
					} catch (WindowManager.BadTokenException e) {
					}
				}
			}

			@Override
			public void onError() {
				// Only resets the flag, so a failed request is silent but the button can be tapped
				// again.
				mIsLoading = true;
			}
		});

	}

	/**
	 * Caches the group title view on a recycled group row.
	 */
	class GroupViewHolder {
		TextView groupName;
	}

	/**
	 * Caches every view of a child row so getChildView can toggle and refill them without repeated
	 * lookups.
	 */
	class ChildViewHolder {
		TextView childName;
		TextView childPeriod;//期限和周期
		TextView childPer;
		TextView childPerUnit;
		TextView childFloatInfo;
		TextView childTenderCount;
		TextView childTenderMinAccount;
		TextView childTenderMaxAccount;
		ImageView childHotStatus;
		ImageView childContBuy;
		ImageView childEmpty;
		View v1, v2;
	}

}
