/*
 * Shows a paged, pull-to-refresh list of promotional activities on a home tab. The list has a
 * header row with two entry points, invite and the 员工宝 plan, and a title bar with an
 * unread-message badge and a prize link. initViews wires the views and requests the first page.
 * LoadActivityListVolley fetches the page held in `page`; its callback clears the shared
 * mActivityInfoList for option 1 or keeps it, and showJsonData appends parsed rows before showData
 * hands the list to the adapter. Row taps open ShowWebActivity, or LoginActivity when offline. The
 * plan entry asks the server whether an invite code is bound and routes by the status it returns.
 */
package com.belnodex.wallet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.ActivityAdapter;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.entity.ActivityInfo;
import com.belnodex.wallet.homepage.BaseFragment;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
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
 * 活动板块
 */
public class ActivityPageFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Shared by both request methods and overwritten on each call.
	 */
	private String url;
	private boolean mIsLoading = true;
	
	private HomeTabActivity homeTabActivity;
	
	/** 自定义的标题栏 */
	private RelativeLayout mRlTitleHome;
	private TextView mTvMsgNumOne;
	private TextView mTvMsgNumTwo;
	private RelativeLayout mRlUserInfo;
	private TextView mTvPrizeInfo;
	/**
	 * Last unread count read from DBManager by reLoadNewMsgSize.
	 */
	private int msgCount = 0;

	private PullToRefreshLayout mRefreshLayout;
	private PullableListView mPullAndLoadListView;
	private RelativeLayout mRlInviteEnter;
	private RelativeLayout mRlIncomePlanEnter;

	/** 记录当前查询的页数 */
	private int page = 1;
	private ActivityAdapter mActivityAdapter;
	/**
	 * One list instance is shared by parsing and the adapter: a refresh clears it and a load-more
	 * appends to it.
	 */
	List<ActivityInfo> mActivityInfoList;
	/**
	 * Stays true until the first onResume, so lazyLoad does not repeat the page-1 request that
	 * initViews already sends.
	 */
	private boolean isFistLoad = true;

	/**
	 * Once the first resume has happened, each lazy load restarts from page 1 and replaces the
	 * list.
	 */
	@Override
	protected void lazyLoad() {
		if (!isFistLoad) {
			page = 1;
			LoadActivityListVolley(1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_activity_page, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		MainApplication.getApplication().addActivity(getActivity());//加入全局activity栈
		// The host must be a HomeTabActivity or this cast throws; the reference is later used as
		// the request context.
		homeTabActivity = (HomeTabActivity) getActivity();
		
		// 初始化控件
		initViews();
		
		//初始化集合
		mActivityInfoList = new ArrayList<ActivityInfo>();
		// The list must exist before the request sent from initViews gets its callback, which
		// clears it or appends to it.
		showData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		// init title
		mRlTitleHome = (RelativeLayout) getView().findViewById(R.id.rl_title_home);
		TextView mTvHomeTitleName = (TextView) mRlTitleHome.findViewById(R.id.iv_home_titlename);
		mTvHomeTitleName.setText(getString(R.string.home_tab3_title));
		//右边
		mRlUserInfo = (RelativeLayout) mRlTitleHome.findViewById(R.id.rl_more_msg_info);
		mRlUserInfo.setOnClickListener(this);
		mTvMsgNumOne = (TextView) mRlTitleHome.findViewById(R.id.tv_home_msg_one);
		mTvMsgNumTwo = (TextView) mRlTitleHome.findViewById(R.id.tv_home_msg_two);
		reLoadNewMsgSize();
		
		mTvPrizeInfo = (TextView) getView().findViewById(R.id.tv_right);
		mTvPrizeInfo.setText(getString(R.string.prize_title));
		mTvPrizeInfo.setVisibility(View.VISIBLE);
		mTvPrizeInfo.setOnClickListener(this);
		
		// The header is inflated without a parent, so its layout params are set by hand as
		// AbsListView params, which ListView headers need.
		LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_activitypage_title, null, false);
		layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AbsListView.LayoutParams.WRAP_CONTENT, getResources().getDisplayMetrics())));
		mRlInviteEnter = (RelativeLayout) layout.findViewById(R.id.rl_invite_enter);
		mRlIncomePlanEnter = (RelativeLayout) layout.findViewById(R.id.rl_incomeplan_enter);
		
		// 点击邀请有礼事件
		mRlInviteEnter.setOnClickListener(this);
		//员工宝计划
		mRlIncomePlanEnter.setOnClickListener(this);
		
		mRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_listview);
		mRefreshLayout.setOnRefreshListener(this);

		// find view
		mPullAndLoadListView = (PullableListView) getView().findViewById(R.id.pullable_product_listview);
		// Pulling down calls onRefresh and pulling up calls onLoadMore.
		mPullAndLoadListView.setCanPullUp(true);
		mPullAndLoadListView.setCanPullDown(true);
		mPullAndLoadListView.setOnItemClickListener(this);
		//给list添加头
		mPullAndLoadListView.addHeaderView(layout);
		
		// Option 1 makes the callback clear the list before filling it with page 1.
		LoadActivityListVolley(1);
	}

	/**
	 * 重新读取未读消息数量
	 */
	private void reLoadNewMsgSize() {
		// Counts unread messages stored for the current user name.
		msgCount = DBManager.getUserNewMsgCount(getActivity(), PreferenceUtil.getUserName(getActivity()));
		if (msgCount > 0) {
			// Under 10 uses the one-digit badge and 10 to 99 the two-digit badge; 100 or more
			// shows the two-digit badge with the ic_msg_num_three background and sets no number.
			if (msgCount < 10) {
				mTvMsgNumOne.setVisibility(View.VISIBLE);
				mTvMsgNumOne.setText(String.valueOf(msgCount));
				mTvMsgNumTwo.setVisibility(View.GONE);
			} else if (msgCount < 100) {
				mTvMsgNumOne.setVisibility(View.GONE);
				mTvMsgNumTwo.setVisibility(View.VISIBLE);
				mTvMsgNumTwo.setText(String.valueOf(msgCount));
			} else {
				mTvMsgNumOne.setVisibility(View.GONE);
				mTvMsgNumTwo.setVisibility(View.VISIBLE);
				mTvMsgNumTwo.setBackgroundResource(R.drawable.ic_msg_num_three);
			}
		} else {
			mTvMsgNumOne.setVisibility(View.GONE);
			mTvMsgNumTwo.setVisibility(View.GONE);
		}
	}

	/**
	 * Relize OnclickListener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击邀请有礼
		case R.id.rl_invite_enter:
			// The invite entry only records a statistics event when mIsLoading is set and the tap
			// is not a fast double click; otherwise it shows a please-wait toast.
			if(mIsLoading && !Utils.isFastDoubleClick()){
				UmengUtils.statisUserEvent("huodong_tupian");
			}else{
				ToastMaster.makeText(getActivity(), "加载数据中，请稍等", Toast.LENGTH_LONG);
			}
			break;
		case R.id.rl_incomeplan_enter:
			if (!Utils.isFastDoubleClick()) {
				UmengUtils.statisUserEvent("huodong_tupian");
				// Offline users are sent to login; online users trigger the invite-code check,
				// whose result picks the next screen.
				if (!PreferenceUtil.getOnlineState(getActivity())) {//未登录
					ToastMaster.makeText(getActivity(), getString(R.string.login_first), Toast.LENGTH_LONG);
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					// 先查询是否已绑定邀请码，根据结果进入员工宝页面或引导输入邀请码
					GetUserSourceInfoVolley();
				}
			}
			break;
	    case R.id.rl_more_msg_info:
	      	//leftMenu出来
	    	HomeTabActivity homeTabActivity = (HomeTabActivity) getActivity();
	    	// The overlay is made visible before the host slides out its left menu.
	    	homeTabActivity.iv_alpha.setVisibility(View.VISIBLE);
			homeTabActivity.showLeftMenu();
	    	break;
	    case R.id.tv_right://跳转到奖品列表页面
	    	UmengUtils.statisUserEvent("wode_jiangpin");
	    	Intent intent = new Intent(getActivity(), PrizeListActivity.class);
			startActivity(intent);
	    	break;
		}
	}

	/**
	 * Relize OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//当position是headerView的时候直接跳过不执行点击后的动作
		if (position !=0 && mActivityAdapter.getCount() > 0) {
			// 状态--没登录则跳转登陆,登陆了则进入详情页
			if (!PreferenceUtil.getOnlineState(getActivity())) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				// Position 0 is the header, so ListView hands out an adapter that wraps the
				// header. Its getItem(position) therefore maps the row to the right ActivityInfo
				// without subtracting one.
				ActivityInfo activityInfo = (ActivityInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), ShowWebActivity.class);
				intent.putExtra("top_left_show_close", true);
				intent.putExtra("webview_need_token", true);
				intent.putExtra("title_name", activityInfo.activity_name);
				intent.putExtra("load_url", activityInfo.activity_address_url);
				intent.putExtra("activity_detail_share", true);//分享
				intent.putExtra("activity_share_title", activityInfo.share_title);//分享标题
				intent.putExtra("activity_share_description", activityInfo.share_description);//分享简介
				intent.putExtra("activity_share_img_url", activityInfo.share_img);//分享图片
				// return_type 1 to 5 is passed on as the same button_bottom_option, and the bottom
				// button shows only for 1 and 4. Any other value adds neither extra.
				switch (activityInfo.return_type) {
				case 1:
					intent.putExtra("show_bottom_button", true);
					intent.putExtra("button_bottom_option", 1);
					break;
				case 2:
					intent.putExtra("show_bottom_button", false);
					intent.putExtra("button_bottom_option", 2);
					break;
				case 3:
					intent.putExtra("show_bottom_button", false);
					intent.putExtra("button_bottom_option", 3);
					break;
				case 4:
					intent.putExtra("show_bottom_button", true);
					intent.putExtra("button_bottom_option", 4);
					break;
				case 5:
					intent.putExtra("show_bottom_button", false);
					intent.putExtra("button_bottom_option", 5);
					break;
				}
				startActivity(intent);
			}
		}
	}

	/**
	 * 停止刷新和加载更多
	 */
	final void onLoad() {
		// Both indicators are ended on every successful response, whichever gesture started it.
		mRefreshLayout.refreshFinish(0);
		mRefreshLayout.loadmoreFinish(0);
	}

	/**
	 * implements OnRefreshListener
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// page must be reset before the request, because the URL is built from it.
		page = 1;
		LoadActivityListVolley(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Incremented before the request, so after page 1 a pull-up fetches page 2.
		page++;
		LoadActivityListVolley(2);
	}

	/**
	 * 显示活动列表
	 */
	private void showData() {
		if(mActivityAdapter == null){
			mActivityAdapter = new ActivityAdapter(getActivity(), mActivityInfoList);
			mPullAndLoadListView.setAdapter(mActivityAdapter);
		}else{
			mActivityAdapter.setList(mActivityInfoList);
		}
	}

	/**
	 * 加载活动列表的Volley
	 * 
	 * @param option
	 *            1: 刷新,2：加载更多
	 */
	private void LoadActivityListVolley(final Integer... option) {

		// 填充url
		url = Const.ACTIVITY_LIST_URL + page;
		// The page number is appended to the base URL; for example, page 3 ends the URL with "3".
		// Only the success callback is handled here.
		VolleySingleton.sendGetRequestString(homeTabActivity, url, null, null, 
		        new VolleySingleton.VolleyJsonCallback() {
					
					@Override
					public void onSuccess(JSONObject jsonData) {
						onLoad();
						// Callers must pass at least one option, or option[0] throws. On a refresh
						// the cleared list is shown at once, so the old rows vanish even if
						// parsing then fails.
						if (option[0] == 1) {// 获取第一页数据
							mActivityInfoList.clear();
							showData();
						}
						//解析收到的数据
						try {
							// All three keys are required; if any is missing, getString throws and
							// the data-exception toast is shown.
							String status = jsonData.getString("status");
							String data = jsonData.getString("data");
							String message = jsonData.getString("message");
							if (TextUtils.equals(status, "200")) {

								// Status 200 with an empty data string is treated as no more
								// activities.
								if (TextUtils.isEmpty(data)) {// data为空
									Toast.makeText(getActivity(), getResources().getString(R.string.more_wait),Toast.LENGTH_LONG).show();
								} else {// data不为空
									showJsonData(data);
								}
							} else{
								ToastMaster.makeText(getActivity(), message, Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							// A BadTokenException raised while showing UI is swallowed without any
							// message.
							ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
						} catch (WindowManager.BadTokenException e) {
						}
					}
				});
		
	}
	
	/**
	 * 显示从网络加载下来的Json数据
	 *
	 * @param data
	 */
	final void showJsonData(String data) {
		// data is itself a JSON string holding activityCount and an activities array.
		ActivityInfo activityInfo = null;

		try {
			JSONObject jsonObject = new JSONObject(data);
			// 缺少activityCount字段时按数据异常处理
			jsonObject.getString("activityCount");
			JSONArray jsonArray = jsonObject.getJSONArray("activities");

			int size = jsonArray.length();

			// An empty array ends paging with a toast and skips showData. After a refresh the
			// already cleared list stays shown empty.
			if (size < 1) {// 没有更多数据
				Toast.makeText(getActivity(), getResources().getString(R.string.more_wait), Toast.LENGTH_LONG).show();
				return;
			}

			// 获取从服务器带回来的数据
			for (int i = 0; i < size; i++) {

				activityInfo = new ActivityInfo();
				JSONObject object = jsonArray.getJSONObject(i);

				// Each field is copied only when present, so absent keys leave the ActivityInfo
				// defaults.
				if (object.has("activity_name")) {
					activityInfo.activity_name = object.getString("activity_name");
				}
				if (object.has("description")) {
					activityInfo.description = object.getString("description");
				}
				if (object.has("channel_mark")) {
					activityInfo.channel_mark = object.getString("channel_mark");
				}
				if (object.has("img_url")) {
					activityInfo.img_url = object.getString("img_url");
				}
				if (object.has("return_type")) {
					// A non-integer value throws here and stops the loop; rows already appended
					// stay in mActivityInfoList.
					activityInfo.return_type = object.getInt("return_type");
				}
				if (object.has("activity_address_url")) {
					activityInfo.activity_address_url = object.getString("activity_address_url");
				}
				if (object.has("share_title")) {
					activityInfo.share_title = object.getString("share_title");
				}
				if (object.has("share_description")) {
					activityInfo.share_description = object.getString("share_description");
				}
				if (object.has("share_img")) {
					activityInfo.share_img = object.getString("share_img");
				}
				mActivityInfoList.add(activityInfo);
			}
			// Called once after all rows are appended, so the adapter sees the whole page at once.
			showData();
		} catch (JSONException e) {
			ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 查询是否绑定邀请码
	 * 
	 */
	private void GetUserSourceInfoVolley() {
		
		// 填充url
		url = Const.CHECK_SOURCE_INFO;
		// A POST with the user token and no form parameters.
		VolleySingleton.sendPostRequestString(homeTabActivity, url, null, PreferenceUtil.getUserToken(getActivity()), null, 
		        new VolleySingleton.VolleyJsonCallback() {
					
					@Override
					public void onSuccess(JSONObject jsonData) {
						//解析收到的数据
						try {
							String status = jsonData.getString("status");
							// Read only so that a response without data fails as a JSON error.
							jsonData.getString("data");
							String message = jsonData.getString("message");
							// 200 opens the 员工宝 page; 300 clears the login and opens login; 620
							// opens the invite-code screen in input mode; 624 only shows the
							// message. Any other status does nothing.
							if (TextUtils.equals(status, "200")) {
								Intent intent = new Intent(getActivity(), ShowWebActivity.class);
								intent.putExtra("top_left_show_close", true);
								intent.putExtra("button_bottom_option", 0);
								intent.putExtra("webview_need_token", true);
								intent.putExtra("title_name", "员工宝");
								intent.putExtra("load_url", Const.URL_YUANGONGBAO);
								intent.putExtra("show_bottom_button", true);
								startActivity(intent);
							} else if(TextUtils.equals(status, "300")){
								ToastMaster.makeText(getActivity(), message, Toast.LENGTH_LONG);
								//客户端清除登录信息
								Utils.doWhenOutLine(getActivity());
								Intent intent=new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							} else if(TextUtils.equals(status, "620")){//620 引导去输入邀请码
								Intent intent = new Intent(getActivity(),
										InputSourceDialogActivity.class);
								intent.putExtra("usre_hava_source", true);
								startActivity(intent);
							} else if(TextUtils.equals(status, "624")){
								ToastMaster.makeText(getActivity(), message, Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
						}
					}
				});
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//重新读取接收的消息数据
		reLoadNewMsgSize();
		// From now on lazyLoad may reload page 1.
		isFistLoad = false;
		
		//根据用户员工宝状态判断是否显示位子
		if(PreferenceUtil.getCanInvitation(getActivity())){
			mRlInviteEnter.setVisibility(View.VISIBLE);
			mRlIncomePlanEnter.setVisibility(View.GONE);
		}else{
			mRlInviteEnter.setVisibility(View.GONE);
			mRlIncomePlanEnter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the adapter makes showData build and attach a new one for the next view,
		// instead of updating an adapter tied to the destroyed list.
		mActivityAdapter = null;
	}
}
