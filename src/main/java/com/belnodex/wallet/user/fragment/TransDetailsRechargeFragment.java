/*
 * Shows a paged list of the user's recharge records from the recharge endpoint, loading more on
 * pull-up with pull-down disabled. Setup first draws the page-0 array cached in preferences, then
 * fetches page 0. Each pull-up raises mPage and fetches the next 10 records. Replies pass through
 * showJsonData, which fills mListData, the list RechargeAdapter reads, and page 0 also overwrites
 * the cache. When mListData is empty, a no-record text and image are shown in place of the list.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 *
 */

public class TransDetailsRechargeFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener {

	private View rootView;
	private RechargeAdapter mAdapter;
	private PullableListView mListView;
	private PullToRefreshLayout mRefreshLayout;
	private List<RechargeInfo> mListData;
	private TextView mTvNoRecoder;
	private ImageView mIvNorecoder;
	/**
	 * Zero-based page sent as pageNum. onLoadMore is the only place that raises it, and
	 * showJsonData checks it to choose between replacing and appending rows.
	 */
	public int mPage = 0;
	
	/**
	 * Marks that setup has run. onActivityCreated can run again with the retained rootView, and
	 * this keeps it from re-finding views, dropping the list or sending page 0 again.
	 */
	private boolean isOnCreate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getApplication().addActivity(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused across view recreation, keeping rows and adapter.
		// It is removed from its old parent first, since a view may only have one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_recoder_list, null);
		}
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
			mListView.setCanPullDown(false);
	
			mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
	
			mRefreshLayout.setOnRefreshListener(this);
	
			mListData = new ArrayList<RechargeInfo>();
	
			mTvNoRecoder = (TextView) rootView.findViewById(R.id.tv_norecoder);
			mIvNorecoder = (ImageView) rootView.findViewById(R.id.iv_norecoder);
	
			// 先显示缓存版本的
			String cacheList = PreferenceUtil.getTransDetailsRechargeInfo(getActivity());
			// Cached rows are drawn at once so the screen is not empty while waiting. Because
			// mPage is 0, the page-0 reply later replaces them instead of appending.
			if (!TextUtils.isEmpty(cacheList)) {
				showJsonData(cacheList);
			}
	
