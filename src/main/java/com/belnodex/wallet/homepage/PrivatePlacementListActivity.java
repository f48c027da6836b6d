/*
 * Shows a paged list of private placement products fetched over the network, and keeps the last
 * first-page response cached in preferences. onCreate starts the first request. The first window
 * focus then either shows the cached JSON or shows a loading dialog until the response arrives.
 * Every response passes through MyVolley's callback into showData, which parses each product with
 * analyzeJsonStr and appends it to the shared mProductList behind a single adapter. Pull-down
 * resets page to 1 and replaces the list, pull-up increments page and appends, and a tap opens the
 * product's web page with a flag saying whether it can be bought.
 */
package com.belnodex.wallet.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.PrivatePlacementAdapter;
import com.belnodex.wallet.entity.PrivatePlacement;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.MarqueeTextView;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivatePlacementListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mPullAndLoadListView;
    private ImageView mIvNoRecorde;
    private TextView mTvNoRecorde;
    /**
     * One-based page number appended to the list URL; refresh and onResume reset it to 1, and
     * load-more increments it.
     */
    private int page =1;
    /**
     * Holds the products from every page loaded so far; it is cleared only when a page-1 response
     * arrives, and the adapter is handed this same list instance.
     */
    List<PrivatePlacement> mProductList;
    private PrivatePlacementAdapter mAdapter;
    private View mTitleView;
    private MarqueeTextView mTvShowBuyStatus;//高于预期 配置状况
    private View mLinewView;//横线
    public static final String PRIVATE_STATUS = "private_status";
    /**
     * Set in onResume before a reload and cleared in the request callback, so a second onResume
     * cannot start another reload while one is pending.
     */
    boolean mIsLoding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlist);
        MainApplication.getApplication().addActivity(this);
        initViews();
        MyVolley(1);
    }

    private void initViews() {
        mProductList = new ArrayList<>();

        mTitleView = findViewById(R.id.rl_title_self);
        ((TextView)mTitleView.findViewById(R.id.tv_title)).setText(getString(R.string.private_placement));

        //初始化头部
        View headerView = mTitleView.findViewById(R.id.btn_back);
        headerView.setOnClickListener(this);

        //初始化下拉listview
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_listview);
        mRefreshLayout.setOnRefreshListener(this);

        //初始化listview
        mPullAndLoadListView = (PullableListView) findViewById(R.id.pullable_product_listview);
        mPullAndLoadListView.setCanPullUp(true);
        mPullAndLoadListView.setCanPullDown(true);
        mPullAndLoadListView.setOnItemClickListener(this);
        mTvShowBuyStatus = (MarqueeTextView) findViewById(R.id.tv_show_buy_status);
        mLinewView = findViewById(R.id.top_line_origin);
        //增加脚布局
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_blank_footer, null, false);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AbsListView.LayoutParams.WRAP_CONTENT, getResources().getDisplayMetrics()));
        footerView.setLayoutParams(params);
        mPullAndLoadListView.addFooterView(footerView);

        mTvNoRecorde = (TextView) findViewById(R.id.tv_norecoder);
        mIvNoRecorde = (ImageView) findViewById(R.id.iv_norecoder);

    }
    /**
     * Makes the cache read in onWindowFocusChanged run once per activity instance, even though
     * focus is gained again after dialogs or on returning from other screens.
     */
    private boolean mIsLodeList = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mIsLodeList) {
            mIsLodeList = true;
            // Cached page-1 data from an earlier visit is shown at once; without a cache the
            // loading dialog covers the screen until MyVolley's callback dismisses it.
            String json = PreferenceUtil.getPrivatePlacementData(this);
            if (TextUtils.isEmpty(json))
                showLodingDialog(this,mTitleView);
            else
                showData(json);
        }
    }

    /**
     * Expects the content of the response's "data" field: an object with "buy_status" and
     * "private_list", where the list is read as a string and then parsed again as an array. Parsed
     * products are appended rather than substituted, so a caller that wants a fresh list must
     * clear mProductList first, as the page-1 branch of MyVolley does.
     */
    final void showData(String json){
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject buyObj = new JSONObject(json);
                if (TextUtils.equals(buyObj.getString("buy_status"), "1")) {
                    mTvShowBuyStatus.setVisibility(View.GONE);
                    mLinewView.setVisibility(View.GONE);
                } else {
                    mTvShowBuyStatus.setVisibility(View.GONE);
                    mLinewView.setVisibility(View.GONE);
                }
                // Empty elements make analyzeJsonStr return null and are skipped; a malformed
                // element throws, which leaves the products added before it in the list.
                JSONArray jsonArray = new JSONArray(buyObj.getString("private_list"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jaon = jsonArray.getString(i);
                    PrivatePlacement privatePlacement = analyzeJsonStr(jaon);
                    if(privatePlacement != null)
                        mProductList.add(privatePlacement);
                }
            } catch (JSONException e) {
                ToastMaster.makeText(PrivatePlacementListActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
            }
            // This runs even after a parse error, so whatever was added is still shown; an empty
            // list switches to the placeholder image and the waiting text.
            if (mProductList.size() > 0) {
                mTvNoRecorde.setVisibility(View.GONE);
                mIvNoRecorde.setVisibility(View.GONE);
                // The adapter is created on the first non-empty result and reused afterwards, with
                // setList passing it the same list instance.
                if (mAdapter == null) {
                    mAdapter = new PrivatePlacementAdapter(this, mProductList);
                    mPullAndLoadListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setList(mProductList);
                }

            } else {
                mTvNoRecorde.setVisibility(View.VISIBLE);
                mIvNoRecorde.setVisibility(View.VISIBLE);
                mIvNoRecorde.setImageResource(R.drawable.ic_private_list_empty);
                mTvNoRecorde.setText(getString(R.string.private_wait));
            }
        }
    }
    /**
     * Builds a product from one JSON object string and returns null for an empty string. Each
     * field is copied only when its key is present, so an absent key leaves that field at
     * PrivatePlacement's default. Values are read with getString, so numbers arrive in their
     * string form.
     */
    public  static PrivatePlacement analyzeJsonStr( String jsonStr) throws JSONException {
        PrivatePlacement privatePlacement = null;
        if(TextUtils.isEmpty(jsonStr)){
            return  privatePlacement;
        }
        privatePlacement = new PrivatePlacement();
        JSONObject productObj = new JSONObject(jsonStr);
        if (productObj.has("product_id"))
            privatePlacement.product_id = productObj.getString("product_id");
        if (productObj.has("product_per_rate"))
            privatePlacement.product_per_rate = productObj.getString("product_per_rate");//每万份基金收益
        if (productObj.has("risk_level"))
            privatePlacement.risk_level = productObj.getString("risk_level");//级别
        if (productObj.has("min_amount"))
            privatePlacement.min_amount = productObj.getString("min_amount");//最低购买金额
        if (productObj.has("product_name"))
            privatePlacement.product_name = productObj.getString("product_name");//产品名称
        if (productObj.has("week_asset_value"))
            privatePlacement.week_asset_value = productObj.getString("week_asset_value");//近7日年化率
        if (productObj.has("product_url"))
            privatePlacement.product_url = productObj.getString("product_url");//项目url
        if (productObj.has("status_isbuyable"))
            privatePlacement.status_isbuyable = productObj.getString("status_isbuyable");//是否已满额 0是已满额 1 是未满额
        if (productObj.has("status_isol"))
            privatePlacement.status_isol = productObj.getString("status_isol");//是否投有投资资格 0 是不需要 1 是需要
        if (productObj.has("risk_ability_status"))
            privatePlacement.risk_ability_status = productObj.getString("risk_ability_status");//是否投投资资格 0只服务于持有者 1正在申请 -1 待评估
        if (productObj.has("risk_ability"))
            privatePlacement.risk_ability = productObj.getString("risk_ability");//风险测评状态
        if (productObj.has("private_status"))
            privatePlacement.private_status = productObj.getString("private_status");//0  未开始  1 进行中 2 已结束 3 满额 4 额度超过95%
        if (productObj.has("subscription_rate"))
            privatePlacement.subscription_rate = productObj.getString("subscription_rate");//认购收益率
        if (productObj.has("platform_rate"))
            privatePlacement.platform_rate = productObj.getString("platform_rate");//平台奖励收益率
        if (productObj.has("increase_account"))
            privatePlacement.increase_account = productObj.getString("increase_account");//已售金额
        if (productObj.has("balance"))
            privatePlacement.balance = productObj.getString("balance");
        if (productObj.has("pwd_status"))
            privatePlacement.pwd_status = productObj.getString("pwd_status");//0 从来没有投过他人产品  1 投过他人产品
        return privatePlacement;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The event is recorded before the position check, so taps on the footer are counted too.
        UmengUtils.statisUserEvent("more_list_show_detail");
        // A footer view is attached to the list, so a tap there can still arrive here; the check
        // ignores taps before an adapter exists and taps past the last item.
        if(mAdapter != null && position < mAdapter.getCount()){
            Intent intent = new Intent(this, ShowWebActivity.class);
            PrivatePlacement privatePlacement = (PrivatePlacement) mAdapter.getItem(position);

            intent.putExtra("load_url", privatePlacement.product_url);
            intent.putExtra("title_name",getString(R.string.indexdetail_title));
            intent.putExtra("private_placement_id",privatePlacement.product_id);
            LogUtils.logD("hyh ","private list product_id = "+privatePlacement.product_id);
            intent.putExtra("show_bottom_button", true);
            intent.putExtra("show_phone", true);

            intent.putExtra("button_bottom_option", 21);

            // The detail page gets PRIVATE_STATUS true only when status_isol and status_isbuyable
            // both equal "1"; for example, "1" with "0" sends false, and so does a missing field.
            if (TextUtils.equals(privatePlacement.status_isol,"1") && TextUtils.equals(privatePlacement.status_isbuyable,"1")){
                intent.putExtra(PRIVATE_STATUS,true);
            }
            else {
                intent.putExtra(PRIVATE_STATUS,false);
            }

            startActivity(intent);
        }
    }


    /**
     * Called at the start of every response so that whichever pull gesture started the request
     * stops its progress indicator.
     */
    final void onLoad() {
        mRefreshLayout.refreshFinish(0);
        mRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }

    }





    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh starts again from page 1 and uses mode 1, which clears the list and rewrites the
        // cache when the response arrives.
        page =1;
        MyVolley(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // Load-more moves to the next page before requesting it with mode 2, which appends; after
        // two load-mores from a fresh list the URL ends in 3.
        page++;
        MyVolley(2);
    }




    //封装网络请求
    private void MyVolley(Integer... params) {
        VolleySingleton.sendGetRequestString(this,
                Const.PRIVATE_PLACEMENT_LIST + page,
                (PreferenceUtil.getOnlineState(this) ?
                        PreferenceUtil.getUserToken(this) : ""), null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        mIsLoding = false;
                        if(PrivatePlacementListActivity.this != null){
                            dismissLoadingDialog();
                            onLoad();
                            // The clear happens before the status check, so a non-200 first-page
                            // response empties the list; the adapter is told at once.
                            if (params[0] == 1) {
                                mProductList.clear();
                                if (mAdapter != null)
                                    mAdapter.setList(mProductList);
                            }
                            try {
                                if (TextUtils.equals(jsonObject.getString("status"), "200")) {
                                    // The string form of the data value is tested, so an empty
                                    // string is treated like a missing key and shows the waiting
                                    // toast, while a mode-1 call has already emptied the list.
                                    if (jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.get("data").toString())) {
                                        String json = jsonObject.getString("data");
                                        showData(json);
                                        if (params[0] == 1) {
                                            // Only page-1 data is cached, so the next visit's
                                            // onWindowFocusChanged shows the first page rather
                                            // than a later one.
                                            PreferenceUtil.savePrivatePlacementData(PrivatePlacementListActivity.this,json);
                                        }
                                    } else {
                                        Toast.makeText(PrivatePlacementListActivity.this, getResources().getString(R.string.more_wait), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(PrivatePlacementListActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }catch (WindowManager.BadTokenException e){
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        /**当从投资结果页返回时判断一下标志位是否为true,true就刷新页面*/
        if(mIsLoding == false && ShowPrivateBuyResult.mIsNeedLode){
            mIsLoding = true;
            ShowPrivateBuyResult.mIsNeedLode = false;
            page = 1;
            MyVolley(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsLodeList = false;
    }

}
