/*
 * Shows a pull-to-refresh list of products fetched page by page over Volley. If a cached copy of
 * the first page exists, it is shown first so the list isn't empty while the request runs.
 * lazyLoad shows that cached JSON and then sends the first request. onRefresh resets the page
 * counter to 0 and onLoadMore increments it, and both go through loadDataVolley. Its callback
 * clears the shared mProductList when pageIndex is 1 and appends parsed items through showData.
 * The title bar also shows an unread-message badge, read from the local database when the views
 * are set up and on each resume. Tapping a product opens one of two detail screens depending on
 * its business line.
 */
package com.belnodex.wallet.homepage;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.ProductListAdapter;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.entity.ListProductInfo;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表页面
 */
public class ProductListFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private PullableListView mPullAndLoadListView;
    private PullToRefreshLayout mRefreshLayout;
    private ProductListAdapter mProductListAdapter;
    /**
     * Accumulates every parsed product across pages; it is created in onActivityCreated, and
     * showData and the request callback use it without a null check.
     */
    List<ListProductInfo> mProductList;
    private RelativeLayout mRlUserInfo, mRlTitleHome;
    /**
     * Zero-based page number appended to the request URL; onRefresh resets it to 0 and onLoadMore
     * advances it before each request.
     */
    private int page = 0;
    protected TextView mTvMsgNumOne, mTvMsgNumTwo;

    /**
     * Becomes true once a request has been sent, so lazyLoad shows the cache and fetches only
     * while it is still false.
     */
    private boolean mIsLoad = false;
    /**
     * Unread count from the most recent reLoadNewMsgSize call.
     */
    private int msgCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainApplication.getApplication().addActivity(getActivity());
        // The list must exist before lazyLoad or any response can reach showData, which appends to
        // it directly.
        mProductList = new ArrayList<ListProductInfo>();
        initViews();
    }

    /**
     * The cached first-page JSON, if any, is shown at once, then a request with pageIndex 1
     * follows so its response replaces that cached list rather than adding to it.
     */
    @Override
    protected void lazyLoad() {
        if (!mIsLoad) {
            String mBestPlanData = PreferenceUtil.getBestPlanData(getActivity());
            if (!TextUtils.isEmpty(mBestPlanData)) {
                showData(mBestPlanData);
            }
            loadDataVolley(1);
        }
    }

    /**
     * Uses getView(), so it only works after onCreateView has returned the inflated layout.
     */
    private void initViews() {
        // 加载消息
        mRlTitleHome = (RelativeLayout) getView().findViewById(R.id.rl_title_home);
        mRlTitleHome.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) mRlTitleHome.findViewById(R.id.iv_home_titlename);
        tvTitle.setText(getString(R.string.home_tab2_title));
        mTvMsgNumOne = (TextView) mRlTitleHome.findViewById(R.id.tv_home_msg_one);
        mTvMsgNumTwo = (TextView) mRlTitleHome.findViewById(R.id.tv_home_msg_two);
        // The badge views must be looked up before this call, since it writes to both of them.
        reLoadNewMsgSize();
        mRlUserInfo = (RelativeLayout) mRlTitleHome.findViewById(R.id.rl_more_msg_info);
        mRlUserInfo.setOnClickListener(this);

        mRefreshLayout = (PullToRefreshLayout) getView().findViewById(
                R.id.refresh_listview_prolist);
        mRefreshLayout.setOnRefreshListener(this);
        mPullAndLoadListView = (PullableListView) getView().findViewById(
                R.id.pullable_product_listview);
        mPullAndLoadListView.setCanPullUp(true);
        mPullAndLoadListView.setCanPullDown(true);
        mPullAndLoadListView.setOnItemClickListener(this);
        final View blank_view = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_blank_footer, null, false);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2, getResources().getDisplayMetrics()));
        blank_view.setLayoutParams(layoutParams);
        // The footer adds one position after the last product, which is why onItemClick compares
        // the position with the adapter count.
        mPullAndLoadListView.addFooterView(blank_view);
    }


    /**
     * Counts unread messages for the stored user name and picks a badge by size: 7 shows "7" in
     * the one-digit badge, 42 shows "42" in the two-digit badge, and 100 or more switches the
     * two-digit badge to another background. A count of zero or less hides both badges.
     */
    private void reLoadNewMsgSize() {
        msgCount = DBManager.getUserNewMsgCount(getActivity(), PreferenceUtil.getUserName(getActivity()));
        if (msgCount > 0) {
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
     * Recounts unread messages each time the fragment comes back to the foreground, so the badge
     * picks up changes made while it was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        reLoadNewMsgSize();
    }

    /**
     * Parses a JSON array of product objects and appends each non-null result to mProductList; it
     * never clears, so callers wanting a fresh list clear it first, as the page-1 response does.
     * The adapter is created on the first call and handed the list again on later calls. Malformed
     * JSON shows a data-error toast, and items parsed before the failure stay in the list.
     */
    final void showData(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONArray jsonArray = new JSONArray(message);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ListProductInfo proinfo = analyzeJsonStrToObject(jsonObject);
                    if (proinfo != null) {
                        mProductList.add(proinfo);
                    }
                }
                if (mProductListAdapter == null) {
                    mProductListAdapter = new ProductListAdapter(getActivity(), mProductList);
                    mPullAndLoadListView.setAdapter(mProductListAdapter);
                } else {
                    mProductListAdapter.setList(mProductList);
                }
            } catch (JSONException e) {
                ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * pageIndex only decides whether the response replaces (1) or extends (2) the list, and
     * whether it is cached. The page requested comes from the page field: after two load-more
     * pulls page is 2 and the URL ends in 2. A token is sent only while the user is marked online;
     * otherwise it is an empty string.
     */
    private void loadDataVolley(final int pageIndex) {
        mIsLoad = true;
        String requestUrl = Const.PRODUCT_END_LIST + page;
        String userToken = "";
        if (PreferenceUtil.getOnlineState(getActivity())) {
            userToken = PreferenceUtil.getUserToken(getActivity());
        }
        VolleySingleton.sendGetRequestString(getActivity(), requestUrl,
                userToken, null, new VolleySingleton.VolleyJsonCallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The response can arrive after the fragment has left its activity;
                        // without a host, all UI and preference work is skipped.
                        if (getActivity() != null) {
                            // Both animations stop before parsing, so they end whether or not the
                            // response is usable.
                            onLoad();
                            if (pageIndex == 1) {
                                // Clearing before parsing makes a refresh replace the list rather
                                // than append to it; the adapter is notified so it draws the
                                // emptied list.
                                mProductList.clear();
                                if (mProductListAdapter != null) {
                                    mProductListAdapter.notifyDataSetChanged();
                                }
                            }
                            // 对Json进行解析
                            try {
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                // Only status "200" counts as success; any other status shows the
                                // server's own message text.
                                if (TextUtils.equals(status, "200")) {
                                    // A missing or empty data field shows a "more coming" toast
                                    // instead of touching the list.
                                    if (jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                                        String loadData = jsonObject.getString("data");
                                        showData(loadData);
                                        // 本地存储数据，用于暂存
                                        if (pageIndex == 1) {
                                            PreferenceUtil.saveBestPlanData(getActivity(), loadData);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.more_wait), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    ToastMaster.makeText(getActivity(), message, Toast.LENGTH_LONG);
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
                            } catch (WindowManager.BadTokenException e) {
                            }
                        }
                    }
                });

    }

    /**
     * Ends both the pull-down and the pull-up animation, because the callback doesn't know which
     * gesture started the request.
     */
    final void onLoad() {
        // 停止刷新动画
        mRefreshLayout.refreshFinish(0);
        // 停止加载动画
        mRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_msg_info:
                // The cast assumes the host is HomeTabActivity; its iv_alpha view is made visible
                // before the left menu opens.
                HomeTabActivity hta = (HomeTabActivity) getActivity();
                hta.iv_alpha.setVisibility(View.VISIBLE);
                hta.showLeftMenu();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View viewId, int position, long id) {
        // position can include the blank footer; a tap past the last product is ignored.
        if (position < mProductListAdapter.getCount()) {
            ListProductInfo pa = (ListProductInfo) mProductListAdapter
                    .getItem(position);
            Intent intent;
            // business_line "2" selects WCProductDetailActivity; any other value, including a
            // missing one, opens ProductDetailActivity.
            if (TextUtils.equals(pa.business_line, "2")) {
                intent = new Intent(getActivity(), WCProductDetailActivity.class);
            } else {
                intent = new Intent(getActivity(), ProductDetailActivity.class);
            }
            // The detail screen gets the product id under the key borrowNid, along with the tapped
            // list position.
            intent.putExtra("borrowNid", pa.product_nid);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts from page 0 with pageIndex 1, so the result replaces the list and
        // updates the cached first page.
        page = 0;
        loadDataVolley(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up advances the page before requesting with pageIndex 2, so the results are
        // appended; from page 0 the first load-more fetches page 1.
        page++;
        loadDataVolley(2);
    }

    /**
     * Copies each known key as a string when it is present; absent keys leave that field at its
     * default, so a partial object still yields an item. Only period_type is converted, through
     * BaseActivity.getPeriodType. It returns null only for a null input.
     */
    private ListProductInfo analyzeJsonStrToObject(JSONObject js) throws JSONException {
        if (js == null) {
            return null;
        }
        ListProductInfo pa = new ListProductInfo();
        if (js.has("business_line")) {
            pa.business_line = js.getString("business_line");
        }
        if (js.has("name")) {
            pa.name = js.getString("name");
        }
        if (js.has("product_nid")) {
            pa.product_nid = js.getString("product_nid");
        }
        if (js.has("period_lang")) {
            pa.period_lang = js.getString("period_lang");
        }
        if (js.has("period_type")) {
            pa.period_type = BaseActivity.getPeriodType(js.getString("period_type"));
        }
        if (js.has("pro_num")) {
            pa.pro_num = js.getString("pro_num");
        }
        if (js.has("product_account_scale")) {
            pa.product_account_scale = js.getString("product_account_scale");
        }
        if (js.has("product_account_wait")) {
            pa.product_account_wait = js.getString("product_account_wait");
        }
        if (js.has("product_per_rate")) {
            pa.product_per_rate = js.getString("product_per_rate");
        }
        if (js.has("product_type")) {
            pa.product_type = js.getString("product_type");
        }
        if (js.has("tender_account_max")) {
            pa.tender_account_max = js.getString("tender_account_max");
        }
        if (js.has("tender_account_min")) {
            pa.tender_account_min = js.getString("tender_account_min");
        }
        if (js.has("tender_times")) {
            pa.tender_times = js.getString("tender_times");
        }
        if (js.has("unit_price")) {
            pa.unit_price = js.getString("unit_price");
        }
        if (js.has("status")) {
            pa.status = js.getString("status");
        }
        return pa;
    }

}
