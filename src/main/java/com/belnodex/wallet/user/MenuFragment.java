/*
 * Drives the app's side menu: it shows either a logged-in or a logged-out panel, an unread-message
 * badge, masked user details and a verification label, and it sends each menu row's tap to another
 * screen. onActivityCreated binds the views through initViews, and each onResume then runs
 * refreshData (local badge and panel switch), loadMsgInfo (a throttled request whose new messages
 * resolveJsonData writes to the database) and loadUserInfo (the real-name request plus a
 * deposit-status check). The deposit callback stores three status strings and posts
 * REFRESH_STATUS, so refreshStatus updates the label through the handler. The badge reads the
 * database before the new request finishes, so freshly fetched messages appear on a later resume.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.belnodex.wallet.R;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.entity.UserMessage;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.message.MyMessageActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout mRlOnline;
	private RelativeLayout mRlOffLine;
	private TextView mTvCurrenVersion;
	private ImageButton mBtnDrawer;// 打开侧滑菜单按钮
	private TextView mTvMsgOne;
	private TextView mTvMsgTwo;
	/**
	 * Static, so the throttle in loadMsgInfo is shared by every instance and outlives a recreated
	 * fragment. The starting value 0 makes the first call always fetch.
	 */
	public static long mLastTime = 0;
	TextView mTvUserName;
	TextView mTvUserPhone;// 四位加密的用户手机号
	TextView mTvRealNameStatus;// 认证状态
	private static final int REFRESH_STATUS = 0;
	/**
	 * The handler is bound to the thread that builds the fragment, and it handles only
	 * REFRESH_STATUS. Any other what value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_STATUS:
				refreshStatus();
				break;
			}
		}
	};

	/**
	 * These three are set only by the deposit callback. They stay null until it runs, and
	 * refreshStatus then takes its not-verified branch because TextUtils.equals(null, "1") is
	 * false.
	 */
	String mDepositStatus;// 存管状态
	String mBankCardStatus;// 银行卡绑定状态
	String mActivityStatus;// 银行卡激活状态

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers the host activity in the application's activity list.
		MainApplication.getApplication().addActivity(getActivity());
		// Must run before onResume's helpers, which use the fields bound here.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MenuFragment"); // 统计页面
		// refreshData is synchronous and local. The two loaders that follow only start requests.
		refreshData();
		loadMsgInfo();
		loadUserInfo();
	}

	private void loadUserInfo() {
		// 刷新用户手机号和真实姓名
		if (PreferenceUtil.getOnlineState(getActivity())) {
			getRealnameVolley();
			// 判断存管状态
			DepositUtil.CheckDepositStatusVolley(getActivity(),
					new DepositUtil.DepositStatusCallback() {
						@Override
						public void dealDepositStatus(String accountId,
								String bankStatus, String active,
								String errorMessage) {
							// 开通存管或绑定银行卡成功后，返回该页面，要刷新状态
							mDepositStatus = accountId;
							mBankCardStatus = bankStatus;
							mActivityStatus = active;
							sendHandlerMsg(REFRESH_STATUS);
						}
					}, null);
		}
	}

	/**
	 * The label reads verified only when both the deposit status and the activation status are
	 * "1". For example, deposit "1" with activation "0" shows not-verified with the no-deposit
	 * icon, and so does any null value.
	 */
	final void refreshStatus() {
		if (TextUtils.equals(mDepositStatus, "1")) {// 开通存管成功
			if (TextUtils.equals(mActivityStatus, "1")) {// 激活银行卡成功
				mTvRealNameStatus.setText(getString(R.string.realname_already));
				mTvRealNameStatus.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_menu_auth),
						null, null, null);
			} else {
				mTvRealNameStatus
						.setText(getString(R.string.no_realname_already));
				mTvRealNameStatus.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_no_deposit),
						null, null, null);
			}
		} else {
			mTvRealNameStatus.setText(getString(R.string.no_realname_already));
			mTvRealNameStatus.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_no_deposit), null,
					null, null);
		}
	}

	/**
	 * The message is queued, so refreshStatus runs after the current callback returns, not inside
	 * it.
	 */
	final void sendHandlerMsg(int msgId) {
		Message msg = new Message();
		msg.what = msgId;
		handler.sendMessage(msg);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MenuFragment");
	}

	/**
	 * 加载消息总数
	 */
	private void loadMsgInfo() {
		// Fetches only if more than 60000 ms have passed since the previous call. mLastTime is
		// updated even when the fetch is skipped, so resumes at 0 s, 50 s and 100 s fetch only at
		// 0 s, because each gap is measured from the last call.
		long currentTime = System.currentTimeMillis();
		if (currentTime - mLastTime > 1 * 60 * 1000) {
			getMessageVolley();
		}
		mLastTime = currentTime;
	}

	private void refreshData() {
		//判断是否已登录
		if (!PreferenceUtil.getOnlineState(getActivity())) {
			// INVISIBLE rather than GONE, so the drawer button's space stays in the layout.
			mBtnDrawer.setVisibility(View.INVISIBLE);
			mRlOnline.setVisibility(View.GONE);
			mRlOffLine.setVisibility(View.VISIBLE);
		}else{
			mBtnDrawer.setVisibility(View.VISIBLE);
			mRlOnline.setVisibility(View.VISIBLE);
			mRlOffLine.setVisibility(View.GONE);
		}
		
		//加载消息总数
		mTvMsgOne = (TextView) getView().findViewById(R.id.tv_menu_msg_one);
		mTvMsgTwo = (TextView) getView().findViewById(R.id.tv_menu_msg_two);
		int count = 0;
		// Logged-in users count unread messages in their own rows, keyed by username. Everyone
		// else counts public messages.
		if (PreferenceUtil.getOnlineState(getActivity())) {
			count = DBManager.getUserNewMsgCount(getActivity(),
					PreferenceUtil.getUserName(getActivity()));
		} else {
			count = DBManager.getPublicNewMsgCount(getActivity());
		}

		// Counts of 1 to 9 use the one-digit badge and 10 to 99 the two-digit badge. At 100 or
		// more, for example 150, the two-digit badge gets the three-digit background and its text
		// is not set.
		if (count > 0) {
			if (count < 10) {
				mTvMsgOne.setVisibility(View.VISIBLE);
				mTvMsgOne.setText(String.valueOf(count));
				mTvMsgTwo.setVisibility(View.GONE);
			} else if (count < 100) {
				mTvMsgOne.setVisibility(View.GONE);
				mTvMsgTwo.setVisibility(View.VISIBLE);
				mTvMsgTwo.setText(String.valueOf(count));
			} else {
				mTvMsgOne.setVisibility(View.GONE);
				mTvMsgTwo.setVisibility(View.VISIBLE);
				mTvMsgTwo.setBackgroundResource(R.drawable.ic_msg_num_three);
			}
		} else {
			mTvMsgOne.setVisibility(View.GONE);
			mTvMsgTwo.setVisibility(View.GONE);
		}
	}

	/**
	 * Every clickable row registers this fragment as its listener, so all taps meet in onClick.
	 */
	private void initViews() {
		getView().findViewById(R.id.tv_go_login).setOnClickListener(this);
		mRlOffLine = (RelativeLayout) getView()
				.findViewById(R.id.rl_offline);
		mRlOnline = (RelativeLayout) getView().findViewById(R.id.rl_online);
		mTvUserName = (TextView) getView().findViewById(R.id.tv_show_username);
		mTvUserPhone = (TextView) getView().findViewById(R.id.user_phone);
		mTvRealNameStatus = (TextView) getView().findViewById(
				R.id.tv_realname_status);
		mBtnDrawer = (ImageButton) getView().findViewById(R.id.btn_drawer);
		mRlOnline.setOnClickListener(this);
		mBtnDrawer.setOnClickListener(this);
		getView().findViewById(R.id.rl_setting).setOnClickListener(this);
		getView().findViewById(R.id.rl_check_version).setOnClickListener(this);
		getView().findViewById(R.id.rl_feed).setOnClickListener(this);
		getView().findViewById(R.id.rl_product).setOnClickListener(this);
		getView().findViewById(R.id.rl_help_center).setOnClickListener(this);
		getView().findViewById(R.id.rl_contact_us).setOnClickListener(this);
		getView().findViewById(R.id.rl_brand).setOnClickListener(this);
		getView().findViewById(R.id.rl_message).setOnClickListener(this);
		getView().findViewById(R.id.ll_call).setOnClickListener(this);
		//获取版本号
		mTvCurrenVersion = (TextView) getView().findViewById(R.id.tv_current_version);
		String versionname = "";
		// If the version name lookup throws, the label is set to an empty string.
		try {
			versionname = "当前版本"+Utils.getVersionName(getActivity());
		} catch (Exception e) {
		}
		mTvCurrenVersion.setText(versionname);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_go_login:
			//去登录
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.rl_online:
		// The header panel and the drawer button share one action. When logged out, only the
		// analytics event is sent.
		case R.id.btn_drawer:
			// 侧滑菜单点击事件
			UmengUtils.statisUserEvent("geren_zhuye");
			// 判断是否登录
			if (PreferenceUtil.getOnlineState(this.getActivity())) {
				// 跳转个人中心首页
				intent = new Intent(getActivity(), HomePageActivity.class);
				// The label text and the masked name and phone set by getRealnameVolley are passed
				// on. showPhone is still null if no real-name response has set it yet.
				realNameStatus = String.valueOf(mTvRealNameStatus.getText());
				intent.putExtra("realNameStatus", realNameStatus);
				PreferenceUtil.saveHomePageName(getActivity(), showName);
				PreferenceUtil.saveHomePageTel(getActivity(), showPhone);
				startActivity(intent);
			}
			break;
		case R.id.rl_setting:
			// 系统设置
			UmengUtils.statisUserEvent("shezhi_guanli");
			// Logged-out users are sent to login, and return skips the double-click check.
			if (!PreferenceUtil.getOnlineState(getActivity())) {
				ToastMaster.makeText(getActivity(), "请先登录",
						Toast.LENGTH_LONG);
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			// Repeated fast taps open settings only once.
			if (!Utils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), SettingsActivity.class));
			}
			break;
		case R.id.rl_product:
			// 安全保障
			UmengUtils.statisUserEvent("anquan_baozhang");
			intent = new Intent(getActivity(), ShowWebActivity.class);
			intent.putExtra("title_name", getString(R.string.about_safe));
			intent.putExtra("load_url", Const.ABOUT_SAFE);
			startActivity(intent);
			break;
		case R.id.rl_brand:
			// 慈善公益
			intent = new Intent(getActivity(), ShowWebActivity.class);
			intent.putExtra("load_url", Const.TAB_COMMONWEAL);
			intent.putExtra("title_name",
					getString(R.string.home_tab_fourth));
			startActivity(intent);
			break;
		case R.id.rl_message:
			// 消息中心
			UmengUtils.statisUserEvent("wode_xiaoxi");
			startActivity(new Intent(getActivity(), MyMessageActivity.class));
			break;
		case R.id.rl_help_center:
			// 帮助中心
			UmengUtils.statisUserEvent("bangzhu_zhongxin");
			intent = new Intent(getActivity(), ShowWebActivity.class);
			intent.putExtra("title_name", getString(R.string.help_center));
			intent.putExtra("load_url", Const.HELP_CENTER);
			startActivity(intent);
			break;
		case R.id.rl_feed:
			// 意见反馈
			UmengUtils.statisUserEvent("woyao_tuchao");
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();
			break;
		case R.id.rl_contact_us:
			// 联系我们
			UmengUtils.statisUserEvent("lianxi_women");
			startActivity(new Intent(getActivity(), ContactUsActivity.class));
			break;
		case R.id.rl_check_version:
			// 检测版本
			UmengUpdateAgent.forceUpdate(getActivity());
			UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提示更新
			UmengUpdateAgent.setUpdateAutoPopup(true);// true为让sdk在你每次启动应用,检查为有更新才会提示
			UmengUpdateAgent.setDownloadListener(null);// 移除下载监听器
			UmengUpdateAgent.setDialogListener(null);// 移除弹框监听器
			// Only status codes 0, 1 and 3 are handled. Any other code does nothing.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(getActivity(),
								updateInfo);
						break;
					case 1: // has no update
						// getActivity() returns null once the fragment is detached, which can
						// happen before this response arrives.
						if (getActivity() != null) {
							try {
								ToastMaster.makeText(
										getActivity(),
										"当前已是最新版:"
												+ Utils.getVersionName(getActivity()),
										Toast.LENGTH_SHORT);
							} catch (Exception e) {
								// Used when the version name lookup throws, so the message is
								// shown without the version.
								ToastMaster.makeText(getActivity(),
										"当前已是最新版", Toast.LENGTH_SHORT);
							}
						}
						break;
					case 3: // time out
						ToastMaster.makeText(getActivity(),
								getString(R.string.exception),
								Toast.LENGTH_SHORT);
						break;
					}
				}
			});
			break;
		case R.id.ll_call:// 在线咨询
			// The call starts only if the permission check passes. Otherwise a toast explains that
			// the permission is missing.
			if (Utils.getCallPermissionStatus(getActivity())) {//检测权限
				UmengUtils.statisUserEvent("zixuan_24");
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:400-555-0100")));//在线咨询电话
			}else{
				ToastMaster.makeText(getActivity(), getString(R.string.no_call_permission), Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}
	}

