/*
 * Shows one tab of a signed-in user's investment records, chosen by the "type" argument: records
 * being tendered, being recovered, or already recovered. Pages are fetched with the stored user
 * token from mUrl followed by a page number. Each page is parsed from a JSON array into
 * MoneyMangerInfo objects and appended to the one list matching mType, which the inner adapter
 * renders. Each successful array is also stored through PreferenceUtil, so showOldData can rebuild
 * the list when no network is available. The lifecycle order matters: onCreate reads the arguments
 * and creates the lists, onCreateView inflates the root view once, and onActivityCreated binds
 * views and starts the first load once. Rows differ by business line (wallet or wangcai) and by
 * tab, and tapping a row opens the matching detail screen.
 */
package com.belnodex.wallet.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.MoneyMangerInfo;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.homepage.ProductDetailActivity;
import com.belnodex.wallet.homepage.WCProductDetailActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.MainApplication;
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
 * Fragment and listener in one: it receives clicks on the empty-state button and the load
 * callbacks from the pull layout it registers itself on.
 */
public class MoneyManagerFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    // 当前是1 正在回款 类型, 2为 已经回款类型
    private static final int TENDERING = 0;
    /**
     * mType is compared with these three tab values wherever a list, cache slot, page counter or
     * empty message is chosen; a type outside 0 to 2 matches no case, so nothing loads or shows.
     */
    private static final int RECOVERING = 1;
    private static final int RECOVERED = 2;
    /**
     * Codes for the record's business_line field once parsed to an int; they pick which
     * MoneyMangerInfo fields are filled, how the row is labelled and which detail screen a tap
     * opens.
     */
    private static final int wallet = 1;
    private static final int wangcai = 2;
    /**
     * Wrapper around the list that reports load-more gestures to onLoadMore; it is hidden together
     * with the list whenever the tab is empty.
     */
    PullToRefreshLayout mRefreshLayout;
    PullableListView mListView;
    /**
     * Created once, on the first parse that finds records while the fragment has an activity.
     * Later loads only notify it, which works because the backing list is cleared and refilled in
     * place rather than replaced.
     */
    MoneyManagerAdapter mMoneyAdapter;
    //属于哪种类型的fragment
    int mType;
    /**
     * loadType values for LoadMoneyDataVolley. initData passes DRAG_INDEX, so the first load
     * clears the list before adding.
     */
    private static final int DRAG_INDEX = 1;
    /**
     * Passed by onLoadMore so the new page is appended to the records already shown instead of
     * replacing them.
     */
    private static final int LOADMORE_INDEX = 2;
    /**
     * Empty-state panel and its message, shown instead of the list whenever the current tab's list
     * ends up with no records.
     */
    TextView mTvEmptyMsg;
    RelativeLayout mRlNoRecord;
    /**
     * Holds the business line of the most recently parsed record; it is overwritten for every
     * record and is not read outside the parsing loops.
     */
    int m_business_line;
    /**
     * Base request URL from the arguments; a page number is appended to it as text, so it must
     * already end where the page value belongs.
     */
    private String mUrl;
    /**
     * One list per tab, but a given fragment fills and displays just the one matching mType; the
     * other two stay empty.
     */
    List<MoneyMangerInfo> mTenderingList;
    List<MoneyMangerInfo> mRecoveringList;
    List<MoneyMangerInfo> mRecoveredList;
    /**
     * Set after the first onActivityCreated so view binding and the initial load are not repeated
     * when the view is recreated from the cached rootView.
     */
    private boolean isOnCreate = false;
    /**
     * Kept across view recreation so the bound views and list contents survive; onCreateView hands
     * back this same view.
     */
    private View rootView;
    /**
     * Zero-based page counters, one per tab; initData requests the current value and onLoadMore
     * advances it first, so pages go 0, 1, 2 and so on.
     */
    private int mPageTendering = 0;
    private int mPageRecovering = 0;
    private int mPageRecovered = 0;


    /**
     * Registers the host activity with the application and reads the arguments; getArguments()
     * must be non-null and carry "url" and "type", or this method fails before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the host activity to the application's tracker, the same object whose
        // currentActivity() later decides whether toasts and the login redirect are shown.
        MainApplication.getApplication().addActivity(getActivity());
        mUrl = getArguments().getString("url");
        mType = getArguments().getInt("type");
        // Created here, before any view or network work, so the parsers and the adapter have a
        // list to add to on every path.
        mTenderingList = new ArrayList<>();
        mRecoveringList = new ArrayList<>();
        mRecoveredList = new ArrayList<>();
    }

    /**
     * Returns the same root view on every call, inflating it just the first time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent; the container attaches it when the fragment manager adds
            // the returned view.
            rootView = inflater.inflate(R.layout.fragment_recoder, null);

        }
        // A view can have only one parent, so a root still attached to a previous container is
        // detached before being returned; otherwise adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Binds the views and starts the first load, but just once per fragment instance because of
     * isOnCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on the first call only; later calls reuse the bound views and the list already
        // filled.
        if (!isOnCreate) {
            rootView.findViewById(R.id.btn_no_record).setOnClickListener(this);
            mRlNoRecord = (RelativeLayout) rootView.findViewById(R.id.rl_no_record);
            mTvEmptyMsg = (TextView) rootView.findViewById(R.id.tv_no_record);

            mListView = (PullableListView) rootView.findViewById(R.id.xlv_recoder);
            // Only pull-up (load more) is enabled on the list; pull-down is off, which matches
            // onRefresh having no body.
            mListView.setCanPullUp(true);
            mListView.setCanPullDown(false);
            // The fragment itself receives the layout's refresh and load-more callbacks.
            mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
            mRefreshLayout.setOnRefreshListener(this);
            // With a network the first page is fetched; without one the tab is filled from the
            // cached JSON for this type, or the empty panel is shown if nothing was cached.
            if (Utils.isNetworkAvailable(getActivity())) {
                initData();
            } else {
                showOldData();
            }
        }
        // Set after the first pass whatever the load outcome, so a later pass skips the binding
        // block.
        isOnCreate = true;
    }

    //处理不同type下的缓存数据
    private void showOldData() {
        // Each tab reads its own cache entry, written by LoadMoneyDataVolley after a "200"
        // response for that type; an empty or missing string shows the empty panel without
        // parsing.
        switch (mType) {
            case TENDERING:
                String tenderingInfo = PreferenceUtil.getTenderingInfo(getActivity());
                if (!TextUtils.isEmpty(tenderingInfo)) {
                    translateData(tenderingInfo);
                } else {
                    showEmptyData();
                }
                break;
            case RECOVERING:
                String recoveringInfo = PreferenceUtil.getRecoveringInfo(getActivity());
                if (!TextUtils.isEmpty(recoveringInfo)) {
                    translateData(recoveringInfo);
                } else {
                    showEmptyData();
                }
                break;

            case RECOVERED:
                String recoveredInfo = PreferenceUtil.getRecoveredInfo(getActivity());

                if (!TextUtils.isEmpty(recoveredInfo)) {
                    translateData(recoveredInfo);
                } else {
                    showEmptyData();
                }
                break;
        }
    }

    /**
     * Swaps the list for the empty-state panel and sets the tab's own message; used when no cached
     * data exists offline. A type outside the three tabs changes nothing.
     */
    private void showEmptyData() {
        switch (mType) {
            case TENDERING:
                mListView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
                mRlNoRecord.setVisibility(View.VISIBLE);
                mTvEmptyMsg.setText(getString(R.string.no_tendering_recoder));
                break;
            case RECOVERING:
                mListView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
                mRlNoRecord.setVisibility(View.VISIBLE);
                mTvEmptyMsg.setText(getString(R.string.no_recovering_recoder));
                break;
            case RECOVERED:
                mListView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
                mRlNoRecord.setVisibility(View.VISIBLE);
                mTvEmptyMsg.setText(getString(R.string.no_recoved_reocder));
                break;
        }
    }

    /**
     * Parses a cached JSON array into MoneyMangerInfo records, appends them to the list for mType,
     * attaches or refreshes the adapter, then shows either the list or the empty panel. A JSON
     * error is caught below and only logged, which also skips the visibility step, so the views
     * stay as they were.
     */
    private void translateData(String str) {
        try {
            // A string that is not a JSON array, such as an object, throws here and ends parsing
            // before any record is added.
            JSONArray jsonArray = new JSONArray(str);
            int size = jsonArray.length();
            // With an empty array and an attached activity the parse and adapter steps are skipped
            // and only the visibility switch below runs, where the empty list leads to the empty
            // panel.
            if (size != 0 || getActivity() == null) {

                for (int i = 0; i < size; i++) {
                    MoneyMangerInfo moneyMangerInfo = new MoneyMangerInfo();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("business_line")) {
                        moneyMangerInfo.business_line = jsonObject.getString("business_line");
                        // business_line must be integer text; Integer.valueOf throws
                        // NumberFormatException for anything else, which the JSONException handler
                        // does not catch.
                        m_business_line = Integer.valueOf(moneyMangerInfo.business_line);
                        switch (m_business_line) {
                            // Wallet records fill the unprefixed fields. Unlike the network
                            // parser, this branch does not read showStatus or buy_nid, so wallet
                            // rows rebuilt from the cache carry null for both, and the detail
                            // intent passes those nulls on.
                            case wallet:
                                if (jsonObject.has("name")) {
                                    moneyMangerInfo.name = jsonObject.getString("name");
                                }
                                if (jsonObject.has("account")) {
                                    moneyMangerInfo.account = jsonObject.getString("account");
                                }
                                if (jsonObject.has("addtime")) {
                                    moneyMangerInfo.addtime = jsonObject.getString("addtime");
                                }
                                if (jsonObject.has("money")) {
                                    moneyMangerInfo.money = jsonObject.getString("money");
                                }
                                if (jsonObject.has("end_time")) {
                                    moneyMangerInfo.end_time = jsonObject.getString("end_time");
                                }
                                if (jsonObject.has("product_style")) {
                                    moneyMangerInfo.product_style = jsonObject.getString("product_style");
                                }
                                if (jsonObject.has("start_pr")) {
                                    moneyMangerInfo.start_pr = jsonObject.getString("start_pr");
                                }
                                if (jsonObject.has("product_nid")) {
                                    moneyMangerInfo.product_nid = jsonObject.getString("product_nid");
                                }
                                if (jsonObject.has("remark")) {
                                    moneyMangerInfo.remark = jsonObject.getString("remark");
                                }
                                if (jsonObject.has("surplusInvestDays")) {
                                    moneyMangerInfo.surplusInvestDays = jsonObject.getString("surplusInvestDays");
                                }
                                if (jsonObject.has("hasInvestDays")) {
                                    moneyMangerInfo.hasInvestDays = jsonObject.getString("hasInvestDays");
                                }
                                if (jsonObject.has("tender_status")) {
                                    moneyMangerInfo.tender_status = jsonObject.getString("tender_status");
                                }
                                if (jsonObject.has("buy_time")) {
                                    moneyMangerInfo.buy_time = jsonObject.getString("buy_time");
                                }
                                if (jsonObject.has("interest_begin_time")) {
                                    moneyMangerInfo.interest_begin_time = jsonObject.getString("interest_begin_time");
                                }
                                if (jsonObject.has("cdptTodayRate")) {
                                    // The rate text is run through Utils.formatRate and stored
                                    // back as the string form of its result.
                                    moneyMangerInfo.cdptTodayRate = String.valueOf(Utils.formatRate(jsonObject.getString("cdptTodayRate")));
                                }
                                if (jsonObject.has("cdptYesterdayInterest")) {
                                    moneyMangerInfo.cdptYesterdayInterest = jsonObject.getString("cdptYesterdayInterest");
                                }
                                if (jsonObject.has("cdptCapital")) {
                                    moneyMangerInfo.cdptCapital = jsonObject.getString("cdptCapital");
                                }
                                if (jsonObject.has("redeem_interest_all")) {
                                    moneyMangerInfo.redeem_interest_all = jsonObject.getString("redeem_interest_all");
                                }

                                break;
                            // Wangcai records fill the w_-prefixed fields, several under other
                            // names than their JSON keys: buy_time becomes w_addtime,
                            // product_per_rate w_borrow_apr, product_nid w_borrow_nid,
                            // redeem_yestime w_recover_yestime and redeem_account_time
                            // w_repay_last_time. buy_nid goes into the shared unprefixed field.
                            case wangcai:
                                if (jsonObject.has("account")) {
                                    moneyMangerInfo.w_account = jsonObject.getString("account");
                                }
                                if (jsonObject.has("buy_time")) {
                                    moneyMangerInfo.w_addtime = jsonObject.getString("buy_time");
                                }
                                if (jsonObject.has("product_per_rate")) {
                                    moneyMangerInfo.w_borrow_apr = jsonObject.getString("product_per_rate");
                                }
                                if (jsonObject.has("name")) {
                                    moneyMangerInfo.w_borrow_name = jsonObject.getString("name");
                                }
                                if (jsonObject.has("borrow_period")) {
                                    moneyMangerInfo.w_borrow_period = jsonObject.getString("borrow_period");
                                }
                                if (jsonObject.has("id")) {
                                    moneyMangerInfo.w_id = jsonObject.getString("id");

                                }
                                if (jsonObject.has("product_nid")) {
                                    moneyMangerInfo.w_borrow_nid = jsonObject.getString("product_nid");

                                }
                                if (jsonObject.has("recover_account_interest")) {
                                    moneyMangerInfo.w_recover_account_interest = jsonObject.getString("recover_account_interest");

                                }
                                if (jsonObject.has("redeem_yestime")) {
                                    moneyMangerInfo.w_recover_yestime = jsonObject.getString("redeem_yestime");

                                }
                                if (jsonObject.has("redeem_account_time")) {
                                    moneyMangerInfo.w_repay_last_time = jsonObject.getString("redeem_account_time");

                                }
                                if (jsonObject.has("buy_nid")) {
                                    moneyMangerInfo.buy_nid = jsonObject.getString("buy_nid");
                                }
                                break;
                        }
                    }

                    // Each record goes to the list for the fragment's tab, so a fragment never
                    // mixes tabs. Records with any other business_line value keep just that field
                    // and are still appended.
                    switch (mType) {
                        case TENDERING:
                            mTenderingList.add(moneyMangerInfo);
                            break;
                        case RECOVERING:
                            mRecoveringList.add(moneyMangerInfo);
                            break;
                        case RECOVERED:
                            mRecoveredList.add(moneyMangerInfo);
                            break;
                    }
                }

                // The adapter is bound to whichever list matches mType at creation. While the
                // fragment has no activity it is not created, and an existing one is just told its
                // data changed.
                switch (mType) {
                    case TENDERING:
                        if (mMoneyAdapter == null && getActivity() != null) {
                            mMoneyAdapter = new MoneyManagerAdapter(getActivity(), mTenderingList);
                            mListView.setAdapter(mMoneyAdapter);
                        } else {
                            if (mMoneyAdapter != null) {
                                mMoneyAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case RECOVERING:
                        if (mMoneyAdapter == null && getActivity() != null) {
                            mMoneyAdapter = new MoneyManagerAdapter(getActivity(), mRecoveringList);
                            mListView.setAdapter(mMoneyAdapter);
                        } else {
                            if (mMoneyAdapter != null) {
                                mMoneyAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case RECOVERED:

                        if (mMoneyAdapter == null && getActivity() != null) {
                            mMoneyAdapter = new MoneyManagerAdapter(getActivity(), mRecoveredList);
                            mListView.setAdapter(mMoneyAdapter);
                        } else {
                            if (mMoneyAdapter != null) {
                                mMoneyAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
            // Runs after every successful parse, including an empty array: an empty list shows the
            // tab's empty message, anything else shows the list.
            switch (mType) {
                case TENDERING:
                    // isAdded() guards getString, which needs the fragment attached; when detached
                    // with an empty list the else branch runs and the list views are made visible
                    // instead.
                    if (mTenderingList.size() <= 0 && isAdded()) {
                        mListView.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.GONE);
                        mRlNoRecord.setVisibility(View.VISIBLE);
                        mTvEmptyMsg.setText(getString(R.string.no_tendering_recoder));
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mRlNoRecord.setVisibility(View.GONE);
                    }
                    break;
                case RECOVERING:
                    if (mRecoveringList.size() <= 0 && isAdded()) {
                        mListView.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.GONE);
                        mRlNoRecord.setVisibility(View.VISIBLE);
                        mTvEmptyMsg.setText(getString(R.string.no_recovering_recoder));
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mRlNoRecord.setVisibility(View.GONE);
                    }
                    break;
                case RECOVERED:
                    if (mRecoveredList.size() <= 0 && isAdded()) {
                        mListView.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.GONE);
                        mRlNoRecord.setVisibility(View.VISIBLE);
                        mTvEmptyMsg.setText(getString(R.string.no_recoved_reocder));
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mRlNoRecord.setVisibility(View.GONE);
                    }
                    break;
            }


        } catch (JSONException e) {
            // Only logged; no user message is shown for a bad cache string.
            e.printStackTrace();
        }

    }

    /**
     * Requests the current page of this tab with DRAG_INDEX, so a successful response replaces the
     * list. Nothing is sent when mUrl is empty or null.
     */
    private void initData() {

        if (!TextUtils.isEmpty(mUrl)) {
            switch (mType) {
                case TENDERING:
                    // The page number is concatenated as text: with mPageTendering at 0 the URL is
                    // mUrl followed by "0". The counter is not reset here, so calling this after a
                    // load-more requests the latest page reached.
                    LoadMoneyDataVolley(mUrl + mPageTendering, TENDERING, DRAG_INDEX);

                    break;
                case RECOVERING:
                    LoadMoneyDataVolley(mUrl + mPageRecovering, RECOVERING, DRAG_INDEX);
                    break;
                case RECOVERED:
                    LoadMoneyDataVolley(mUrl + mPageRecovered, RECOVERED, DRAG_INDEX);

                    break;
            }

        }
    }

    /**
     * Pull-to-refresh callback with no body; the list has pull-down disabled in onActivityCreated.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {


    }

    /**
     * Advances this tab's page counter and requests that page with LOADMORE_INDEX so its records
     * are appended. With an empty mUrl nothing is sent and the counter is left as is.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

        if (!TextUtils.isEmpty(mUrl)) {
            switch (mType) {
                case TENDERING:
                    // Incremented before the request, so the first load-more after the initial
                    // page 0 asks for page 1.
                    mPageTendering++;
                    LoadMoneyDataVolley(mUrl + mPageTendering, TENDERING, LOADMORE_INDEX);

                    break;
                case RECOVERING:
                    mPageRecovering++;
                    LoadMoneyDataVolley(mUrl + mPageRecovering, RECOVERING, LOADMORE_INDEX);

                    break;
                case RECOVERED:
                    mPageRecovered++;

                    LoadMoneyDataVolley(mUrl + mPageRecovered, RECOVERED, LOADMORE_INDEX);

                    break;
            }

        }

    }

    /**
     * Ends the layout's load-more state; called from every successful response, the initial load
     * included, once the list view has been bound.
     */
    final void onLoad() {

        mRefreshLayout.loadmoreFinish(0);
    }

    /**
     * The empty-state button closes the current screen and opens the home tabs on the TAB_LICAI
     * tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_record:
                // finish() only schedules the activity's end, so the fragment is still attached
                // when startActivity is called on the following lines.
                getActivity().finish();
                Intent it = new Intent(getActivity(), HomeTabActivity.class);
                // The "tab_tag" extra tells HomeTabActivity which tab to open.
                it.putExtra("tab_tag", HomeTabActivity.TAB_LICAI);
                startActivity(it);
                break;
        }
    }

    /**
     * Sends a GET for one page and handles the JSON reply: status "200" caches and appends the
     * data array, "202" toasts the server message, "300" toasts it and opens the login screen, and
     * any other status does nothing further. Whatever the outcome, the callback ends by choosing
     * between the list and the empty panel. The type argument picks the cache slot while mType
     * picks the list to fill; every caller passes the type matching mType.
     */
    private void LoadMoneyDataVolley(String url, final int type, final int loadType) {
        // The stored user token is sent with the request; the argument after it is passed as null.
        String token = PreferenceUtil.getUserToken(getActivity());
        VolleySingleton.sendGetRequestString(getActivity(), url, token, null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Finishes the load-more indicator first, before any parsing, so it stops even
                // when the reply is rejected or malformed.
                if (mListView != null) {
                    onLoad();
                }
                // The clear happens before the status is checked, so a first-page reply that is
                // not "200" leaves the tab empty and the code below then shows the empty panel.
                if (loadType == DRAG_INDEX) {
                    //重新加载第一页时清空前面的数据
                    switch (mType) {
                        case TENDERING:
                            mTenderingList.clear();
                            break;
                        case RECOVERING:
                            mRecoveringList.clear();
                            break;
                        case RECOVERED:
                            mRecoveredList.clear();
                            break;

                    }
                }
                try {
                    if (response != null) {
                        if (response.has("status")) {
                            // Status is matched as text; Android's getString returns a numeric 200
                            // in the JSON as "200", so both forms reach the same branch.
                            String status = response.getString("status");
                            String message = "";
                            if (response.has("message")) {
                                message = response.getString("message");
                            }
                            if (TextUtils.equals(status, "200")) {
                                // "data" must exist and not be empty text before getJSONArray is
                                // tried; if it is present but not an array, getJSONArray throws
                                // and the handler below shows the timeout message.
                                if (response.has("data") && (!TextUtils.isEmpty(response.getString("data")))) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    //缓存数据
                                    switch (type) {
                                        // The cache slot for this type is overwritten with the
                                        // array from the most recent "200" reply, whether that was
                                        // page 0 or a later page, and showOldData rebuilds the
                                        // list from that one array alone.
                                        case TENDERING:
                                            PreferenceUtil.saveTenderingInfo(getActivity(), jsonArray.toString());
                                            break;
                                        case RECOVERING:
                                            PreferenceUtil.saveRecoveringInfo(getActivity(), jsonArray.toString());

                                            break;
                                        case RECOVERED:
                                            PreferenceUtil.saveRecoveredInfo(getActivity(), jsonArray.toString());
                                            break;
                                    }
                                    int size = jsonArray.length();
                                    // An empty page only raises the toast below; nothing is
                                    // appended and the adapter is not notified.
                                    if (size == 0 && getActivity() != null) {
                                        ToastMaster.makeText(getActivity(), "没有更多记录", Toast.LENGTH_LONG);

                                    } else {

                                        // Same field mapping as translateData, except that the
                                        // wallet branch here also reads showStatus and buy_nid.
                                        for (int i = 0; i < size; i++) {
                                            MoneyMangerInfo moneyMangerInfo = new MoneyMangerInfo();
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            if (jsonObject.has("business_line")) {
                                                moneyMangerInfo.business_line = jsonObject.getString("business_line");
                                                // As in translateData, non-integer business_line
                                                // text throws NumberFormatException, which this
                                                // callback's JSONException handler does not catch.
                                                m_business_line = Integer.valueOf(moneyMangerInfo.business_line);
                                                switch (m_business_line) {
                                                    case wallet:
                                                        if (jsonObject.has("name")) {
                                                            moneyMangerInfo.name = jsonObject.getString("name");
                                                        }
                                                        if (jsonObject.has("account")) {
                                                            moneyMangerInfo.account = jsonObject.getString("account");
                                                        }
                                                        if (jsonObject.has("addtime")) {
                                                            moneyMangerInfo.addtime = jsonObject.getString("addtime");
                                                        }
                                                        if (jsonObject.has("money")) {
                                                            moneyMangerInfo.money = jsonObject.getString("money");
                                                        }
                                                        if (jsonObject.has("end_time")) {
                                                            moneyMangerInfo.end_time = jsonObject.getString("end_time");
                                                        }
                                                        if (jsonObject.has("product_style")) {
                                                            moneyMangerInfo.product_style = jsonObject.getString("product_style");
                                                        }
                                                        if (jsonObject.has("start_pr")) {
                                                            moneyMangerInfo.start_pr = jsonObject.getString("start_pr");
                                                        }
                                                        if (jsonObject.has("product_nid")) {
                                                            moneyMangerInfo.product_nid = jsonObject.getString("product_nid");
                                                        }
                                                        if (jsonObject.has("remark")) {
                                                            moneyMangerInfo.remark = jsonObject.getString("remark");
                                                        }
                                                        if (jsonObject.has("surplusInvestDays")) {
                                                            moneyMangerInfo.surplusInvestDays = jsonObject.getString("surplusInvestDays");
                                                        }
                                                        // showStatus and buy_nid are read only in this
                                                        // parser; the row click passes them to the detail
                                                        // screen for "current_deposit" and "tad" products.
                                                        if (jsonObject.has("showStatus")) {
                                                            moneyMangerInfo.showStatus = jsonObject.getString("showStatus");
                                                        }
                                                        if (jsonObject.has("buy_nid")) {
                                                            moneyMangerInfo.buy_nid = jsonObject.getString("buy_nid");
                                                        }
                                                        if (jsonObject.has("hasInvestDays")) {
                                                            moneyMangerInfo.hasInvestDays = jsonObject.getString("hasInvestDays");
                                                        }
                                                        if (jsonObject.has("tender_status")) {
                                                            moneyMangerInfo.tender_status = jsonObject.getString("tender_status");
                                                        }
                                                        if (jsonObject.has("buy_time")) {
                                                            moneyMangerInfo.buy_time = jsonObject.getString("buy_time");
                                                        }
                                                        if (jsonObject.has("interest_begin_time")) {
                                                            moneyMangerInfo.interest_begin_time = jsonObject.getString("interest_begin_time");
                                                        }
                                                        if (jsonObject.has("cdptTodayRate")) {
                                                            moneyMangerInfo.cdptTodayRate = String.valueOf(Utils.formatRate(jsonObject.getString("cdptTodayRate")));
                                                        }
                                                        if (jsonObject.has("cdptYesterdayInterest")) {
                                                            moneyMangerInfo.cdptYesterdayInterest = jsonObject.getString("cdptYesterdayInterest");
                                                        }
                                                        if (jsonObject.has("cdptCapital")) {
                                                            moneyMangerInfo.cdptCapital = jsonObject.getString("cdptCapital");
                                                        }
                                                        if (jsonObject.has("redeem_interest_all")) {
                                                            moneyMangerInfo.redeem_interest_all = jsonObject.getString("redeem_interest_all");
                                                        }
                                                        break;
                                                    case wangcai:
                                                        if (jsonObject.has("account")) {
                                                            moneyMangerInfo.w_account = jsonObject.getString("account");
                                                        }
                                                        if (jsonObject.has("buy_time")) {
                                                            moneyMangerInfo.w_addtime = jsonObject.getString("buy_time");
                                                        }
                                                        if (jsonObject.has("product_per_rate")) {
                                                            moneyMangerInfo.w_borrow_apr = jsonObject.getString("product_per_rate");
                                                        }
                                                        if (jsonObject.has("name")) {
                                                            moneyMangerInfo.w_borrow_name = jsonObject.getString("name");
                                                        }
                                                        if (jsonObject.has("borrow_period")) {
                                                            moneyMangerInfo.w_borrow_period = jsonObject.getString("borrow_period");
                                                        }
                                                        if (jsonObject.has("id")) {
                                                            moneyMangerInfo.w_id = jsonObject.getString("id");
                                                        }
                                                        if (jsonObject.has("product_nid")) {
                                                            moneyMangerInfo.w_borrow_nid = jsonObject.getString("product_nid");
                                                        }
                                                        if (jsonObject.has("recover_account_interest")) {
                                                            moneyMangerInfo.w_recover_account_interest = jsonObject.getString("recover_account_interest");
                                                        }
                                                        if (jsonObject.has("redeem_yestime")) {
                                                            moneyMangerInfo.w_recover_yestime = jsonObject.getString("redeem_yestime");
                                                        }
                                                        if (jsonObject.has("redeem_account_time")) {
                                                            moneyMangerInfo.w_repay_last_time = jsonObject.getString("redeem_account_time");
                                                        }
                                                        if (jsonObject.has("buy_nid")) {
                                                            moneyMangerInfo.buy_nid = jsonObject.getString("buy_nid");
                                                        }
                                                        break;
                                                }
                                            }
                                            // Appends to the list for the fragment's own tab; for
                                            // DRAG_INDEX loads that list was emptied above, so it
                                            // ends up holding just this page.
                                            switch (mType) {
                                                case TENDERING:
                                                    mTenderingList.add(moneyMangerInfo);
                                                    break;
                                                case RECOVERING:
                                                    mRecoveringList.add(moneyMangerInfo);
                                                    break;
                                                case RECOVERED:
                                                    mRecoveredList.add(moneyMangerInfo);
                                                    break;

                                            }
                                        }


                                        // The first non-empty page creates the adapter over the
                                        // tab's list; later pages only notify it, since the list
                                        // object it holds is the one just appended to.
                                        switch (mType) {
                                            case TENDERING:
                                                if (mMoneyAdapter == null && getActivity() != null) {
                                                    mMoneyAdapter = new MoneyManagerAdapter(getActivity(), mTenderingList);
                                                    mListView.setAdapter(mMoneyAdapter);
                                                } else {
                                                    if (mMoneyAdapter != null) {
                                                        mMoneyAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                                break;
                                            case RECOVERING:
                                                if (mMoneyAdapter == null && getActivity() != null) {
                                                    mMoneyAdapter = new MoneyManagerAdapter(getActivity(), mRecoveringList);
                                                    mListView.setAdapter(mMoneyAdapter);
                                                } else {
                                                    if (mMoneyAdapter != null) {
                                                        mMoneyAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                                break;
                                            case RECOVERED:
                                                if (mMoneyAdapter == null && getActivity() != null) {
                                                    mMoneyAdapter = new MoneyManagerAdapter(getActivity(), mRecoveredList);
                                                    mListView.setAdapter(mMoneyAdapter);
                                                } else {
                                                    if (mMoneyAdapter != null) {
                                                        mMoneyAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                                break;
                                        }
                                    }


                                }
                            } else if (TextUtils.equals(status, "202")) {

                                // Message toasts for "202" appear only while this fragment's
                                // activity is the application's current one, so a reply arriving
                                // after the user has moved on stays silent.
                                if (MainApplication.getApplication().currentActivity() == getActivity()) {
                                    ToastMaster.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                                }

                            } else if (TextUtils.equals(status, "300")) {
                                // For "300" the message is shown and the login screen opened,
                                // again only when this fragment's activity is current.
                                if (MainApplication.getApplication().currentActivity() == getActivity()) {
                                    ToastMaster.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    // Any JSON error in the reply shows the timeout text, under the same
                    // current-activity check as the status toasts.
                    if (MainApplication.getApplication().currentActivity() == getActivity()) {
                        ToastMaster.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT);
                    }
                }
                // Runs after every reply, whatever its status or parse result, so the list or
                // empty panel reflects the tab's list as it stands now.
                switch (mType) {
                    case TENDERING:
                        if (mTenderingList.size() <= 0 && isAdded()) {
                            mListView.setVisibility(View.GONE);
                            mRefreshLayout.setVisibility(View.GONE);
                            mRlNoRecord.setVisibility(View.VISIBLE);
                            mTvEmptyMsg.setText(getString(R.string.no_tendering_recoder));
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            mRlNoRecord.setVisibility(View.GONE);
                        }
                        break;
                    case RECOVERING:
                        if (mRecoveringList.size() <= 0 && isAdded()) {
                            mListView.setVisibility(View.GONE);
                            mRefreshLayout.setVisibility(View.GONE);
                            mRlNoRecord.setVisibility(View.VISIBLE);
                            mTvEmptyMsg.setText(getString(R.string.no_recovering_recoder));
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            mRlNoRecord.setVisibility(View.GONE);
                        }
                        break;
                    case RECOVERED:
                        if (mRecoveredList.size() <= 0 && isAdded()) {
                            mListView.setVisibility(View.GONE);
                            mRefreshLayout.setVisibility(View.GONE);
                            mRlNoRecord.setVisibility(View.VISIBLE);
                            mTvEmptyMsg.setText(getString(R.string.no_recoved_reocder));
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            mRlNoRecord.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Adapter over one tab's list, shared by reference with the fragment; it reads mType from the
     * enclosing fragment to pick texts per tab and opens the detail screens from row clicks.
     */
    class MoneyManagerAdapter extends BaseAdapter {
        private List<MoneyMangerInfo> list;
        private Context context;
        private LayoutInflater mInflater;

        /**
         * Keeps the list reference itself, so records the fragment adds or clears show up after
         * notifyDataSetChanged.
         */
        public MoneyManagerAdapter(Context ctx, List<MoneyMangerInfo> list) {
            context = ctx;
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the shared list live, so its size follows whatever the fragment has cleared or
            // appended.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id.
            return position;
        }

        /**
         * Binds one row: reuses or inflates the row view, attaches a click handler for this
         * record, then fills texts by tab (mType) and business line. Rows whose business line is
         * neither wallet nor wangcai get no click action and no new texts, so their views keep
         * their previous or layout contents.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Holder pattern: child views are looked up once per inflated row and stored in the
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                // Inflated with a null parent, so the row root's layout parameters from XML are
                // not resolved against the list.
                convertView = mInflater.inflate(R.layout.item_moneymanager, null);
                holder = new ViewHolder();
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name_item_moneymanager);
                holder.mTvInput = (TextView) convertView.findViewById(R.id.tv_input_item_moneymanager);
                holder.mTvWillGet = (TextView) convertView.findViewById(R.id.tv_willget_item_moneymanager);
                holder.mTvWillGetName = (TextView) convertView.findViewById(R.id.tv_willget_name);
                holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date_item_moneymanager);
                holder.mType = (TextView) convertView.findViewById(R.id.tv_date_type);
                holder.mIvFinish = (ImageView) convertView.findViewById(R.id.iv_finish_staus);
                holder.mTvTadDetailInfo = (TextView) convertView.findViewById(R.id.tv_show_detail_info_tad_moneymanager);
                holder.mRlShowReamrk = (RelativeLayout) convertView.findViewById(R.id.rl_show_remark_info);
                holder.mTvCapital = (TextView) convertView.findViewById(R.id.tv_text_capital);
                holder.mMoneyManager = (RelativeLayout) convertView.findViewById(R.id.rl_money_manager);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MoneyMangerInfo info = list.get(position);
            // business_line is parsed again for each row. When present it must be integer text here
            // as well; a record without one matches neither business line.
            final int intValue = info.business_line == null ? 0 : Integer.valueOf(info.business_line);
            // A new listener is set on each bind because it captures this row's record and
            // business line; on a recycled view the old listener is replaced.
            holder.mMoneyManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (intValue) {
                        // Wallet rows open ProductDetailActivity with the record's fields as
                        // extras, some in a Bundle and some directly; "borrowNid" carries
                        // product_nid.
                        case wallet:

                            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                            intent.putExtra("detail_show_protocol", true);
                            Bundle bundle = new Bundle();
                            bundle.putString("details_cdptcapital", info.cdptCapital);
                            bundle.putString("details_cdpttodayrate", info.cdptTodayRate);
                            bundle.putString("details_tender_status", info.tender_status);
                            bundle.putString("details_cdptyesterdayinterest", info.cdptYesterdayInterest);
                            bundle.putString("details_buy_time", info.buy_time);
                            bundle.putString("details_product_nid", info.product_nid);
                            bundle.putString("details_interest_begin_time", info.interest_begin_time);
                            bundle.putString("product_style", info.product_style);
                            bundle.putString("end_time", info.end_time);
                            intent.putExtra("borrowNid", info.product_nid);
                            intent.putExtra("position", 10000);
                            intent.putExtra("interest_begin_time", info.interest_begin_time);
                            //当来自钱袋宝的详情时,需要有特殊的任何一些对应参数给出
                            intent.putExtra("from_wealth_detail", true);
                            intent.putExtras(bundle);
                            intent.putExtra("from_history_recoder", true);
                            //一定要分出是钱袋宝tad 还是季度型
                            if (TextUtils.equals(info.product_style, "current_deposit") || TextUtils.equals(info.product_style, "tad")) {
                                // Reached for "current_deposit" and "tad" products only; these add
                                // the bottom-button flag, showStatus, tender_status and buy_nid,
                                // the first and last of which are null for rows rebuilt from the
                                // cache.
                                intent.putExtra("show_bottom_button", true);
                                //显示参加利率的。
                                intent.putExtra("show_status", info.showStatus);
                                intent.putExtra("tender_status", info.tender_status);
                                intent.putExtra("buy_nid", info.buy_nid);

                                // For "tad" the extra total_account is account plus money as
                                // floats, each taken as 0 when empty: account "1000" and money
                                // "12.5" give 1012.5. Non-empty values must be numeric text or
                                // Float.valueOf throws.
                                if (TextUtils.equals(info.product_style, "tad")) {
                                    float total = 0;
                                    float test = 0;
                                    float total_account = 0;
                                    if (!TextUtils.isEmpty(info.account)) {
                                        test = Float.valueOf(info.account).floatValue();
                                    }
                                    if (!TextUtils.isEmpty(info.money)) {
                                        total = Float.valueOf(info.money).floatValue();
                                    }
                                    total_account = test + total;
                                    intent.putExtra("total_account", total_account);
                                }
                            }

                            startActivity(intent);
                            break;
                        // Wangcai rows open WCProductDetailActivity with the product id taken from
                        // w_borrow_nid.
                        case wangcai:
                            Intent intent2 = new Intent(getActivity(), WCProductDetailActivity.class);
                            intent2.putExtra("from_history_recoder", true);
                            // The protocol flag is false on the tendering tab and true on the
                            // other two.
                            switch (mType) {
                                case TENDERING:
                                    intent2.putExtra("detail_show_protocol", false);
                                    break;
                                case RECOVERING:
                                    intent2.putExtra("detail_show_protocol", true);
                                    break;
                                case RECOVERED:
                                    intent2.putExtra("detail_show_protocol", true);
                                    break;
                            }
                            intent2.putExtra("borrowNid", info.w_borrow_nid);
                            // buy_nid is passed under the extra key "buy_di".
                            intent2.putExtra("buy_di", info.buy_nid);
                            startActivity(intent2);
                            break;
                    }
                }
            });
            // Text binding depends on both the tab and the business line; each branch sets the
            // date label and value, the capital and expected-return labels, the amount and the
            // name.
            switch (mType) {
                case TENDERING:
                    switch (intValue) {
                        // Tendering wallet rows show the buy time; the expected-return text
                        // depends on product_style, and a style other than "end", "tad" or "tid"
                        // leaves those three views unchanged.
                        case wallet:
                            holder.mTvDate.setTextColor(context.getResources().getColor(R.color.c3));
                            Utils.setTextBoldStyle(holder.mTvDate, false);
                            holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                            holder.mTvTadDetailInfo.setVisibility(View.GONE);
                            holder.mTvDate.setText(info.buy_time);
                            holder.mType.setText(context.getString(R.string.buy_time));
                            // "end" and "tid" get the same texts on this tab: the principal label,
                            // the expected-return label and the money amount.
                            if (TextUtils.equals(info.product_style, "end")) {
                                //钱袋宝是季度型的时候
                                holder.mTvCapital.setText(context.getString(R.string.old_money));
                                holder.mTvWillGetName.setText(context.getString(R.string.well_get_text));
                                holder.mTvWillGet.setText(Utils.NumTwoFormat(info.money));
                            } else if (TextUtils.equals(info.product_style, "tad")) {
                                //钱袋宝是Tad的时候
                                holder.mTvCapital.setText(context.getString(R.string.old_money));
                                holder.mTvWillGetName.setText(context.getString(R.string.tad_yield_name));
                                // Tad rows show start_pr followed by "% +" instead of a formatted
                                // amount.
                                holder.mTvWillGet.setText(info.start_pr + "% +");
                            } else if (TextUtils.equals(info.product_style, "tid")) {
                                //钱袋宝是季度型的时候
                                holder.mTvCapital.setText(context.getString(R.string.old_money));
                                holder.mTvWillGetName.setText(context.getString(R.string.well_get_text));
                                holder.mTvWillGet.setText(Utils.NumTwoFormat(info.money));
                            }
                            // Amount and name are set for every wallet row regardless of product
                            // style.
                            holder.mTvInput.setText(Utils.NumTwoFormat(info.account));
                            holder.mTvName.setText(info.name);
                            break;
                        // Tendering wangcai rows use the buy time (w_addtime) and show the
                        // recovered interest as the expected return.
                        case wangcai:
                            holder.mTvDate.setTextColor(context.getResources().getColor(R.color.c3));
                            Utils.setTextBoldStyle(holder.mTvDate, false);
                            holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                            holder.mTvTadDetailInfo.setVisibility(View.GONE);
                            holder.mTvDate.setText(info.w_addtime);
                            holder.mType.setText(context.getString(R.string.w_add_time));

                            holder.mTvCapital.setText(context.getString(R.string.w_add_money));
                            holder.mTvWillGetName.setText(context.getString(R.string.w_finish_get));
                            holder.mTvWillGet.setText(Utils.NumTwoFormat(info.w_recover_account_interest));
                            holder.mTvInput.setText(Utils.NumTwoFormat(info.w_account));
                            // w_borrow_name must be non-null here, since indexOf is called on it
                            // directly.
                            String name = info.w_borrow_name;
                            int start = name.indexOf("【");
                            int end = name.indexOf("】");
                            // When a 【…】 pair is found the text between the brackets is shown:
                            // "A【B】C" gives start 1, end 3 and shows "B". With no opening bracket
                            // start is -1, so "X】Y" shows "X"; without a closing bracket past
                            // index 0 the whole name is shown.
                            if (end > 0 && start < end) {
                                holder.mTvName.setText(name.substring(start + 1, end));
                            } else {
                                holder.mTvName.setText(name);
                            }


                            break;
                    }
                    break;
                // Recovering tab: wallet rows vary the date and detail line by product style, and
                // wangcai rows show the last repayment time.
                case RECOVERING:
                    switch (intValue) {
                        case wallet:
                            holder.mTvDate.setTextColor(context.getResources().getColor(R.color.c3));
                            Utils.setTextBoldStyle(holder.mTvDate, false);
                            // Tad rows show the interest start time, start_pr as the yield, and
                            // the remark text in the detail line.
                            if (TextUtils.equals(info.product_style, "tad")) {
                                holder.mTvCapital.setText(context.getString(R.string.old_money));
                                holder.mTvWillGetName.setText(context.getString(R.string.tad_yield_name));
                                holder.mType.setText(context.getString(R.string.interest_begin_time));
                                holder.mTvDate.setText(info.interest_begin_time);
                                holder.mTvWillGet.setText(info.start_pr + "% +");
                                holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                                holder.mTvTadDetailInfo.setVisibility(View.VISIBLE);
                                holder.mTvTadDetailInfo.setText(info.remark);
                            } else if (TextUtils.equals(info.product_style, "end")) {
                                //钱袋宝是季度型的时候
                                holder.mTvCapital.setText(context.getString(R.string.old_money));
                                holder.mTvWillGetName.setText(context.getString(R.string.well_get_text));
                                holder.mType.setText(context.getString(R.string.finish_time_text));
                                holder.mTvWillGet.setText(Utils.NumTwoFormat(info.money));
                                //投资期限
                                holder.mTvDate.setText(info.end_time);
                                // The day breakdown is shown unless hasInvestDays is exactly "0";
                                // a missing value does not equal "0" and so also shows it.
                                if (!TextUtils.equals("0", info.hasInvestDays)) {
                                    //显示特殊处理
                                    holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                                    holder.mTvTadDetailInfo.setVisibility(View.VISIBLE);
                                    // end_detail_info is filled with hasInvestDays then
                                    // surplusInvestDays, for example "30" and then "60" in that
                                    // order.
                                    String formatDetail = String.format(context.getString(R.string.end_detail_info), info.hasInvestDays, info.surplusInvestDays);
                                    holder.mTvTadDetailInfo.setText(formatDetail);
                                } else {
                                    holder.mRlShowReamrk.setVisibility(View.GONE);
                                    holder.mTvTadDetailInfo.setVisibility(View.GONE);
                                }

                            } else if (TextUtils.equals(info.product_style, "tid")) {
                                //钱袋宝是季度型的时候
                                holder.mTvCapital.setText(context.getString(R.string.old_money));
                                // Tid rows show the end time and the money amount, and display the
                                // remark line.
                                holder.mTvWillGetName.setText(context.getString(R.string.well_get_text));
                                holder.mType.setText(context.getString(R.string.finish_time_text));
                                holder.mTvWillGet.setText(Utils.NumTwoFormat(info.money));
                                holder.mTvDate.setText(info.end_time);
                                holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                                holder.mTvTadDetailInfo.setVisibility(View.VISIBLE);
                                holder.mTvTadDetailInfo.setText(info.remark);
                            }

                            holder.mTvInput.setText(Utils.NumTwoFormat(info.account));
                            holder.mTvName.setText(info.name);

                            break;
                        case wangcai:
                            // Recovering wangcai rows show w_repay_last_time, which the parsers
                            // take from redeem_account_time.
                            holder.mTvDate.setTextColor(context.getResources().getColor(R.color.c3));
                            Utils.setTextBoldStyle(holder.mTvDate, false);
                            holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                            holder.mTvTadDetailInfo.setVisibility(View.GONE);
                            holder.mTvDate.setText(info.w_repay_last_time);
                            holder.mType.setText(context.getString(R.string.w_finish_time));


                            holder.mTvCapital.setText(context.getString(R.string.w_add_money));
                            String baseRate = info.w_borrow_apr;//年化
                            String borrow_period = info.w_borrow_period;//期限
                            float rate = (Float.valueOf(baseRate) / 12 * (Float.valueOf(borrow_period)) / 100);
                            holder.mTvWillGetName.setText(context.getString(R.string.w_finish_get));

                            // Here the interest text is parsed to a float before formatting, so
                            // w_recover_account_interest must be numeric text on this tab; the
                            // other tabs pass the string form to Utils.NumTwoFormat.
                            holder.mTvWillGet.setText(Utils.NumTwoFormat(Float.valueOf(info.w_recover_account_interest).floatValue()));
                            holder.mTvInput.setText(Utils.NumTwoFormat(info.w_account));
                            // Same bracket extraction as on the tendering tab, with the same
                            // non-null requirement on the name.
                            String name = info.w_borrow_name;
                            int start = name.indexOf("【");
                            int end = name.indexOf("】");
                            if (end > 0 && start < end) {
                                holder.mTvName.setText(name.substring(start + 1, end));
                            } else {
                                holder.mTvName.setText(name);
                            }
                            break;
                    }
                    break;
                // Recovered tab shows the end time for wallet rows or w_recover_yestime (from
                // redeem_yestime) for wangcai rows, and marks each with the finished icon.
                case RECOVERED:
                    switch (intValue) {
                        case wallet:
                            holder.mTvDate.setTextColor(context.getResources().getColor(R.color.c3));
                            Utils.setTextBoldStyle(holder.mTvDate, false);
                            holder.mTvTadDetailInfo.setVisibility(View.GONE);
                            holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                            holder.mTvDate.setText(info.end_time);
                            // Only recovered rows set this icon; since one adapter serves one tab,
                            // rows on the other tabs keep the layout's own image.
                            holder.mIvFinish.setImageResource(R.drawable.ic_finished);
                            holder.mType.setText(context.getString(R.string.recover_time));
                            if (TextUtils.equals(info.product_style, "end")) {
                                //钱袋宝是季度型的时候
                                holder.mTvCapital.setText(context.getString(R.string.old_money));

                                holder.mTvWillGetName.setText(context.getString(R.string.well_get_text));
                                holder.mTvWillGet.setText(Utils.NumTwoFormat(info.money));
                            } else if (TextUtils.equals(info.product_style, "tad")) {
                                //钱袋宝是Tad的时候
                                holder.mTvCapital.setText(context.getString(R.string.old_money));
                                holder.mTvWillGetName.setText(context.getString(R.string.well_get_text));
                                holder.mTvWillGet.setText(Utils.NumTwoFormat(info.money));
                            } else if (TextUtils.equals(info.product_style, "tid")) {
                                //钱袋宝是季度型的时候
                                holder.mTvCapital.setText(context.getString(R.string.old_money));
                                holder.mTvWillGetName.setText(context.getString(R.string.well_get_text));
                                holder.mTvWillGet.setText(Utils.NumTwoFormat(info.money));
                            }
                            holder.mTvName.setText(info.name);
                            holder.mTvInput.setText(Utils.NumTwoFormat(info.account));

                            break;
                        case wangcai:
                            // Recovered wangcai rows pass the interest as text to
                            // Utils.NumTwoFormat, unlike the recovering tab, which parses it
                            // first.
                            holder.mIvFinish.setImageResource(R.drawable.ic_finished);
                            holder.mTvDate.setTextColor(context.getResources().getColor(R.color.c3));
                            Utils.setTextBoldStyle(holder.mTvDate, false);
                            holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                            holder.mTvTadDetailInfo.setVisibility(View.GONE);
                            holder.mTvDate.setText(info.w_recover_yestime);
                            holder.mType.setText(context.getString(R.string.w_old_finish_time));

                            holder.mTvCapital.setText(context.getString(R.string.w_add_money));

                            holder.mTvWillGetName.setText(context.getString(R.string.w_finish_get));
                            holder.mTvWillGet.setText(Utils.NumTwoFormat(info.w_recover_account_interest));
                            holder.mTvInput.setText(Utils.NumTwoFormat(info.w_account));
                            // Same bracket extraction as the other wangcai branches; the name must
                            // be non-null.
                            String name = info.w_borrow_name;
                            int start = name.indexOf("【");
                            int end = name.indexOf("】");
                            if (end > 0 && start < end) {
                                holder.mTvName.setText(name.substring(start + 1, end));
                            } else {
                                holder.mTvName.setText(name);
                            }
                            break;
                    }
                    break;
            }

            // Applied after the tab-specific binding, so the amount colour is the same on every
            // row, including rows no branch above touched.
            holder.mTvInput.setTextColor(getResources().getColor(R.color.c1));

            return convertView;
        }

        /**
         * Holds the row's child views looked up once in getView; its mType is a TextView for the
         * date label, unrelated to the fragment's int mType.
         */
        class ViewHolder {
            public TextView mTvName;
            public TextView mTvInput;
            public TextView mTvWillGet;
            public TextView mTvDate;
            public TextView mTvWillGetName;
            public TextView mTvCapital;
            public TextView mType;
            public RelativeLayout mMoneyManager;
            public ImageView mIvFinish;
            public TextView mTvTadDetailInfo;
            public RelativeLayout mRlShowReamrk;
        }
    }
}
