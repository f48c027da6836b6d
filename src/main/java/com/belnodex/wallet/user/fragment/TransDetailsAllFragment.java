/*
 * Shows a paged list of all transaction records for the signed-in user, with pull-up to load more
 * and pull-down turned off. On first setup it renders the page-0 JSON array saved in preferences,
 * then requests page 0 from the server. Each later pull-up increments mPage and requests the next
 * page of 10. Every successful reply is parsed by showJsonData into TransDetailsInfo rows in
 * mListData, the single list the adapter reads, and page-0 data also replaces the saved cache. The
 * empty-state text and image take the list's place whenever mListData ends up empty.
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
import com.belnodex.wallet.publicuse.BaseActivity;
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
 * 全部记录
 *
 */

public class TransDetailsAllFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener {

	private BaseActivity baseActivity;
	private View rootView;
	private TransDetailsAdapter mAdapter;
	private PullableListView mListView;
	private PullToRefreshLayout mRefreshLayout;
	private List<TransDetailsInfo> mListData;
	private TextView mTvNoRecoder;
	private ImageView mIvNorecoder;
	/**
	 * Zero-based page number sent as pageNum. Only onLoadMore raises it, and showJsonData reads it
	 * to decide whether new rows replace or extend the list.
	 */
	int mPage = 0;
	
	/**
	 * Set after the first onActivityCreated. Because rootView is retained, a later call reuses the
	 * same views, so this guard stops a second lookup, a new empty list and another page-0
	 * request.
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
		// The inflated view is kept and reused each time the fragment's view is recreated, so rows
		// and adapter survive. It is detached from any earlier parent first because a view can
		// have only one parent.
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
	
			mListData = new ArrayList<TransDetailsInfo>();
	
			mTvNoRecoder = (TextView) rootView.findViewById(R.id.tv_norecoder);
			mIvNorecoder = (ImageView) rootView.findViewById(R.id.iv_norecoder);
	
			// 先显示缓存版本的
			String cacheList = PreferenceUtil.getTransDetailsAllInfo(getActivity());
			// The cached page-0 array is shown before the network reply so the list is not blank
			// meanwhile. mPage is still 0, so the fresh page-0 data later replaces these rows
			// rather than adding to them.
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
	final void showJsonData(String string) {
		if (!TextUtils.isEmpty(string)) {
			// Page 0 always replaces what is listed, such as the cached rows from startup, while
			// later pages append. For example, 10 rows from page 0 plus a page-1 array of 4
			// entries leaves 14 rows.
			if (mPage == 0 && mListData.size() > 0) {
				mListData.clear();
			}
			try {
				JSONArray objtableArr = new JSONArray(string);
				// An empty array means no more records. The toast is shown but the code below
				// still runs, so the list or empty state is refreshed for whatever mListData
				// already holds.
				if (objtableArr.length() < 1) {
					ToastMaster.makeText(getActivity(), getString(R.string.no_more), Toast.LENGTH_SHORT);
				}

				for (int i = 0; i < objtableArr.length(); i++) {
					TransDetailsInfo entry = new TransDetailsInfo();
					JSONObject objJson = objtableArr.getJSONObject(i);

					String info = null;
					String addtime = null;
					String money = null;
					String infoStatus = null;
					String status = null;

					// A missing key leaves its field null instead of failing. getString also
					// returns numeric values as text, so a numeric addtime or money is stored as a
					// string.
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
				// The adapter is created once and holds mListData itself, so later pages only need
				// notifyDataSetChanged. mListData must stay the same list object for this to work.
				if (mListData.size() > 0) {
					mTvNoRecoder.setVisibility(View.GONE);
					mIvNorecoder.setVisibility(View.GONE);
					mRefreshLayout.setVisibility(View.VISIBLE);

					if (mAdapter == null) {
						// 第一次创建适配器,设置数据源
						mAdapter = new TransDetailsAdapter(getActivity(), mListData);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// Reached when even the accumulated list is empty, for example when page 0
					// returns []. The list is hidden and the no-record message shown.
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
		// mPage is raised before the request, so showJsonData sees a non-zero page and appends.
		mPage += 1;
		LoadDetailsVolley(mPage);
	}

	/**
	 * 查询交易详情
	 * 
	 * @param page
	 */
	private void LoadDetailsVolley(final int page) {
		// Builds the GET URL with a fixed page size of 10; page 2 gives ?pageSize=10&pageNum=2.
		// The user's token is sent with the request.
		String oid = Const.TRANSACTION_DETAILS_ALL_URL
				+ "?pageSize=10&pageNum=" + page;

		VolleySingleton.sendGetRequestString(getActivity(), oid,
				PreferenceUtil.getUserToken(getActivity()), null,
				new VolleySingleton.VolleyJsonCallback() {
					public void onSuccess(JSONObject result) {
						try {
							// 加载结束
							onLoad();

							// The load-more indicator is already closed above, before these reads,
							// so it closes even when status or message is missing and getString
							// throws.
							String status = result.getString("status");
							String message = result.getString("message");

							// Status "0" counts as success. Any other status shows the server's
							// message as a long toast.
							if (TextUtils.equals(status, "0")) {
								if (result.has("data")) {
									String data = result.getString("data");
									
									// Clearing here as well as in showJsonData means page-0 data
									// always replaces the rows. Only page 0 is saved to
									// preferences, after it is shown, so the next startup displays
									// it first.
									if (page == 0) {
										mListData.clear();
									}
									showJsonData(data);

									if (page == 0) {
										PreferenceUtil.saveTransDetailsAllInfo(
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
	 * Ends the pull-up loading state of the refresh layout. It runs at the start of every
	 * successful network callback.
	 */
	final void onLoad() {
		mRefreshLayout.loadmoreFinish(0);
	}

	/******************************************** Adapter *******************************************************/

	class TransDetailsAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<TransDetailsInfo> mDataList;

		/**
		 * Stores a reference to the fragment's list rather than a copy, so rows appended later
		 * show up after notifyDataSetChanged.
		 */
		public TransDetailsAdapter(Context context, List<TransDetailsInfo> list) {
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
			// The row position doubles as its id, so ids are not stable across a page-0
			// replacement.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are recycled. A new row inflates the item layout and keeps its four TextViews
			// in a ViewHolder tag, and a reused row reads them back instead of searching again.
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
			
			TransDetailsInfo info = mListData.get(position);
			holder.mTvInfo.setText(info.info);
			// addtime is handed to DateUtils as a timestamp string and shown in the given pattern.
			// money is formatted by NumTwoFormat, and the status text is colored from the status
			// code.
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

	/**
	 * One parsed record. Each field holds the string from the JSON key of the same name, or null
	 * when that key is absent.
	 */
	class TransDetailsInfo {
		public String info;
		public String addtime;
		public String money;
		public String infoStatus;
		public String status;
	}

}