//	volley请求真实姓名
	String showName = "";
	String showPhone;
	private String realNameStatus;
	/**
	 * Branches on status: "300" sends the user to login, "0" with data.realname saves and masks
	 * the name, and any other status shows the placeholder name and not-verified. A response
	 * without a status key changes nothing.
	 */
	private void getRealnameVolley() {
		String url = Const.domain + "/xiamen/deposit/getRealname";
		String token = PreferenceUtil.getUserToken(getActivity());
		VolleySingleton.sendGetRequestString(getActivity(), url, token, null,
				new VolleySingleton.VolleyJsonCallback() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (result.has("status")) {
								String status = result.getString("status");
								if (TextUtils.equals(status, "300")) {
									ToastMaster.makeText(getActivity(),
											getActivity()
													.getString(R.string.login_first),
											Toast.LENGTH_LONG);
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									getActivity().startActivity(intent);
								} else if (TextUtils.equals(status, "0")) {
									if (result.has("data")) {
										JSONObject data = result
												.getJSONObject("data");
										if (data.has("realname")) {
											String logininfoRealname=data.getString("realname");
											PreferenceUtil.saveRealName(
													getActivity(),logininfoRealname);
											// 取手机号
											String logininfoTelephone = PreferenceUtil
													.getUserName(getActivity());
											// The phone comes from the stored username, not from
											// this response, and it is masked only when non-empty.
											if (!TextUtils
													.isEmpty(logininfoTelephone)) {
												// The four characters at index 3 to 6 are masked.
												// For example, "13812345678" gives "138****5678".
												showPhone = logininfoTelephone.substring(0, 3)
														+ "****" + logininfoTelephone.substring(7);
												mTvUserPhone
														.setText(showPhone);
											}
											// 取真实姓名
											if (TextUtils
													.isEmpty(logininfoRealname)) {
												mTvUserName.setText("财主");
												mTvRealNameStatus.setText(getString(R.string.no_realname_already));
												mTvRealNameStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_no_deposit),
																null, null, null);
											} else {
												// Every character except the last is replaced by
												// '*'. A three-character name gives two stars plus
												// its last character, and a one-character name is
												// shown unchanged.
												int length = logininfoRealname.length();
												String sub = logininfoRealname.substring(length - 1);
												StringBuffer sb = new StringBuffer();
												for (int i = 0; i < length-1; i++) {
													sb.append("*");
												}
												showName = sb + sub;
												mTvUserName.setText(showName);
												// Only the icon is set here. The verified or
												// not-verified text comes from refreshStatus.
												mTvRealNameStatus
												.setCompoundDrawablesWithIntrinsicBounds(
														getResources().getDrawable(R.drawable.ic_menu_auth),
														null, null, null);
											}
										}
									}
								} else {
									// 取手机号
									String logininfoTelephone = PreferenceUtil
											.getUserName(getActivity());
									if (!TextUtils.isEmpty(logininfoTelephone)) {
										showPhone = logininfoTelephone.substring(0, 3)
												+ "****" + logininfoTelephone.substring(7);
										mTvUserPhone.setText(showPhone);
									}
									mTvUserName.setText("某财主");
									mTvRealNameStatus
											.setText(getString(R.string.no_realname_already));
									mTvRealNameStatus
											.setCompoundDrawablesWithIntrinsicBounds(
													getResources()
															.getDrawable(
																	R.drawable.ic_no_deposit),
													null, null, null);
								}
							}
						} catch (JSONException e) {
							// A malformed body only shows a toast. The labels keep their earlier
							// text.
							ToastMaster.makeText(getActivity(),
									getString(R.string.data_exception),
									Toast.LENGTH_LONG);
						}
					}
				});
	}

	// volley 请求消息数据
	private void getMessageVolley() {
		String lastTime = PreferenceUtil.getMsgLastTime(getActivity());
		// With no saved time, the fixed value "11" is sent instead.
		if (TextUtils.isEmpty(lastTime)) {
			lastTime = "11";
		}
		// The saved time is appended to the query as-is.
		String url = Const.GET_MESSAGE_INFO + "?lasttime=" + lastTime;
		if (PreferenceUtil.getOnlineState(getActivity())) {
			String token = PreferenceUtil.getUserToken(getActivity());
			// Logged-in users send their token. The else branch sends an empty token and so
			// receives only public messages.
			VolleySingleton.sendGetRequestString(getActivity(), url, token,
					null, new VolleySingleton.VolleyJsonCallback() {
						@Override
						public void onSuccess(JSONObject result) {
							try {
								resolveJsonData(result);
							} catch (JSONException e) {
								ToastMaster.makeText(getActivity(),
										getString(R.string.data_exception),
										Toast.LENGTH_LONG);
							} catch (WindowManager.BadTokenException e) {
								
							}
						}
					});
		} else {
			// 获取公共消息，token传“”
			VolleySingleton.sendGetRequestString(getActivity(), url, "", null,
					new VolleySingleton.VolleyJsonCallback() {
						@Override
						public void onSuccess(JSONObject result) {
							try {
								resolveJsonData(result);
							} catch (JSONException e) {
								ToastMaster.makeText(getActivity(),
										getString(R.string.data_exception),
										Toast.LENGTH_LONG);
							} catch (WindowManager.BadTokenException e) {
							}
						}
					});
		}
	}

	/**
	 * Both "status" and "message" must be present, or getString throws a JSONException that the
	 * caller turns into a toast. Only status "200" is processed further.
	 */
	final void resolveJsonData(JSONObject result) throws JSONException, WindowManager.BadTokenException {
		String status = result.getString("status");
		String message = result.getString("message");
		if (TextUtils.equals(status, "200")) {
			JSONObject data = result.getJSONObject("data");
			// 消息总条数
			int messageCount = 0;
			if (data.has("messageCount")) {
				messageCount = data.getInt("messageCount");
			}
			// 获取最后一次的记录时间
			if (data.has("lasttime")) {
				String lastTime = data.getString("lasttime");
				PreferenceUtil.saveGetMsgLastTime(getActivity(), lastTime);
			}

			// messageList is read only when messageCount is positive. A missing messageCount
			// therefore skips the list entirely.
			if (messageCount > 0) {
				// The list is read as a string and parsed again into a JSONArray.
				String list = data.getString("messageList");
				JSONArray array = new JSONArray(list);
				List<UserMessage> msgList = new ArrayList<UserMessage>();
				for (int i = 0; i < array.length(); i++) {
					UserMessage msgObj = new UserMessage();
					JSONObject jsonObject = array.getJSONObject(i);
					// Keys missing from an entry leave the matching fields at their defaults.
					if (jsonObject.has("id")) {
						msgObj.id = jsonObject.getString("id");
					}
					if (jsonObject.has("type")) {
						msgObj.type = jsonObject.getString("type");
					}
					if (jsonObject.has("description")) {
						msgObj.description = jsonObject.getString("description");
					}
					if (jsonObject.has("img")) {
						msgObj.img = jsonObject.getString("img");
					}
					if (jsonObject.has("pubTime")) {
						msgObj.pubTime = jsonObject.getString("pubTime");
					}
					if (jsonObject.has("title")) {
						msgObj.title = jsonObject.getString("title");
					}
					if (jsonObject.has("messageObject")) {
						msgObj.messageObject = jsonObject
								.getString("messageObject");
					}
					// Every message inserted here starts with status "0".
					msgObj.status = "0";
					msgList.add(msgObj);
				}
				LogUtils.logD("新消息个数：" + msgList.size());
				// 插入到数据库
				if (PreferenceUtil.getOnlineState(getActivity())) {
					// On first use, if the version code is below 20 (or 1 when the lookup throws),
					// message_table is cleared before the insert.
					if (PreferenceUtil.isFirstUse(getActivity())) {//首次启动
						int versionCode = 1;
						try {
							versionCode = Utils.getVersionCode(getActivity());
						} catch (Exception e) {
							versionCode =1;
						}
						if(versionCode<20){
							DBManager.clearTable("message_table");//清空消息表
						}
					}
					// Rows are stored under the current username, the same key refreshData counts
					// by.
					DBManager.inserUserMessage(getActivity(), msgList,
							PreferenceUtil.getUserName(getActivity()));
				} else {
					DBManager.insertPublicMessag(getActivity(), msgList);
				}
			}
		}
	}
}
