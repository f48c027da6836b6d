/*
 * Shows the product catalogue as an expandable list in which each group is one kind of product and
 * its children are that kind's products. On the first onResume it draws the JSON cached in
 * preferences, then requests the same data over Volley. Pull-to-refresh requests it again, and any
 * response with status "200" is both drawn and written back as the new cache. showData rebuilds
 * the shared lists on every call and routes each entry through getListData, which keeps mGroupList
 * and mChildList in step so group i always owns child list i. Tapping a group opens its full list,
 * and tapping a product opens its detail unless it is the empty placeholder.
 */
package com.belnodex.wallet.homepage;

import android.app.Activity;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.ProductStoreyAdapter;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.entity.Product;
import com.belnodex.wallet.entity.ProductGroupInfo;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.utils.network.HttpAsyncTask;
import com.belnodex.wallet.utils.network.HttpParam;
import com.belnodex.wallet.utils.network.OnHttpRequestCallBack;
import com.belnodex.wallet.widget.LoadPopupWindow;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the list inside HomeTabActivity, whose title-bar menu it opens; the casts in
 * onActivityCreated and onClick throw if the fragment is attached to any other activity.
 */
public class ProductStoreyFragment extends BaseFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        PullToRefreshLayout.OnRefreshListener {

    /* 分类标题 - 数据类别标识 */
    public static final String PRODUCT_STYLE = "product_style";

    /* 分类标题 - 分类名称 */
    public static final String PRODUCT_STYLE_NAME = "product_style_name";

    /* 空产品类的name */
    public static final String EMPTY_PRODUCT_NAME = "empty_product";

    private RelativeLayout mTitleView;

    /**
     * These three lists hold the products of entries typed "end", "tad" (plus "current_deposit")
     * and "tid". The same list objects are cleared and refilled on every showData call, and
     * mChildList stores references to them rather than copies.
     */
    private List<Product> mEndList;
    private List<Product> mTadList;
    private List<Product> mTidList;
    /**
     * Parallel to mGroupList: index i here is the child list of group i, which is what
     * onChildClick and the adapter rely on.
     */
    private List<List<Product>> mChildList;
    private List<ProductGroupInfo> mGroupList;

    private ProductStoreyAdapter mProductAdapter;
    private LoadPopupWindow mLoadingPopupWindow = null;
    PullToRefreshLayout mRefreshLayout;
    private PullableExpandableListView mExpandableListView;
    /**
     * Set on the first onResume so the cache render and network request happen once per fragment
     * instance; later resumes only report analytics.
     */
    private boolean mIsLoadList = false;
    private RelativeLayout mRlTitleHome;
    private TextView tv_home_page_redpoint;
    private RelativeLayout mRlUserInfo;
    private int msgCount;
    private String url;
    HomeTabActivity homeTabActivity;

    /**
     * Passed as the request id and matched against msg.arg2 in loadData's callback to recognise
     * this response.
     */
    private static final int LOAD_ALLTYPE_REQUEST = 531;

    @Override
    protected void lazyLoad() {
        // Draws only the cached catalogue and makes no request; an empty or missing cache leaves
        // the list as it is.
        String localDataStr = PreferenceUtil.getProductData(getActivity());
        if (!TextUtils.isEmpty(localDataStr)) {
            showData(localDataStr);
        }
        Log.e("FrancoTotalTxBytesLazy", "ProLazy=" + TrafficStats.getTotalRxBytes());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_alltype, container, false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The message count is read before initViews because it decides whether the red dot on the
        // title bar is shown.
        MainApplication.getApplication().addActivity(getActivity());
        mGroupList = new ArrayList<ProductGroupInfo>();
        mEndList = new ArrayList<Product>();
        mTadList = new ArrayList<Product>();
        mTidList = new ArrayList<Product>();
        mChildList = new ArrayList<List<Product>>();
        msgCount = DBManager.getUserNewMsgCount(getActivity(), PreferenceUtil.getUserName(getActivity()));
        homeTabActivity = (HomeTabActivity) getActivity();
        initViews();
    }

