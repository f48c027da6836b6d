/*
 * Shows the signed-in user's prizes, fetched once from the server when the screen is created.
 * onCreate binds the views and then sends a POST request that carries the stored user token. If
 * the reply's status is "200", its "data" JSON array is turned into a list of MyPrizeInfo items,
 * which is handed to a PrizeAdapter while the refresh layout is made visible. An empty array shows
 * the empty-prize view instead. Pulling is disabled and both refresh callbacks are empty, so
 * nothing reloads the list. onActivityResult passes activity results to the Umeng SSO handler
 * registered for that request code.
 */
package com.belnodex.wallet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.PrizeAdapter;
import com.belnodex.wallet.entity.MyPrizeInfo;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奖品
 */
public class PrizeListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Stays null until a successful reply with at least one prize creates it in the network
     * callback.
     */
    PrizeAdapter mPrizeAdapter;
    /**
     * A scratch field that is reassigned for every array element, so each list entry is a separate
     * MyPrizeInfo object.
     */
    MyPrizeInfo mPrizeInfo;
    RelativeLayout mRlNullPrize;
    PullToRefreshLayout mRefreshLayout;
    PullableListView mPullAndLoadListView;
    /**
     * Created in initView before the request is sent, because the network callback appends to it
     * directly.
     */
    List<MyPrizeInfo> mPrizeList;
    private TextView mTvTitle;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prizelist);
        // initView must run before the request, since the callback uses mPrizeList, mRefreshLayout
        // and mRlNullPrize, and these would still be null if it did not.
        initView();
        MyPrizeListVolley();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.prize_title));
        findViewById(R.id.btn_back).setOnClickListener(this);
        mPrizeList = new ArrayList<>();
        mRlNullPrize = (RelativeLayout) findViewById(R.id.rl_null_prize);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mPullAndLoadListView = (PullableListView) findViewById(R.id.pullable_listview);
        //设置为不能上下拉
        mPullAndLoadListView.setCanPullDown(false);
        // With both pull directions switched off, the list only ever shows the single load started
        // in onCreate.
        mPullAndLoadListView.setCanPullUp(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty, so a refresh gesture does not fetch the prizes again.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private void MyPrizeListVolley() {
        url = Const.URL_MY_AWARD_LIST; //我的奖品列表
        // Posts to the award-list URL with the token from preferences and no body parameters; the
        // parsed reply arrives in onSuccess.
        VolleySingleton.sendPostRequestString(this, url, null, PreferenceUtil
                .getUserToken(this), null, new VolleySingleton
                .VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // getString throws JSONException when "status" is missing, and the catch below
                    // then leaves the screen unchanged.
                    String mStatus = jsonObject.getString("status");
                    // "data" is read before the status check. A reply with no "data" key gives an
                    // empty string here, so a non-200 reply still shows its message toast.
                    String mData = jsonObject.optString("data");
                    if (TextUtils.equals(mStatus, "200")) {
                        // With status "200" but empty data, neither the list nor the empty view
                        // has its visibility changed, so both keep the state set in the layout.
                        if (!TextUtils.isEmpty(mData)) {
                            JSONArray mJsonAry = new JSONArray(mData);
                            int jsonLength = mJsonAry.length();
                            // A reply such as "data":"[]" gives a length of 0 and goes to the
                            // empty view below.
                            if (jsonLength >= 1) {
                                for (int i = 0; i < jsonLength; i++) {
                                    mPrizeInfo = new MyPrizeInfo();
                                    // All five keys are read with getString, so a missing key in
                                    // any element throws and ends the loop; elements already added
                                    // stay in mPrizeList, but no adapter is set.
                                    String award_title = mJsonAry.getJSONObject(i).getString
                                            ("award_title");
                                    String description = mJsonAry.getJSONObject(i).getString
                                            ("description");
                                    String award_detail_img_url = mJsonAry.getJSONObject(i)
                                            .getString("award_detail_img_url");
                                    String create_time = mJsonAry.getJSONObject(i).getString
                                            ("create_time");
                                    String description_detail = mJsonAry.getJSONObject(i)
                                            .getString("description_detail");
                                    // An empty string leaves the matching MyPrizeInfo field at its
                                    // default value rather than overwriting it.
                                    if (!TextUtils.isEmpty(award_title)) {
                                        mPrizeInfo.award_title = award_title;
                                    }
                                    if (!TextUtils.isEmpty(description)) {
                                        mPrizeInfo.description = description;
                                    }
                                    if (!TextUtils.isEmpty(award_detail_img_url)) {
                                        mPrizeInfo.award_detail_img_url = award_detail_img_url;
                                    }
                                    if (!TextUtils.isEmpty(create_time)) {
                                        mPrizeInfo.create_time = create_time;
                                    }
                                    if (!TextUtils.isEmpty(description_detail)) {
                                        mPrizeInfo.description_detail = description_detail;
                                    }
                                    mPrizeList.add(mPrizeInfo);
                                }

                                if (mPrizeList.size() > 0) {
                                    // The refresh layout is only made visible here, so its
                                    // starting visibility comes from the layout file.
                                    mRefreshLayout.setVisibility(View.VISIBLE);
                                    mPrizeAdapter = new PrizeAdapter(PrizeListActivity.this,
                                            PrizeListActivity.this, mPrizeList);
                                    mPullAndLoadListView.setAdapter(mPrizeAdapter);
                                } else {
                                    mRlNullPrize.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mRlNullPrize.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // If "message" is also missing, getString throws and no toast appears.
                        ToastMaster.makeText(PrizeListActivity.this, jsonObject
                                .getString("message"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed, and the views keep whatever visibility they
                    // had when the exception was thrown.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the same "com.umeng.share" service key as ShareActivity, so SSO handlers registered
        // through that key are found here by request code.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share")
                .getConfig().getSsoHandler(requestCode);
        // A null handler means no SSO handler matches this request code, and the result is then
        // ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
