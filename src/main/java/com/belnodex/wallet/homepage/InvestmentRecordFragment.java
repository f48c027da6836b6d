/*
 * Shows one product's investment records in a list that loads more rows on pull-up. onCreate reads
 * the product id and builds an adapter over mTenderList, and onCreateView wires the layouts, adds
 * a column header row and requests page 0 once. Each pull-up advances mPageNum and requests the
 * next page, and its rows are appended to the same list the adapter reads. Both network callbacks
 * end the pull state through onLoad, but only while the fragment is attached. The host activity
 * must implement ScrollableFragmentListener; the fragment registers with it under index 2 and
 * unregisters on detach.
 */
package com.belnodex.wallet.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.TenderRecordAdapter;
import com.belnodex.wallet.entity.TenderInfo;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableListView;
import com.belnodex.wallet.widget.viewpagerheaderscroll.delegate.AbsListViewDelegate;
import com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ScrollableFragmentListener;
import com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ScrollableListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录detail fragment
 */
public class InvestmentRecordFragment extends BaseFragment
        implements PullToRefreshLayout.OnRefreshListener, ScrollableListener {

    TenderRecordAdapter mRecordAdapter;
    /**
     * Shared with mRecordAdapter and appended to by every successful page, so the list grows
     * across pages and is never cleared here.
     */
    List<TenderInfo> mTenderList;    //投资记录
    PullableListView mPullAndLoadListView;//custom PullAndLoadListview
    private ScrollableFragmentListener mListener;
    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();
    private String mProductId;
    /**
     * Zero-based page index sent as pageNum; 0 is the first page, requested from onCreateView.
     */
    private int mPageNum = 0;
    /**
     * Kept on the instance, so when the view is recreated, onCreateView does not request page 0
     * again.
     */
    private boolean mIsLoad = false;    //避免多次加载
    private PullToRefreshLayout mRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity和Fragment通信，Activity拿到Fragment的引用
        if (null != mListener) {
            // onAttach runs before onCreate, so mListener is normally already set here; index 2 is
            // the same one passed to onFragmentDetached.
            mListener.onFragmentAttached(this, 2);
        }

        // The fragment's arguments must carry "product_id" before it is created; it is appended to
        // the request URL.
        mProductId = getArguments().getString("product_id");

        mTenderList = new ArrayList<>();
        mRecordAdapter = new TenderRecordAdapter(getActivity(), mTenderList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_investment_record, container, false);
        mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_listview);
        mRefreshLayout.setOnRefreshListener(this);

        mPullAndLoadListView = (PullableListView) rootView.findViewById(R.id.pullable_record_list);
        // Only pull-up loading is enabled; pull-down refresh is off, which matches the empty
        // onRefresh.
        mPullAndLoadListView.setCanPullUp(true);
        mPullAndLoadListView.setCanPullDown(false);
        // Header row labels the three columns (investor, amount, time) and sits above the adapter
        // rows.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recoder_title, null);
        TextView tvName = (TextView) headView.findViewById(R.id.tv_name_item_recoder);
        tvName.setText(getString(R.string.invest_investor));
        TextView tvAccount = (TextView) headView.findViewById(R.id.tv_account_item_recoder);
        tvAccount.setText(getString(R.string.invest_amount));
        TextView tvDate = (TextView) headView.findViewById(R.id.tv_date_item_recoder);
        tvDate.setText(getString(R.string.invest_time));
        mPullAndLoadListView.addHeaderView(headView);

        mPullAndLoadListView.setAdapter(mRecordAdapter);

        if (!mIsLoad && isAdded()) {
            mIsLoad = true;
            loadDataVolley();
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ScrollableFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ScrollableFragmentListener");
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 用volley方式 获取投资记录信息
     */
    private void loadDataVolley() {
        // 请求地址
        String mUrl = Const.WC_PRODUCT_TENDER_RECORD + mProductId + "&pageSize=10&pageNum=" + mPageNum;
        // For page 0 the URL ends in product id + "&pageSize=10&pageNum=0". This callback
        // overrides both onSuccess and onError.
        VolleySingleton.sendGetRequestString(getActivity(), mUrl, "", null, new VolleySingleton.VolleyJsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                // A response that arrives after detach is ignored completely, so neither the pull
                // state nor mPageNum changes.
                if (isAdded() && response != null) {
                    // Runs before parsing, so the pull-up indicator finishes even if the JSON
                    // turns out to be malformed.
                    onLoad(); // 下拉刷新完成、上拉加载完成
                    try {
                        if (response.has("data")) {
                            JSONArray mArrayData = response.getJSONArray("data");
                            if (mArrayData.length() > 0) {
                                // 有数据，依次赋值给对象
                                for (int i = 0; i < mArrayData.length(); i++) {
                                    TenderInfo mTenderObject = new TenderInfo();
                                    // Each element is parsed again from its string form; a missing
                                    // "username", "account" or "addtime" throws JSONException and
                                    // stops the loop.
                                    JSONObject mObject = new JSONObject(mArrayData.get(i).toString());
                                    mTenderObject.username = mObject.getString("username"); // 用户名
                                    mTenderObject.account = mObject.getString("account"); // 投资金额
                                    mTenderObject.addtime = mObject.getString("addtime"); //投资日期
                                    mTenderList.add(mTenderObject);
                                }
                                // The adapter is built in onCreate, so the notify branch is the
                                // usual path.
                                if (mRecordAdapter == null) {
                                    mRecordAdapter = new TenderRecordAdapter(getActivity(), mTenderList);
                                    mPullAndLoadListView.setAdapter(mRecordAdapter);
                                } else {
                                    mRecordAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // 如果上拉加载时没有更多数据，弹出提示
                                ToastMaster.makeText(getActivity(), "没有更多记录", Toast.LENGTH_LONG);
                                // 服务器还是返回response，但是data里面的array没有数据
                            }
                        }
                    } catch (JSONException e) {
                        // Rows parsed before the failing element stay in the list, and the adapter
                        // is notified of them.
                        mRecordAdapter.notifyDataSetChanged();
                        ToastMaster.makeText(getActivity(), getString(R.string.data_exception),
                                Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onError() {
                // The page was not loaded: the pull-up finishes and the next one asks for it again.
                if (isAdded()) {
                    onLoad();
                    mPageNum--;
                }
            }
        });
    }

    /*--------------------------上拉下拉刷新---------------------------*/
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page number is advanced before the request and is not rolled back if the page is
        // empty; a failed request rolls it back.
        mPageNum++;
        loadDataVolley();
    }

    // 加载完毕将上面和下面的拉动距离设置为0
    final void onLoad() {
        // Ends both pull states. It needs mRefreshLayout, which onCreateView sets, and is called
        // from both network callbacks.
        mRefreshLayout.refreshFinish(0);
        mRefreshLayout.loadmoreFinish(0);
    }


    /*--------------------------viewPager滑动---------------------------*/

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        // 判断该view是否能滑动,这里是listView
        return mAbsListViewDelegate.isViewBeingDragged(event, mPullAndLoadListView);
    }


    @Override
    public void onDetach() {
        // Activity和Fragment通信，Activity拿到Fragment的引用
        if (mListener != null) {
            // Same index 2 used when registering in onCreate.
            mListener.onFragmentDetached(this, 2);
        }
        super.onDetach();
        mListener = null;
    }
}