    /**
     * Hides the shared title bar in favour of the home-style one and wires the clicks. The list
     * only allows pull-down, so onRefresh fires but onLoadMore never does.
     */
    private void initViews() {
        mTitleView = (RelativeLayout) getView().findViewById(R.id.titelebar_best);
        mTitleView.setVisibility(View.GONE);
        mRlTitleHome = (RelativeLayout) getView().findViewById(R.id.rl_title_home);
        mRlTitleHome.setVisibility(View.VISIBLE);
        TextView mTitleName = ((TextView) mRlTitleHome.findViewById(R.id.iv_home_titlename));
        mTitleName.setText(getString(R.string.home_tab2_title));
        tv_home_page_redpoint = (TextView) mRlTitleHome.findViewById(R.id.tv_home_page_redpoint);
        if (msgCount > 0) {
            tv_home_page_redpoint.setVisibility(View.VISIBLE);
        } else {
            tv_home_page_redpoint.setVisibility(View.GONE);
        }
        mRlUserInfo = (RelativeLayout) mRlTitleHome.findViewById(R.id.rl_more_msg_info);
        mRlUserInfo.setOnClickListener(this);
        mRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        mRefreshLayout.setOnRefreshListener(this);
        mExpandableListView = (PullableExpandableListView) getView().findViewById(R.id.explanlv);
        mExpandableListView.setCanPullDown(true);
        mExpandableListView.setCanPullUp(false);
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_blank_footer, null, false);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, AbsListView.LayoutParams.WRAP_CONTENT, getResources().getDisplayMetrics())));
        // A blank footer is appended below the last group.
        mExpandableListView.addFooterView(emptyView);
    }

    private void loadDataVolley() {
        url = Const.GET_ALL_PRODUCT;
        // The success callback ends the refresh spinner first, so pulling down always finishes
        // even when the body is rejected.
        VolleySingleton.sendGetRequestString(homeTabActivity, url, PreferenceUtil.getUserToken(getActivity()), mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (mRefreshLayout.isShown()) {
                    mRefreshLayout.refreshFinish(0);
                }
                try {
                    String responStr = "";
                    if (!(response instanceof JSONObject)) {
                        responStr = response.toString();
                    } else {
                        responStr = NBSJSONObjectInstrumentation.toString(response);
                    }
                    // Fields are read only when the response text is non-empty, and data is drawn
                    // and cached only when status equals the string "200". Other statuses are
                    // dropped without a message. A parse failure shows a toast, and a
                    // BadTokenException from a window that is no longer valid is ignored.
                    if (!TextUtils.isEmpty(responStr)) {
                        String status = response.getString("status");
                        String message = response.getString("message");
                        if (TextUtils.equals(status, "200")) {
                            String data = response.getString("data");
                            showData(data);
                            PreferenceUtil.saveProductData(getActivity(), data);
                        }
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e) {

                }
            }
        });
    }

    /**
     * Same fetch as loadDataVolley but run through HttpAsyncTask. Its callback reads msg.arg1 as
     * the outcome: 1 means a body to parse, 0 a timeout toast and -1 an error toast. It ignores a
     * null message and any request id other than LOAD_ALLTYPE_REQUEST.
     */
    private void loadData() {
        HttpParam httpParam = new HttpParam();
        httpParam.url = Const.GET_ALL_PRODUCT;
        httpParam.requestTyep = 1001;
        httpParam.requestId = LOAD_ALLTYPE_REQUEST;
        httpParam.token = PreferenceUtil.getUserToken(getActivity());
        HttpAsyncTask task = new HttpAsyncTask(httpParam, new OnHttpRequestCallBack() {

            @Override
            public void onExecuteFinish(Message msg) {
                // Returns before touching views when the host activity reference was never set.
                if (homeTabActivity == null) {
                    return;
                }
                dismissLoadingDialog();
                if (mRefreshLayout.isShown()) {
                    mRefreshLayout.refreshFinish(0);
                }
                if (null == msg) {

                } else {
                    switch (msg.arg2) {
                        case LOAD_ALLTYPE_REQUEST:
                            if (msg.arg1 == 1) {
                                try {
                                    JSONObject jobj = NBSJSONObjectInstrumentation.init(msg.obj.toString());
                                    String status = jobj.getString("status");
                                    String message = jobj.getString("message");
                                    if (TextUtils.equals(status, "200")) {
                                        String data = jobj.getString("data");
                                        showData(data);
                                        PreferenceUtil.saveProductData(getActivity(), data);
                                    }
                                } catch (JSONException e) {
                                    ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
                                } catch (WindowManager.BadTokenException e) {

                                }
                            } else if (msg.arg1 == 0) {
                                ToastMaster.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_LONG);
                            } else if (msg.arg1 == -1) {
                                ToastMaster.makeText(getActivity(), getString(R.string.exception), Toast.LENGTH_LONG);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onExcuteBegin() {
            }
        });
        task.execute();
    }

    /**
     * Rebuilds everything from a JSON array of entries, each with optional "name", "type" and
     * "list". All five lists are cleared first, so a second call replaces rather than appends.
     * Entries of unknown type are skipped. A JSON error stops parsing but still pushes whatever
     * was built so far to the adapter.
     */
    final void showData(String data) {
        JSONArray jsonArrary = null;
        int size;
        try {
            if (mGroupList.size() > 0) {
                mGroupList.clear();
            }
            if (mEndList.size() > 0) {
                mEndList.clear();
            }
            if (mTadList.size() > 0) {
                mTadList.clear();
            }
            if (mTidList.size() > 0) {
                mTidList.clear();
            }
            if (mChildList.size() > 0) {
                mChildList.clear();
            }
            jsonArrary = NBSJSONArrayInstrumentation.init(data);
            for (int i = 0; i < jsonArrary.length(); i++) {
                JSONObject jObj = jsonArrary.getJSONObject(i);
                String name = "";
                String type = "";
                if (jObj.has("name")) {
                    name = jObj.getString("name");
                }
                if (jObj.has("type")) {
                    type = jObj.getString("type");
                }
                if (TextUtils.equals(type, "tad")) {
                    getListData("tad", name, jObj, mTadList, true);
                } else if (TextUtils.equals(type, "current_deposit")) {
                    getListData("tad", name, jObj, mTadList, false);
                } else if (TextUtils.equals(type, "end")) {
                    getListData("end", name, jObj, mEndList, true);
                } else if (TextUtils.equals(type, "tid")) {
                    getListData("tid", name, jObj, mTidList, true);
                }
            }
        } catch (JSONException e) {
            ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
        }
        // The adapter is created once per view; after onDestroyView clears it, the next call
        // builds a new one for the new list view.
        if (mProductAdapter == null) {
            mProductAdapter = new ProductStoreyAdapter(getActivity(), mGroupList, mChildList);
            mExpandableListView.setAdapter(mProductAdapter);
        } else {
            mProductAdapter.setData(mGroupList, mChildList);
        }
        size = mGroupList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Groups are expanded only while the list view already has child views, so a call
                // made before layout leaves every group collapsed.
                if (null != mExpandableListView && mExpandableListView.getChildCount() != 0) {
                    mExpandableListView.expandGroup(i);
                }
            }
        }
    }

    /**
     * Adds one group header with the product list as its child list (when isGroup is set, groupName
     * is non-empty and the list has no group yet), then the products. A missing "list" key counts
     * as an empty list; any other exception ends this entry silently.
     */
    private void getListData(String listName, String groupName, JSONObject jObj, List<Product> productList, boolean isGroup) {
        // Starts from an empty array so a missing "list" key is treated as an empty list.
        JSONArray jsonArrary = new JSONArray();
        String producroStr = null;
        Product product = null;
        int size = 0;
        try {
            if (isGroup) {
                boolean isNewList = true;
                // Compares references, not contents: a list already registered in mChildList gets
                // no second group header, so two "tad" entries produce one group holding both
                // entries' products.
                for (List<Product> list : mChildList) {
                    if (list == productList) isNewList = false;
                }
                // An entry with an empty name registers no group, so its products are collected
                // but not displayed unless a later named entry of the same kind adds the group.
                if (!TextUtils.isEmpty(groupName) && isNewList) {
                    ProductGroupInfo tadGroup = new ProductGroupInfo();
                    tadGroup.name = groupName;
                    tadGroup.type = listName;
                    mGroupList.add(tadGroup);
                    mChildList.add(productList);
                }
            }
            if (jObj.has("list")) {
                jsonArrary = jObj.getJSONArray("list");
            }
            size = jsonArrary.length();
            if (size > 0) {
                for (int n = 0; n < size; n++) {
                    producroStr = jsonArrary.getString(n);
                    // Entries that the converter returns as null are skipped, so the child count
                    // can be lower than the "list" length.
                    product = BaseActivity.analyzeJsonStrToObject(producroStr);
                    if (product != null) {
                        productList.add(product);
                    }
                }
            } else {
                // An empty "list" adds nothing when productList already holds products from an
                // earlier entry of the same kind.
                if (productList.size() > 0) {
                    return;
                } else {
                    // A list with no products gets one placeholder named EMPTY_PRODUCT_NAME so the
                    // group still has a row, and onChildClick ignores that row.
                    product = new Product();
                    product.name = EMPTY_PRODUCT_NAME;
                    productList.add(product);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the popup only below API 21; on newer versions both show and dismiss do nothing. The
     * popup is created lazily and kept until dismissed.
     */
    public void showLodingDialog(Activity activity, View currentView) {
        if (Build.VERSION.SDK_INT < 21) {
            if (activity.isFinishing()) {
                return;
            }
            if (mLoadingPopupWindow == null) {
                mLoadingPopupWindow = new LoadPopupWindow(activity);
            }
            mLoadingPopupWindow.showPopupWindow(currentView);
        }
    }

    public void dismissLoadingDialog() {
        if (Build.VERSION.SDK_INT < 21) {
            if (mLoadingPopupWindow != null && mLoadingPopupWindow.isShowing()) {
                mLoadingPopupWindow.dismissPopupWindow();
                // Dropping the reference after dismissing makes the next show create a new popup
                // for whichever activity is passed then.
                mLoadingPopupWindow = null;
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Indexes mChildList with the group position, relying on it staying parallel to
        // mGroupList.
        Product product = mChildList.get(groupPosition).get(childPosition);
        if (TextUtils.equals(product.name, EMPTY_PRODUCT_NAME)) {
            // Returns false for the placeholder so the tap is not consumed and no screen opens.
            return false;
        }
        Intent detailIntent = new Intent(getActivity(), ProductDetailActivity.class);
        // The detail screen receives the product's product_nid under the key "borrowNid".
        detailIntent.putExtra("borrowNid", product.product_nid);
        startActivity(detailIntent);
        return true;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.rl_more_msg_info:
                HomeTabActivity homeTabActivity = (HomeTabActivity) getActivity();
                // Shows the host's overlay view before opening its left menu.
                homeTabActivity.iv_alpha.setVisibility(View.VISIBLE);
                homeTabActivity.showLeftMenu();
                break;
        }

    }

    /**
     * Opens the full list for the tapped group, passing its type and display name under
     * PRODUCT_STYLE and PRODUCT_STYLE_NAME. Returning true consumes the tap, so tapping a header
     * never collapses or expands it.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // 点出列表
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        String type = mGroupList.get(groupPosition).type;
        if (TextUtils.equals(type, "tad") || !TextUtils.equals(type, "end")) {

        }
        intent.putExtra(PRODUCT_STYLE, mGroupList.get(groupPosition).type);
        intent.putExtra(PRODUCT_STYLE_NAME, mGroupList.get(groupPosition).name);
        startActivity(intent);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProductStoreyActivity");
        MobclickAgent.onResume(getActivity());
        // The cache is drawn before the request so the list fills immediately, and the response
        // then overwrites it.
        if (!mIsLoadList) {
            mIsLoadList = true;
            String localDataStr = PreferenceUtil.getProductData(getActivity());
            if (!TextUtils.isEmpty(localDataStr)) {
                showData(localDataStr);
            }
            loadDataVolley();
            Log.e("FrancoTotalTxBytes", "ProOnResume=" + TrafficStats.getTotalRxBytes());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductStoreyActivity");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter here makes showData attach a fresh adapter to the new list view
        // when the view is recreated.
        mProductAdapter = null;
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Each pull-down starts a new Volley request, and its success callback ends the spinner.
        loadDataVolley();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }
}
