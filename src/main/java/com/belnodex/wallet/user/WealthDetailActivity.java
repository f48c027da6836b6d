/*
 * Shows the signed-in user's investment history as a paged list, filtered by a type chosen in a
 * popup under the title bar. onCreate builds the list views and the popup, and the first gain of
 * window focus shows a loading dialog and requests the first page. loadDataVolley posts the page
 * index, a page size of 10 and the type code with the user token. Its callback either clears mList
 * first (refresh) or keeps it (load more), then hands the "data" array to showData. showData
 * appends parsed records to mList and switches between the list and the empty-state views. mList,
 * page and mShowType are shared by all these paths, and tapping a row opens ProductDetailActivity
 * with that record's fields.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.WealthDetailAdapter;
import com.belnodex.wallet.entity.MoneyMangerInfo;
import com.belnodex.wallet.homepage.ProductDetailActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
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
 * 历史纪录
 */
public class WealthDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * List that supports both pull-down (refresh) and pull-up (load more); its gestures are
     * reported to this activity through mRefreshLayout.
     */
    private PullableListView mPullAndLoadListView;
    private PullToRefreshLayout mRefreshLayout;
    private TextView mTvNoRecorde;
    /**
     * Empty-state text and image, shown by showData only when mList ends up with no entries.
     */
    private ImageView mIvNoRecorde;

    /**
     * Created lazily by showData on the first non-empty result; after that the same list is passed
     * back through setList.
     */
    private WealthDetailAdapter mWealthDetailAdapter;
    /**
     * Backing list shared with the adapter: showData appends to it, and it is cleared on refresh
     * (which == 1) and when the filter type changes.
     */
    List<MoneyMangerInfo> mList;

    /**
     * Zero-based page index sent as "pageNum". Refresh and type changes reset it to 0, and each
     * load-more adds one, so after two load-mores the request carries "2".
     */
    private int page = 0;

    private View mViewTitleLayout;
    TextView mTvOption;
    /**
     * True while the type popup is open; the popup's dismiss listener sets it back to false
     * however the popup closes.
     */
    boolean mIsShowChoose = false;
    private PopupWindow mTypeChoosePopupWindow;

    /**
     * The six filter options inside the popup; onClick keeps exactly one of them selected.
     */
    private TextView mTvAll, mTvIn, mTvFinish, mTvEnd, mTvTid, mTvTad;
    /**
     * Type code sent as "type": "0" for all, then "1" to "5" for the other options in the order
     * they are handled in onClick.
     */
    private String mShowType = "0";

    /**
     * Only builds the UI here; the first data request waits for window focus in
     * onWindowFocusChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlist);
        MainApplication.getApplication().addActivity(this);
        MainApplication.getApplication().addActivityToAboutTender(this);
        MainApplication.getApplication().addActivityToAboutRedeem(this);

        initViews();
        // Built here so the six option views exist before any click reaches onClick, which reads
        // their selected state.
        showChoosePopWindow();
    }

    /**
     * Guards the first load so it runs only once, although window focus is gained again each time
     * the user returns to this screen.
     */
    private boolean mIsLode = false;

    /**
     * The loading dialog is anchored to mViewTitleLayout, and the first page is requested only on
     * the first focus gain. Returning from the detail screen does not reload, because mIsLode is
     * already true.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus1) {
        super.onWindowFocusChanged(hasFocus1);
        if (hasFocus1 && !mIsLode) {
            mIsLode = true;
            showLodingDialog(this, mViewTitleLayout);
            loadDataVolley(1);
        }
    }

    /**
     * Binds the title bar, refresh layout, list and empty-state views. It must run before
     * showChoosePopWindow, whose dismiss listener uses mTvOption.
     */
    private void initViews() {
        MainApplication.getApplication().addActivity(this);
        mList = new ArrayList<>();

        mViewTitleLayout = findViewById(R.id.rl_title_self);
        final TextView textViewTitle = (TextView) mViewTitleLayout.findViewById(R.id.tv_title);
        textViewTitle.setText(getString(R.string.wealth_detail_text));
        mViewTitleLayout.findViewById(R.id.btn_back).setOnClickListener(this);
        mTvOption = (TextView) mViewTitleLayout.findViewById(R.id.tv_option);
        mTvOption.setTextColor(getResources().getColor(R.color.c2));
        mTvOption.setVisibility(View.VISIBLE);
        mTvOption.setText(getString(R.string.choose_type_show));
        // The option label toggles the type popup; see the tv_option case in onClick.
        mTvOption.setOnClickListener(this);

        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_listview);
        mRefreshLayout.setOnRefreshListener(this);

        // Pull-up and pull-down are both enabled, so onRefresh and onLoadMore can each fire.
        mPullAndLoadListView = (PullableListView) findViewById(R.id.pullable_product_listview);
        //listView
        mPullAndLoadListView.setCanPullUp(true);
        mPullAndLoadListView.setCanPullDown(true);
        mPullAndLoadListView.setOnItemClickListener(this);

        //需要一个底部view
        View blankFooter = LayoutInflater.from(this).inflate(R.layout.layout_blank_footer, null, false);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        AbsListView.LayoutParams.WRAP_CONTENT,
                        getResources().getDisplayMetrics()));
        blankFooter.setLayoutParams(lp);
        // The footer counts as a list row, so its position equals the adapter count; onItemClick
        // relies on this to ignore taps on it.
        mPullAndLoadListView.addFooterView(blankFooter);

        mTvNoRecorde = (TextView) findViewById(R.id.tv_norecoder);
        mIvNoRecorde = (ImageView) findViewById(R.id.iv_norecoder);
    }

    /**
     * Parses a JSON array string and appends one MoneyMangerInfo per element to mList without
     * clearing it, since callers clear it for refreshes. A key that is absent leaves the matching
     * field at its default. An empty or null string returns without touching the UI at all.
     */
    final void showData(String dataStr) {

        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONArray jsonArray = new JSONArray(dataStr);
                // An empty array adds nothing. During load-more the existing rows stay; during
                // refresh mList was already cleared, so the empty state is shown.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MoneyMangerInfo moneyMangerInfo = new MoneyMangerInfo();
                        JSONObject jopar = jsonArray.getJSONObject(i);

                        if (jopar.has("name")) {
                            moneyMangerInfo.name = jopar.getString("name");
                        }
                        if (jopar.has("account")) {
                            moneyMangerInfo.account = jopar.getString("account");
                        }
                        if (jopar.has("money")) {
                            moneyMangerInfo.money = jopar.getString("money");
                        }
                        if (jopar.has("addtime")) {
                            moneyMangerInfo.addtime = jopar.getString("addtime");
                        }

                        if (jopar.has("end_time")) {
                            moneyMangerInfo.end_time = jopar.getString("end_time");
                        }

                        if (jopar.has("product_style")) {
                            moneyMangerInfo.product_style = jopar.getString("product_style");
                        }

                        if (jopar.has("start_pr")) {
                            moneyMangerInfo.start_pr = jopar.getString("start_pr");
                        }
                        if (jopar.has("buy_nid")) {
                            moneyMangerInfo.buy_nid = jopar.getString("buy_nid");
                        }
                        if (jopar.has("showStatus")) {
                            moneyMangerInfo.showStatus = jopar.getString("showStatus");
                        }
                        if (jopar.has("begin_rete_date")) {
                            moneyMangerInfo.begin_rete_date = jopar.getString("begin_rete_date");
                        }
                        if (jopar.has("product_nid")) {
                            moneyMangerInfo.product_nid = jopar.getString("product_nid");
                        }
                        if (jopar.has("remark")) {
                            moneyMangerInfo.remark = jopar.getString("remark");
                        }
                        if (jopar.has("surplusInvestDays")) {
                            moneyMangerInfo.surplusInvestDays = jopar.getString("surplusInvestDays");
                        }
                        if (jopar.has("hasInvestDays")) {
                            moneyMangerInfo.hasInvestDays = jopar.getString("hasInvestDays");
                        }
                        if (jopar.has("tender_status")) {
                            moneyMangerInfo.tender_status = jopar.getString("tender_status");
                        }
                        if (jopar.has("buy_time")) {
                            moneyMangerInfo.buy_time = jopar.getString("buy_time");
                        }
                        if (jopar.has("interest_begin_time")) {
                            moneyMangerInfo.interest_begin_time = jopar.getString("interest_begin_time");
                        }
                        if (jopar.has("cdptTodayRate")) {
                            // The rate is reformatted through Utils.formatRate and stored back as
                            // a string, unlike the other fields, which are copied as-is.
                            moneyMangerInfo.cdptTodayRate = String.valueOf(Utils.formatRate(jopar.getString("cdptTodayRate")));
                        }
                        if (jopar.has("cdptYesterdayInterest")) {
                            moneyMangerInfo.cdptYesterdayInterest = jopar.getString("cdptYesterdayInterest");
                        }
                        if (jopar.has("cdptCapital")) {
                            moneyMangerInfo.cdptCapital = jopar.getString("cdptCapital");
                        }

                        if (jopar.has("redeem_interest_all")) {
                            moneyMangerInfo.redeem_interest_all = jopar.getString("redeem_interest_all");
                        }

                        // Records are appended in server order, so load-more pages follow earlier
                        // pages in the list.
                        mList.add(moneyMangerInfo);

                    }

                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_new_data), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // When parsing fails mid-array, the elements read before the bad one stay in
                // mList, and the visibility check below still runs on them.
                ToastMaster.makeText(WealthDetailActivity.this, getString(R.string.data_exception), 1);
            }
            // Visibility depends on the whole accumulated list, not on this page, so an empty
            // later page keeps earlier rows visible.
            if (mList.size() > 0) {
                mTvNoRecorde.setVisibility(View.GONE);
                mIvNoRecorde.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                // The adapter is created once; later calls pass the same mList instance so the
                // list view refreshes from it.
                if (mWealthDetailAdapter == null) {
                    mWealthDetailAdapter = new WealthDetailAdapter(this, mList);
                    mPullAndLoadListView.setAdapter(mWealthDetailAdapter);
                } else {
                    mWealthDetailAdapter.setList(mList);
                }
            } else {
                mTvNoRecorde.setVisibility(View.VISIBLE);
                mIvNoRecorde.setVisibility(View.VISIBLE);
                // Empty-state text is set as a literal string here rather than taken from
                // resources.
                mTvNoRecorde.setText("您还没有任何投资记录");
                mRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the product detail screen for the tapped record, passing its fields both as a Bundle
     * and as direct extras.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rejects taps on the footer row, whose position equals getCount(). For example, with 10
        // records a footer tap arrives as position 10 and is ignored.
        if (mWealthDetailAdapter.getCount() > 0 && position < mWealthDetailAdapter.getCount()) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("detail_show_protocol", true);
            MoneyMangerInfo info = (MoneyMangerInfo) mWealthDetailAdapter.getItem(position);
            Bundle mBundle = new Bundle();
            mBundle.putString("details_cdptcapital", info.cdptCapital);
            mBundle.putString("details_cdpttodayrate", info.cdptTodayRate);
            mBundle.putString("details_tender_status", info.tender_status);
            mBundle.putString("details_cdptyesterdayinterest", info.cdptYesterdayInterest);
            mBundle.putString("details_buy_time", info.buy_time);
            mBundle.putString("details_product_nid", info.product_nid);
            mBundle.putString("details_interest_begin_time", info.interest_begin_time);
            mBundle.putString("product_style", info.product_style);
            mBundle.putString("end_time", info.end_time);
            intent.putExtra("borrowNid", info.product_nid);
            intent.putExtra("position", 10000);
            intent.putExtra("interest_begin_time", info.interest_begin_time);
            intent.putExtra("from_wealth_detail", true);
            intent.putExtras(mBundle);
            intent.putExtra("from_history_recoder", true);

            // Only "current_deposit" and "tad" records get the bottom button plus status and buy
            // id extras; other styles open the detail screen without them.
            if (TextUtils.equals(info.product_style, "current_deposit") || TextUtils.equals(info.product_style, "tad")) {
                intent.putExtra("show_bottom_button", true);
                intent.putExtra("show_status", info.showStatus);
                intent.putExtra("tender_status", info.tender_status);
                intent.putExtra("buy_nid", info.buy_nid);

                if (TextUtils.equals(info.product_style, "tad")) {
                    // The total is account plus money as floats, with an empty string counting as
                    // 0. For example, account "1000" and money "25.5" give 1025.5f, and a
                    // non-numeric value makes Float.valueOf throw NumberFormatException.
                    intent.putExtra("total_account", (!TextUtils.isEmpty(info.account) ? Float.valueOf(info.account) : 0f) + (!TextUtils.isEmpty(info.money) ? Float.valueOf(info.money) : 0f));
                }
            }
            startActivity(intent);
        }
    }


    /**
     * Ends both the refresh and load-more indicators on every successful response, whichever
     * gesture started the request.
     */
    final void onLoad() {
        mRefreshLayout.refreshFinish(0);
        mRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, the popup toggle, the six type options and the transparent
        // dismiss area inside the popup.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_option:
                // Opening shows the popup below the title bar and flips the label. The else branch
                // only resets the label and flag; it does not dismiss the popup.
                if (!mIsShowChoose) {
                    mTvOption.setText(getString(R.string.choose_type_hide));
                    mIsShowChoose = true;
                    mTypeChoosePopupWindow.showAsDropDown(mViewTitleLayout, 0, 0);
                } else {
                    mTvOption.setText(getString(R.string.choose_type_show));
                    mIsShowChoose = false;
                }
                break;
            // Each type case follows the same pattern. If the tapped option is not already
            // selected, it becomes the only selected one, the list is cleared, page returns to 0,
            // the type code is set and the first page is requested. Tapping the current option
            // just closes the popup.
            case R.id.tv_all_type:
                if (!mTvAll.isSelected()) {
                    mTvAll.setSelected(true);
                    mTvIn.setSelected(false);
                    mTvFinish.setSelected(false);
                    mTvEnd.setSelected(false);
                    mTvTid.setSelected(false);
                    mTvTad.setSelected(false);

                    showLodingDialog(WealthDetailActivity.this, mViewTitleLayout);
                    // Clearing before the request starts means a new type never mixes with rows of
                    // the previous type, even though the callback clears again for which == 1.
                    mList.clear();
                    page = 0;
                    mShowType = "0";
                    loadDataVolley(1);
                }
                mTypeChoosePopupWindow.dismiss();
                break;
            case R.id.tv_isin_type:
                if (!mTvIn.isSelected()) {
                    mTvAll.setSelected(false);
                    mTvIn.setSelected(true);
                    mTvFinish.setSelected(false);
                    mTvEnd.setSelected(false);
                    mTvTid.setSelected(false);
                    mTvTad.setSelected(false);

                    showLodingDialog(WealthDetailActivity.this, mViewTitleLayout);
                    mList.clear();
                    page = 0;
                    mShowType = "1";
                    loadDataVolley(1);
                }
                mTypeChoosePopupWindow.dismiss();
                break;
            case R.id.tv_finish_type:
                if (!mTvFinish.isSelected()) {
                    mTvAll.setSelected(false);
                    mTvIn.setSelected(false);
                    mTvFinish.setSelected(true);
                    mTvEnd.setSelected(false);
                    mTvTid.setSelected(false);
                    mTvTad.setSelected(false);

                    showLodingDialog(WealthDetailActivity.this, mViewTitleLayout);
                    mList.clear();
                    page = 0;
                    mShowType = "2";
                    loadDataVolley(1);
                }
                mTypeChoosePopupWindow.dismiss();
                break;
            case R.id.tv_end_type:
                if (!mTvEnd.isSelected()) {
                    mTvAll.setSelected(false);
                    mTvIn.setSelected(false);
                    mTvFinish.setSelected(false);
                    mTvEnd.setSelected(true);
                    mTvTid.setSelected(false);
                    mTvTad.setSelected(false);

                    showLodingDialog(WealthDetailActivity.this, mViewTitleLayout);
                    mList.clear();
                    page = 0;
                    mShowType = "3";
                    loadDataVolley(1);
                }
                mTypeChoosePopupWindow.dismiss();
                break;

            case R.id.tv_tid_type:
                if (!mTvTid.isSelected()) {
                    mTvAll.setSelected(false);
                    mTvIn.setSelected(false);
                    mTvFinish.setSelected(false);
                    mTvEnd.setSelected(false);
                    mTvTid.setSelected(true);
                    mTvTad.setSelected(false);

                    showLodingDialog(WealthDetailActivity.this, mViewTitleLayout);
                    mList.clear();
                    page = 0;
                    mShowType = "4";
                    loadDataVolley(1);
                }
                mTypeChoosePopupWindow.dismiss();
                break;

            case R.id.tv_tad_type:
                if (!mTvTad.isSelected()) {
                    mTvAll.setSelected(false);
                    mTvIn.setSelected(false);
                    mTvFinish.setSelected(false);
                    mTvEnd.setSelected(false);
                    mTvTid.setSelected(false);
                    mTvTad.setSelected(true);

                    showLodingDialog(WealthDetailActivity.this, mViewTitleLayout);
                    mList.clear();
                    page = 0;
                    mShowType = "5";
                    loadDataVolley(1);
                }
                mTypeChoosePopupWindow.dismiss();
                break;

            // Tapping the area outside the options closes the popup; the dismiss listener then
            // resets mIsShowChoose and the label.
            case R.id.view_click_dismiss:
                mTypeChoosePopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Starts again from page 0 with which = 1, so the callback replaces the list instead of
     * appending to it.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 0;
        loadDataVolley(1);
    }

    /**
     * Advances the page before requesting, with which = 2, so the new rows are appended to the
     * current ones.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        ++page;
        loadDataVolley(2);
    }

    /**
     * Requests one page of the current type. which = 1 means replace (first page, refresh or type
     * change), and which = 2 means append (load more). Only the success callback is handled here.
     */
    private void loadDataVolley(final int which) {
        String url = Const.WEALTH_DETAIL_URL;

        Map<String, String> paramsList = new HashMap<>();
        paramsList.put("pageSize", "10");
        paramsList.put("pageNum", String.valueOf(page));
        paramsList.put("type", mShowType);

        // Sends the request with the user token read from PreferenceUtil; the JSON reply is
        // handled in onSuccess.
        VolleySingleton.sendPostRequestString(this, url, paramsList,
                PreferenceUtil.getUserToken(this), null, new VolleySingleton.VolleyJsonCallback() {

                    @Override
                    public void onSuccess(JSONObject jo) {

                        // The indicators and loading dialog are closed before parsing, so they
                        // close even when the reply is malformed. A BadTokenException raised while
                        // updating the UI is caught and ignored.
                        try {
                            onLoad();
                            dismissLoadingDialog();

                            // Clearing here rather than before sending keeps the old rows on
                            // screen until the reply arrives; setList pushes the emptied list to
                            // the adapter.
                            if (which == 1) {
                                mList.clear();
                                if (mWealthDetailAdapter != null) {
                                    mWealthDetailAdapter.setList(mList);
                                }
                            }
                            // A missing "status" or "data" key throws JSONException and shows the
                            // data-error toast. A status other than "200" skips showData, so the
                            // empty-state views are not updated.
                            String statusCode = jo.getString("status");
                            String data = jo.getString("data");
                            if (TextUtils.equals(statusCode, "200")) {

                                showData(data);
                            }
                        } catch (JSONException e) {
                            ToastMaster.makeText(WealthDetailActivity.this, getString(R.string.data_exception), 1);
                        } catch (WindowManager.BadTokenException e) {

                        }
                    }
                });
    }

    /**
     * Builds the full-screen, focusable type popup from layout_choose_type, wires every option to
     * onClick and preselects "all" to match the default mShowType of "0".
     */
    private void showChoosePopWindow() {
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_choose_type, null, true);
        mTypeChoosePopupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A transparent background lets the layout's own dimmed or clear area show through the
        // full-screen popup.
        mTypeChoosePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTypeChoosePopupWindow.setOutsideTouchable(false);
        mTypeChoosePopupWindow.update();
        // Every way the popup closes runs through this listener, which keeps mIsShowChoose and the
        // option label in step with the popup.
        mTypeChoosePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowChoose = false;
                mTvOption.setText(getString(R.string.choose_type_show));
            }
        });

        // The popup covers the whole screen, so this area inside it takes the role of an outside
        // touch, since outside-touch dismissal is disabled above.
        viewGroup.findViewById(R.id.view_click_dismiss).setOnClickListener(this);
        mTvAll = (TextView) viewGroup.findViewById(R.id.tv_all_type);
        mTvIn = (TextView) viewGroup.findViewById(R.id.tv_isin_type);
        mTvFinish = (TextView) viewGroup.findViewById(R.id.tv_finish_type);
        mTvEnd = (TextView) viewGroup.findViewById(R.id.tv_end_type);
        mTvTid = (TextView) viewGroup.findViewById(R.id.tv_tid_type);
        mTvTad = (TextView) viewGroup.findViewById(R.id.tv_tad_type);
        mTvAll.setOnClickListener(this);
        mTvIn.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        mTvEnd.setOnClickListener(this);
        mTvTid.setOnClickListener(this);
        mTvTad.setOnClickListener(this);
        // The initial selection must match mShowType "0"; otherwise tapping "all" first would skip
        // its reload because it would already look selected.
        mTvAll.setSelected(true);
        mTvIn.setSelected(false);
        mTvFinish.setSelected(false);
        mTvEnd.setSelected(false);
        mTvTid.setSelected(false);
        mTvTad.setSelected(false);

    }

    /**
     * Resets the first-load guard when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsLode = false;
    }
}
