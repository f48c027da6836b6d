/*
 * Shows the signed-in user's asset breakdown. On the first window focus it requests the
 * wealth-detail endpoint with the stored user token and parses the returned "data" object into a
 * WealthDetailInfo. Each amount is then written, formatted by Utils.NumTwoFormat, into its
 * TextView, and the isBilateralUser flag decides whether the note block appears. A status "300"
 * reply sends the user to LoginActivity. The title-bar option opens UserCenterDetailActivity, and
 * the help button opens ShowWebActivity on the Const.DIC_HELP page.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.WealthDetailInfo;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWealthDetail extends BaseActivity implements View.OnClickListener {

	private WealthDetailInfo mWealthDetailInfo;
	private TextView mWealthValue;
	private TextView mBalance;
	private TextView mFrost;
	private TextView mDueIn;
	private TextView mScSq;
	private TextView mCbQx;
	private TextView mDqSy;
	private LinearLayout mLlNote;
	private TextView mNote;
	/**
	 * Load-once guard, set before the request starts and never reset, so the screen is not
	 * refreshed when the window regains focus later (for example, on return from another activity
	 * or a dialog).
	 */
	private boolean mIsLoadList = false;
	private Button mDictionaryHelp;

	private RelativeLayout mTitleView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wealth_detail);
		MainApplication.getApplication().addActivity(ActivityWealthDetail.this);
		// Created before initViews and before any load, so showData always has an object to fill.
		// It is reused across calls, so a key missing from a reply keeps the value the object
		// already held.
		mWealthDetailInfo = new WealthDetailInfo();
		initViews();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// onWindowFocusChanged fires on every focus gain; only the first one with the flag still
		// false starts loadDataVolley.
		if (hasFocus && !mIsLoadList) {
			mIsLoadList = true;
			loadDataVolley();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		mTitleView = (RelativeLayout) findViewById(R.id.titlebar_wealth_detail);
		((TextView)mTitleView.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.wealth_detail_total_title));
		findViewById(R.id.btn_back).setOnClickListener(this);
		TextView tv_option = (TextView)mTitleView.findViewById(R.id.tv_option);
		tv_option.setText(getResources().getString(R.string.invest_detail_title));
		tv_option.setTextColor(getResources().getColor(R.color.c1));
		tv_option.setOnClickListener(this);
		mLlNote = (LinearLayout) findViewById(R.id.ll_note);
		mWealthValue = (TextView) findViewById(R.id.tv_wealth_value);
		mDictionaryHelp = (Button) findViewById(R.id.bt_dictionary_help);
		mDictionaryHelp.setOnClickListener(this);
		mNote = (TextView) findViewById(R.id.tv_note);
		mBalance = (TextView) findViewById(R.id.tv_balance);
		mFrost = (TextView) findViewById(R.id.tv_frost);
		mDueIn = (TextView) findViewById(R.id.tv_due_in);
		mScSq = (TextView) findViewById(R.id.tv_Sc_Sq);
		mDqSy = (TextView) findViewById(R.id.tv_d_q);
		mCbQx = (TextView) findViewById(R.id.tv_cb_q);
	}

	/**
	 * Receives the text of the reply's "data" object and re-parses it. Each key is copied only
	 * when present. If a value is not numeric, getDouble throws and the toast is shown; fields
	 * copied before that point stay in mWealthDetailInfo, but no TextView is updated, because
	 * every setText comes after the parsing.
	 */
	final void showData(final String json) {
		try {
			JSONObject data = new JSONObject(json);

			if (data.has("total")) {
				mWealthDetailInfo.total = data.getDouble("total");
			}
			if (data.has("balance")) {
				mWealthDetailInfo.balance = data.getDouble("balance");
			}

			if (data.has("frost")) {
				mWealthDetailInfo.frost = data.getDouble("frost");
			}
			if (data.has("await")) {
				mWealthDetailInfo.await = data.getDouble("await");
			}
			if (data.has("end_await_total")) {
				mWealthDetailInfo.end_await_total = data.getDouble("end_await_total");
			}
			if (data.has("tid_await_total")) {
				mWealthDetailInfo.tid_await_total = data.getDouble("tid_await_total");
			}
			if (data.has("tad_await_total")) {
				mWealthDetailInfo.tad_await_total = data.getDouble("tad_await_total");
			}
			if (data.has("isBilateralUser")) {
				mWealthDetailInfo.isBilateralUser = data.getInt("isBilateralUser");
			}
			if (data.has("prompt_content")) {
				mWealthDetailInfo.prompt_content = data.getString("prompt_content");
			}
			// Only 1 shows the note with prompt_content and only 0 hides it; any other value
			// leaves the note's visibility as it already was.
			if (mWealthDetailInfo.isBilateralUser == 1) {
				mLlNote.setVisibility(View.VISIBLE);
				mNote.setText(mWealthDetailInfo.prompt_content);
			} else if (mWealthDetailInfo.isBilateralUser == 0) {
				mLlNote.setVisibility(View.GONE);
			}
			mWealthValue.setText(Utils.NumTwoFormat(mWealthDetailInfo.total));
			mBalance.setText(Utils.NumTwoFormat(mWealthDetailInfo.balance));
			mFrost.setText(Utils.NumTwoFormat(mWealthDetailInfo.frost));
			mDueIn.setText(Utils.NumTwoFormat(mWealthDetailInfo.await));
			// The view mapping does not follow the parsing order: tad_await_total fills mScSq,
			// end_await_total fills mDqSy and tid_await_total fills mCbQx.
			mScSq.setText(Utils.NumTwoFormat(mWealthDetailInfo.tad_await_total));
			mDqSy.setText(Utils.NumTwoFormat(mWealthDetailInfo.end_await_total));
			mCbQx.setText(Utils.NumTwoFormat(mWealthDetailInfo.tid_await_total));
		} catch (JSONException e) {
			ToastMaster.makeText(ActivityWealthDetail.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_option:
			// The detail screen is launched only when Utils.isFastDoubleClick returns false, so a
			// tap it flags opens nothing.
			if(!Utils.isFastDoubleClick()){
				Intent skipIntent = new Intent(this, UserCenterDetailActivity.class);
				startActivity(skipIntent);
			}
			break;
		case R.id.bt_dictionary_help: 
			// 点击弹窗-名词解释
			UmengUtils.statisUserEvent("dic_help");
			Intent webviewIntent = new Intent(this, ShowWebActivity.class);
			// ShowWebActivity receives the page address, its title and a boolean under these extra
			// keys.
			webviewIntent.putExtra("load_url", Const.DIC_HELP);
			webviewIntent.putExtra("title_name", "名词解释");
			webviewIntent.putExtra("webview_need_token", true);
			startActivity(webviewIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * volley访问服务器，获得资产明细
	 */

	private void loadDataVolley() {
		// The token is read at call time. Only a success callback is supplied, so a failed request
		// leaves the views as laid out, and the load-once flag stays set.
		String userToken = PreferenceUtil.getUserToken(ActivityWealthDetail.this);
		VolleySingleton.sendGetRequestString(ActivityWealthDetail.this, Const.USER_WEALTH_DETAIL, userToken,
				null, new VolleySingleton.VolleyJsonCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if (!TextUtils.isEmpty(jsonObject.toString())) {
						String status = jsonObject.getString("status");
						// "message" is read even on status "200"; if it is absent, getString
						// throws and the whole reply is dropped, data included.
						String message = jsonObject.getString("message");
						if (TextUtils.equals(status, "200")) {
							if (jsonObject.has("data")) {
								// getString on a nested object returns its JSON text, which
								// showData parses again.
								String data = jsonObject.getString("data");
								showData(data);
							}
						} else if (TextUtils.equals(status, "300")) {
							// 重新登录
							ToastMaster.makeText(ActivityWealthDetail.this, message, Toast.LENGTH_LONG);
							Intent intent = new Intent(ActivityWealthDetail.this, LoginActivity.class);
							// This activity is not finished, so it stays below the login screen.
							// Statuses other than "200" and "300" are ignored without feedback.
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
