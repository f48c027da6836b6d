/*
 * Paged list of the user's withdrawal records, with a cancel button on rows still in process.
 * onActivityCreated sets up the views once and requests page 0. Each reply reaches showJsonData
 * through CashRecordsLoadCallback, which adds the parsed CashRecoder entries to mListData and then
 * creates or refreshes CashRecordsAdapter. Pulling up raises mPage and requests the next page;
 * pull-down is switched off. A row with status "0" gets a CashRecordsCancelListener, and
 * revokeCashVolley posts mParamMap to Const.REVOKE_CASH_URL with a CashRecordsRevokeCallback.
 */
package com.belnodex.wallet.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.user.CashRecordsCancelListener;
import com.belnodex.wallet.user.CashRecordsLoadCallback;
import com.belnodex.wallet.user.CashRecordsRevokeCallback;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DateUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录：处理中（status "0"）的提现可撤销
 *
 */

public class TransDetailsWithdrawalFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener {

	private View rootView;
	private CashRecordsAdapter mAdapter;
	private PullableListView mListView;
	private PullToRefreshLayout mRefreshLayout;
	private List<CashRecoder> mListData;
	private TextView mTvNoRecoder;
	private ImageView mIvNorecoder;
	/**
	 * Zero-based page number sent as pageNum. It only grows in this class, and the value 0 is what
	 * makes showJsonData replace the list instead of appending to it.
	 */
	public int mPage = 0;
	/** 撤销提现的参数（nid） */
	public Map<String, String> mParamMap;

	/**
	 * Becomes true after the first onActivityCreated, so a later recreation of the fragment's view
	 * reuses the cached rootView, list, adapter and data without sending a new request.
	 */
	private boolean isOnCreate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the host activity, not the fragment, with MainApplication.
		MainApplication.getApplication().addActivity(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once per fragment instance and reused. Inflating with a null root
		// means the container's layout params are not applied.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_recoder_list, null);
		}
		// A cached view can still be attached to its old parent. Detaching it first avoids the
		// IllegalStateException thrown when a view that already has a parent is added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(!isOnCreate) {
			mListView = (PullableListView) rootView.findViewById(R.id.xlv_recoder);
			mListView.setCanPullUp(true);
			// Only pull-up loading is enabled, which is why onRefresh can stay empty.
			mListView.setCanPullDown(false);

			mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);

			mRefreshLayout.setOnRefreshListener(this);

			mListData = new ArrayList<CashRecoder>();

			mTvNoRecoder = (TextView) rootView.findViewById(R.id.tv_norecoder);
			mIvNorecoder = (ImageView) rootView.findViewById(R.id.iv_norecoder);

			// First request; mPage is still 0 here.
			loadDataVolley();
		}

		isOnCreate = true;
	}

	/**
	 * 解析数据
	 */
	public final void showJsonData(String string) {
		// A null or empty reply is ignored completely: the list is not cleared and no view
		// changes.
		if (!TextUtils.isEmpty(string)) {
			// Page 0 replaces the list and any later page appends to it. For example, after pages
			// 0 and 1 of 10 rows each, the list holds 20 entries.
			if (mPage == 0 && mListData.size() > 0) {
				mListData.clear();
			}
			try {
				JSONArray objtableArr = new JSONArray(string);
				// An empty array shows the no_more toast and adds nothing. On page 0 it also ends
				// in the empty state, because the list was just cleared.
				if (objtableArr.length() < 1) {
					ToastMaster.makeText(getActivity(), getString(R.string.no_more), Toast.LENGTH_SHORT);
				}

				for (int i = 0; i < objtableArr.length(); i++) {
					CashRecoder entry = new CashRecoder();
					JSONObject objJson = objtableArr.getJSONObject(i);

					// Each field is copied only when its key is present, so a missing key leaves
					// that CashRecoder field null.
					if (objJson.has("info")) {
						entry.info = objJson.getString("info");
					}
					if (objJson.has("addtime")) {
						entry.addtime = objJson.getString("addtime");
					}
					if (objJson.has("money")) {
						entry.money = objJson.getString("money");
					}
					if (objJson.has("infoStatus")) {
						entry.infoStatus = objJson.getString("infoStatus");
					}
					if (objJson.has("status")) {
						entry.status = objJson.getString("status");
					}
					if (objJson.has("nid")) {
						entry.nid = objJson.getString("nid");
					}

					mListData.add(entry);
				}
				// The adapter is created on the first non-empty result and shares mListData by
				// reference, so later pages need only notifyDataSetChanged.
				if (mListData.size() > 0) {
					mTvNoRecoder.setVisibility(View.GONE);
					mIvNorecoder.setVisibility(View.GONE);
					mRefreshLayout.setVisibility(View.VISIBLE);

					if (mAdapter == null) {
						mAdapter = new CashRecordsAdapter(getActivity(), mListData);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// With no records, the text and icon empty state replace the list.
					mRefreshLayout.setVisibility(View.GONE);
					mTvNoRecoder.setVisibility(View.VISIBLE);
					mIvNorecoder.setVisibility(View.VISIBLE);
					mTvNoRecoder.setText(getString(R.string.no_cash_recoder));
				}
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page number is raised before the request, so the request asks for the next page.
		mPage += 1;
		loadDataVolley();
	}

	/**
	 * 查询提现记录（第 mPage 页）
	 */
	public void loadDataVolley() {
		// Page size is fixed at 10. The base constant carries no query, so this string begins one
		// with "?".
		String oid = Const.TRANSACTION_DETAILS_WITHDRAWAL_URL
				+ "?pageSize=10&pageNum=" + mPage;

		// No view argument is passed. The reply goes to a CashRecordsLoadCallback that holds this
		// fragment.
		VolleySingleton.sendGetRequestString(getActivity(), oid,
				PreferenceUtil.getUserToken(getActivity()), null,
				new CashRecordsLoadCallback(this));
	}

	/**
	 * Ends the pull-up loading state by passing 0 to loadmoreFinish.
	 */
	public final void onLoad() {
		mRefreshLayout.loadmoreFinish(0);
	}

	/******************************************** Adapter *******************************************************/

	public class CashRecordsAdapter extends BaseAdapter {

		/**
		 * Same object as the adapter's implicit outer instance, but exposed as a public field.
		 */
		public TransDetailsWithdrawalFragment fragment = TransDetailsWithdrawalFragment.this;
		private Context mContext;
		private LayoutInflater mInflater;
		private List<CashRecoder> mDataList;

		public CashRecordsAdapter(Context context, List<CashRecoder> list) {
			this.mContext = context;
			// Keeps the fragment's own list object, not a copy, so rows added by showJsonData
			// appear after notifyDataSetChanged.
			this.mDataList = list;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is simply the position; the records' nid values are not used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Standard view recycling: child views are looked up once per inflated row and cached
			// in a ViewHolder stored as the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_transdetails, null);
				holder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_info);
				holder.mTvAddtime = (TextView) convertView.findViewById(R.id.tv_addtime);
				holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_info_status);
				holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money);
				holder.mTvCancel = (TextView) convertView.findViewById(R.id.tv_cancel_cash);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CashRecoder info = mDataList.get(position);
			holder.mTvInfo.setText(info.info);
			// addtime is handed to DateUtils.timestampConvertToDate with a full date-time pattern,
			// and money is formatted by Utils.NumTwoFormat.
			holder.mTvAddtime.setText(DateUtils.timestampConvertToDate(info.addtime, "yyyy-MM-dd HH:mm:ss"));

			holder.mTvMoney.setText(Utils.NumTwoFormat(info.money));
			holder.mTvStatus.setText(info.infoStatus);
			// The label text comes from infoStatus, but its colour is chosen from the status code.
			holder.mTvStatus.setTextColor(Utils.setStateColor(getActivity(), info.status));
			// 处理中的提现显示“撤销”
			if (TextUtils.equals(info.status, "0")) {
				holder.mTvCancel.setVisibility(View.VISIBLE);
				// A new listener is attached on every bind, holding this adapter and the record
				// for this exact position.
				holder.mTvCancel.setOnClickListener(new CashRecordsCancelListener(this, info));
			} else {
				holder.mTvCancel.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * 撤销 mParamMap 中 nid 对应的提现
		 */
		public void revokeCashVolley() {
			// mParamMap is sent as it stands; this method does not build it, so it must already
			// hold the revoke parameters when this runs.
			VolleySingleton.sendPostRequestString(getActivity(), Const.REVOKE_CASH_URL, mParamMap,
					PreferenceUtil.getUserToken(getActivity()), null, new CashRecordsRevokeCallback(this));
		}

		/**
		 * Caches a row's five text views so getView avoids repeated findViewById calls.
		 */
		class ViewHolder {
			public TextView mTvInfo;
			public TextView mTvAddtime;
			public TextView mTvMoney;
			public TextView mTvStatus;
			public TextView mTvCancel;
		}

	}

	// 后台获取的信息
	public class CashRecoder {
		/**
		 * Every field is text exactly as read from the JSON and stays null when its key is
		 * missing. status is the code that gates the cancel button, and infoStatus is the label
		 * shown to the user.
		 */
		public String info;
		public String addtime;
		public String money;
		public String infoStatus;
		public String status;
		public String nid;
	}

}