			LoadDetailsVolley(mPage);
			
		}
		
		isOnCreate = true;
	}

	/**
	 * 解析数据
	 */
	public final void showJsonData(String string) {
		if (!TextUtils.isEmpty(string)) {
			// When mPage is 0, incoming rows replace the current ones; otherwise they are
			// appended. For example, 10 cached rows followed by a page-0 reply of 7 leaves 7 rows.
			if (mPage == 0 && mListData.size() > 0) {
				mListData.clear();
			}
			try {
				JSONArray objtableArr = new JSONArray(string);
				// An empty array triggers the no-more toast, but the code below still runs, so an
				// already filled list is kept and an empty one shows the empty state.
				if (objtableArr.length() < 1) {
					ToastMaster.makeText(getActivity(), getString(R.string.no_more), Toast.LENGTH_SHORT);
				}

				for (int i = 0; i < objtableArr.length(); i++) {
					RechargeInfo entry = new RechargeInfo();
					JSONObject objJson = objtableArr.getJSONObject(i);

					String info = null;
					String addtime = null;
					String money = null;
					String infoStatus = null;
					String status = null;

					// Absent keys leave the field null without error. Numeric JSON values come
					// back from getString as strings, so they are kept as text.
					if (objJson.has("info")) {
						info = objJson.getString("info");
					}
					if (objJson.has("addtime")) {
						addtime = objJson.getString("addtime");
					}
					if (objJson.has("money")) {
						money = objJson.getString("money");
					}
					if (objJson.has("infoStatus")) {
						infoStatus = objJson.getString("infoStatus");
					}
					if (objJson.has("status")) {
						status = objJson.getString("status");
					}

					entry.info = info;
					entry.addtime = addtime;
					entry.money = money;
					entry.infoStatus = infoStatus;
					entry.status = status;

					mListData.add(entry);
				}
				if (mListData.size() > 0) {
					mTvNoRecoder.setVisibility(View.GONE);
					mIvNorecoder.setVisibility(View.GONE);
					mRefreshLayout.setVisibility(View.VISIBLE);

					// The adapter wraps mListData directly and is built only once. Later pages
					// just notify it, which relies on mListData never being reassigned.
					if (mAdapter == null) {
						// 第一次创建适配器,设置数据源
						mAdapter = new RechargeAdapter(getActivity(), mListData);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// Runs when nothing has been collected, such as page 0 returning []. The list
					// is hidden and the no-record message shown.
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
		// The page is advanced before requesting, so showJsonData treats the reply as a later page
		// and appends it.
		mPage += 1;
		LoadDetailsVolley(mPage);
	}

	/**
	 * 查询交易详情
	 * 
	 * @param page
	 */
	private void LoadDetailsVolley(final int page) {
		// Requests 10 records per page; page 1 gives ?pageSize=10&pageNum=1. The user's token goes
		// with the GET request.
		String oid = Const.TRANSACTION_DETAILS_RECHARGE_URL
				+ "?pageSize=10&pageNum=" + page;

		VolleySingleton.sendGetRequestString(getActivity(), oid,
				PreferenceUtil.getUserToken(getActivity()), null,
				new VolleySingleton.VolleyJsonCallback() {
					public void onSuccess(JSONObject result) {
						try {
							// 加载结束
							onLoad();

							// The loading indicator was closed just above, before these reads, so
							// a missing status or message key still leaves it closed.
							String status = result.getString("status");
							String message = result.getString("message");

							// Only status "0" is handled as success. Any other value shows the
							// server message in a long toast and leaves the list untouched.
							if (TextUtils.equals(status, "0")) {
								if (result.has("data")) {
									String data = result.getString("data");
									
									// Page 0 clears the list here and again in showJsonData, so it
									// always replaces the rows. It is cached only after being
									// shown, ready for the next startup.
									if (page == 0) {
										mListData.clear();
									}
									showJsonData(data);

									if (page == 0) {
										PreferenceUtil.saveTransDetailsRechargeInfo(
												getActivity(), data);
									}

								}
							} else {
								ToastMaster.makeText(getActivity(), message, Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Finishes the pull-up loading state. It is called first in every successful reply.
	 */
	public final void onLoad() {
		mRefreshLayout.loadmoreFinish(0);
	}

	/******************************************** Adapter *******************************************************/

	class RechargeAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<RechargeInfo> mDataList;

		/**
		 * Keeps the fragment's own list, not a copy, so appended rows appear after
		 * notifyDataSetChanged.
		 */
		public RechargeAdapter(Context context, List<RechargeInfo> list) {
			this.mContext = context;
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
			// Uses the position as the id, so an id can point to a different record after page 0
			// replaces the rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;

			// New rows inflate the item layout and cache their four TextViews in a ViewHolder tag.
			// Recycled rows take them from the tag instead of looking them up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_transdetails, null);
				holder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_info);
				holder.mTvAddtime = (TextView) convertView.findViewById(R.id.tv_addtime);
				holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_info_status);
				holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			RechargeInfo info = mListData.get(position);
			holder.mTvInfo.setText(info.info);
			// addtime is converted by DateUtils from a timestamp string to the given pattern.
			// money goes through NumTwoFormat, and the status code sets the status text color.
			holder.mTvAddtime.setText(DateUtils.timestampConvertToDate(info.addtime, "yyyy-MM-dd HH:mm:ss"));
			
			holder.mTvMoney.setText(Utils.NumTwoFormat(info.money));
			holder.mTvStatus.setText(info.infoStatus);
			holder.mTvStatus.setTextColor(Utils.setStateColor(getActivity(), info.status));
			
			return convertView;
		}

		class ViewHolder {
			public TextView mTvInfo;
			public TextView mTvAddtime;
			public TextView mTvMoney;
			public TextView mTvStatus;
		}

	}

	// 后台获取的信息
	class RechargeInfo {
		public String info;
		public String addtime;
		public String money;
		public String infoStatus;
		public String status;
	}

}
