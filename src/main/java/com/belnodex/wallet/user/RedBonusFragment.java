/*
 * Shows one of three paged lists of red bonuses, chosen by the integer argument "redbonus_type"
 * (1, 2 or 3), in a single pull-up-to-load list. The first fetch comes from redbonusRequest, which
 * resets that type's page counter and sets mRequestUrl; later pages come from onLoadMore, which
 * reuses that URL. Each response is a POST reply holding a JSON envelope whose inner "data" string
 * is a JSON array, which showJsonData turns into RedBonusInfo items and appends to that type's
 * list. Each list gets its adapter on its first item, and later items only trigger a refresh.
 * loadData reloads the type-1 list when the static flag sRedbonusNew has been set elsewhere.
 */
package com.belnodex.wallet.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.RedBonusAdapter;
import com.belnodex.wallet.entity.RedBonusInfo;
import com.belnodex.wallet.entity.RedPocketUseCondition;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包Tab Fragment
 */
public class RedBonusFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	/**
	 * Kept across view recreation so onCreateView hands back the same inflated tree, with its list
	 * and adapter still attached.
	 */
	private View rootView;

	// 网络数据
	private PullableListView mListView;

	BaseActivity baseActivity;

	/**
	 * Set after the first setup so the view lookups and the first request run once per instance,
	 * even when the view is attached again.
	 */
	private boolean isOnCreate = false;


	PullToRefreshLayout mRefreshLayout;
	/**
	 * Each type has its own list, adapter and page counter, but an instance only fills the set
	 * matching mRedbonusType, except loadData, which always works on the type-1 set.
	 */
	private List<RedBonusInfo> mNoUseListData;
	private List<RedBonusInfo> mHasUseListData;
	private List<RedBonusInfo> mExpiredListData;
	private RedBonusAdapter mNoUseAdapter;
	private RedBonusAdapter mHasUseAdapter;
	private RedBonusAdapter mExpiredAdapter;
	RelativeLayout mRlNoRedbonus;
	// 无红包提示语
	private TextView mTvTips;
	// 红包类型
	int mRedbonusType;
	/**
	 * Counters start at 1; a response that arrives while the counter is 1 clears the old items in
	 * showJsonData, so a reload replaces the list rather than adding to it.
	 */
	int mNoUsePageNum = 1, mHasUsePageNum = 1, mExpiredPageNum = 1;
	/**
	 * Only redbonusRequest assigns this, so onLoadMore and loadData send their requests to
	 * whatever URL the first request used.
	 */
	private String mRequestUrl;
	/**
	 * Static, so one flag is shared by every instance; loadData clears it after reloading.
	 */
	public static boolean sRedbonusNew = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "redbonus_type" reads as 0, which matches no case anywhere, so no tip text is
		// set and no request is sent.
		mRedbonusType = getArguments().getInt("redbonus_type");
		mNoUseListData = new ArrayList<RedBonusInfo>();
		mHasUseListData = new ArrayList<RedBonusInfo>();
		mExpiredListData = new ArrayList<RedBonusInfo>();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_redbonus, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so the reused rootView is detached from its old
		// container before being returned for the new one.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isOnCreate) {
			return;
		}
		mListView = (PullableListView) rootView.findViewById(R.id.xlv_redbonus);
		mListView.setCanPullUp(true);
		// Only load-more is enabled; with pull-down off, the empty onRefresh is not reached from
		// the list.
		mListView.setCanPullDown(false);
		mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		mRefreshLayout.setOnRefreshListener(this);
		mRlNoRedbonus = (RelativeLayout) rootView.findViewById(R.id.rl_no_redbonus);
		mTvTips = (TextView) rootView.findViewById(R.id.tv_no_redbonus);
		if(mRedbonusType == 1){
			// 待使用
			mTvTips.setText(getString(R.string.redbonus_no_use));
		} else if(mRedbonusType == 2){
			// 已使用
			mTvTips.setText(getString(R.string.redbonus_has_use));
		} else if(mRedbonusType == 3){
			// 已过期
			mTvTips.setText(getString(R.string.redbonus_over_use));
		}
		baseActivity = new BaseActivity();

		redbonusRequest();
		isOnCreate = true;
	}

	private void redbonusRequest() {
		switch (mRedbonusType) {
		case 1:
			mNoUsePageNum = 1;
			mRequestUrl = Const.REDBONUS_NO_USE_LIST;
			getRedBounsListVolley(mNoUsePageNum);
			break;
		case 2:
			mHasUsePageNum = 1;
			mRequestUrl = Const.REDBONUS_HAS_USE_LIST;
			getRedBounsListVolley(mHasUsePageNum);
			break;
		case 3:
			mExpiredPageNum = 1;
			mRequestUrl = Const.REDBONUS_EXPIRED_LIST;
			getRedBounsListVolley(mExpiredPageNum);
			break;
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RedBonusFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RedBonusFragment");
	}
	
	public void loadData() {
		LogUtils.logD("hyh", "load data on success");
		// When the flag is set, the list is cleared and the adapter dropped, so the next response
		// builds a new adapter and calls setAdapter again, starting from page 1.
		if (sRedbonusNew) {
			mNoUseListData.clear();
			if (mNoUseAdapter != null) {
				mNoUseAdapter.notifyDataSetChanged();
			}
			mNoUsePageNum = 1;
			mNoUseAdapter = null;
			getRedBounsListVolley(mNoUsePageNum);
			sRedbonusNew = false;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The counter goes up before the request, e.g. type 2 on page 1 asks for pageNum "2"; it
		// is not rolled back if that page comes back empty.
		switch (mRedbonusType) {
		case 1:
			mNoUsePageNum ++;
			getRedBounsListVolley(mNoUsePageNum);
			break;
		case 2:
			mHasUsePageNum++;
			getRedBounsListVolley(mHasUsePageNum);
			break;
		case 3:
			mExpiredPageNum++;
			getRedBounsListVolley(mExpiredPageNum);
			break;
		}
	}

	/**
	 * An empty string returns before anything is cleared, so the current items stay on screen.
	 * Keys missing from an item leave that RedBonusInfo field at its default. A nested "condition"
	 * object is copied into a RedPocketUseCondition.
	 */
	final void showJsonData(String str) {
		if (TextUtils.isEmpty(str)) {
			return;
		}
		switch (mRedbonusType) {
		case 1:
			if (mNoUsePageNum == 1 && mNoUseListData.size() > 0) {
				mNoUseListData.clear();
			}
			break;
		case 2:
			if (mHasUsePageNum == 1 && mHasUseListData.size() > 0) {
				mHasUseListData.clear();
			}
			break;
		case 3:
			if (mExpiredPageNum == 1 && mExpiredListData.size() > 0) {
				mExpiredListData.clear();
			}
			break;
		}

		try {
			JSONArray array = new JSONArray(str);
			int jsonArrayLength = array.length();
			// An empty array adds nothing and leaves the list and placeholder visibility as they
			// were.
			if (  jsonArrayLength > 0) {
				for (int i = 0; i < jsonArrayLength; i++) {
					RedBonusInfo redbonus = new RedBonusInfo();
					JSONObject obj = array.getJSONObject(i);
					if (obj.has("money")) {
						redbonus.money = obj.getString("money");
					}
					if (obj.has("start_time")) {
						redbonus.startTime = obj.getString("start_time");
					}
					if (obj.has("end_time")) {
						redbonus.endTime = obj.getString("end_time");
					}
					if (obj.has("use_time")) {
						redbonus.useTime = obj.getString("use_time");
					}
					if (obj.has("cold_status")) {
						redbonus.cold_status = obj.getString("cold_status");
					}
					if (obj.has("condition")) {
						RedPocketUseCondition condition = new RedPocketUseCondition();
						JSONObject conditionObj = obj.getJSONObject("condition");
						if (conditionObj.has("money")) {
							condition.money = conditionObj.getString("money");
						}
						if (conditionObj.has("day")) {
							condition.day = conditionObj.getString("day");
						}
						if (conditionObj.has("apr")) {
							condition.apr = conditionObj.getString("apr");
						}
						redbonus.condition = condition;
					}
					if (obj.has("name")) {
						redbonus.name = obj.getString("name");
					}
					
					// Once the fragment is detached, parsing stops mid-array and the visibility
					// switch below is skipped.
					if (getActivity() == null) {
						return;
					}
					switch (mRedbonusType) {
					case 1:
						mNoUseListData.add(redbonus);
						// The adapter is built on the same list object, so later add calls only
						// need notifyDataSetChanged to show up.
						if (mNoUseAdapter == null) {
							mNoUseAdapter = new RedBonusAdapter(getActivity(),
									mNoUseListData, 1);
							mListView.setAdapter(mNoUseAdapter);
						} else {
							mNoUseAdapter.notifyDataSetChanged();
						}
						break;
					case 2:
						mHasUseListData.add(redbonus);
						if (mHasUseAdapter == null) {
							mHasUseAdapter = new RedBonusAdapter(getActivity(),
									mHasUseListData, 2);
							mListView.setAdapter(mHasUseAdapter);
						} else {
							mHasUseAdapter.notifyDataSetChanged();
						}
						break;
					case 3:
						mExpiredListData.add(redbonus);
						if (mExpiredAdapter == null) {
							mExpiredAdapter = new RedBonusAdapter(getActivity(),
									mExpiredListData, 3);
							mListView.setAdapter(mExpiredAdapter);
						} else {
							mExpiredAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
				// Any non-empty page shows the list and hides the "no red bonus" placeholder.
				mRefreshLayout.setVisibility(View.VISIBLE);
				mRlNoRedbonus.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {}
	}

	/**
	 * Pages are always 10 items; the page number goes as a string, and the stored user token is
	 * passed along with the request.
	 */
	private void getRedBounsListVolley(int pageNum) {
		final String token = PreferenceUtil.getUserToken(getActivity());
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "10");
		params.put("pageNum", String.valueOf(pageNum));

		VolleySingleton.sendPostRequestString(getActivity(), mRequestUrl,
				params, token, null, new VolleySingleton.VolleyJsonCallback() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						JSONObject mJsonObject;
						try {
							
							// True after any load-more, because a counter has passed 1, so the
							// pull-up footer is closed before the result is handled.
							if (mExpiredPageNum > 1 || mHasUsePageNum > 1
									|| mNoUsePageNum > 1) {
								mRefreshLayout.loadmoreFinish(0);
							}
							baseActivity.dismissLoadingDialog(getActivity());
							if (jsonObject != null) {
								// Outer "status" of "0" means "data" is itself a JSON string with
								// its own status. Inner "0" carries the item array as a string,
								// and inner "1" means no records.
								if (TextUtils.equals(
										jsonObject.getString("status"), "0")) {
									mJsonObject = new JSONObject(jsonObject
											.getString("data"));
									String status = mJsonObject
											.getString("status");
									if (TextUtils.equals(status, "0")) {
										String data = mJsonObject
												.getString("data");
										showJsonData(data);
										switch (mRedbonusType) {
										case 1:
											if (mNoUsePageNum == 1) {
											}
											break;
										case 2:
											if (mHasUsePageNum == 1) {
											}
											break;
										case 3:
											if (mExpiredPageNum == 1) {
											}
											break;
										}
									} else if (TextUtils.equals(status, "1")) {
										// The stored flag picks the reaction to "no records":
										// while it is true the empty placeholder is shown once and
										// the flag is saved as false; after that a "no more" toast
										// appears instead.
										boolean mark = PreferenceUtil
												.getRedbonusListStatus(getActivity());
										if (mark) {
											mRlNoRedbonus.setVisibility(View.VISIBLE);
											mRefreshLayout.setVisibility(View.INVISIBLE);
											PreferenceUtil.saveRedbonusListStatus(getActivity(), false);
										} else {
											if (getActivity() != null) {
												ToastMaster.makeText(getActivity(),
														getString(R.string.no_more),
														Toast.LENGTH_SHORT);
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							// Reached when an expected key is missing or a nested string is not
							// valid JSON.
							ToastMaster.makeText(getActivity(),
									getString(R.string.data_exception),
									Toast.LENGTH_LONG);
						} catch (WindowManager.BadTokenException e) {
						}
					}
				});
	}
}
