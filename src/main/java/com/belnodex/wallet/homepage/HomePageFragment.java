/*
 * Builds the home tab: a pull-to-refresh list whose visible content is a stack of header views
 * (banner carousel, up to three recommended products, one asset-management product, two activity
 * images and three financial-service entries) above a single placeholder row. onActivityCreated
 * starts three POST requests and then builds the headers. Each response callback parses JSON into
 * shared fields and posts a message to the handler. handleMessage then fills the matching header
 * from those fields. onClick sends taps to login, tab switches, detail screens or web pages using
 * the same fields. onScroll fades the host activity's title background as the banner scrolls away.
 */
package com.belnodex.wallet.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.activities.ShareActivity;
import com.belnodex.wallet.entity.BannerInfo;
import com.belnodex.wallet.entity.HomePageActivityInfo;
import com.belnodex.wallet.entity.HomePageLicaiInfo;
import com.belnodex.wallet.entity.HomePageZiguanInfo;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.publicuse.ShowWebProtocolActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.XListView;
import com.belnodex.wallet.widget.cycleviewpager.CycleViewPager;
import com.belnodex.wallet.widget.cycleviewpager.ViewFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页-首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        XListView.IXListViewListener {

    /**
     * Message codes for the handler; each one selects a single section to rebuild, so the three
     * responses can arrive in any order and each refreshes only its own header.
     */
    private static final int MSG_INIT_VIEW_PAGER = 0;
    private static final int MSG_INIT_PRODUCY = 1;
    private static final int MSG_INIT_ACTIVITY = 2;

    /**
     * All home sections are header views of this list; the adapter contributes only one blank row
     * beneath them.
     */
    private XListView mPullAndLoadListView;

    /**
     * Assigned from the host activity on every onScroll call, so it stays null until the list
     * first reports a scroll.
     */
    protected ImageView mIvPopBg;

    /**
     * Set by casting getActivity() in onActivityCreated, so this fragment can only be hosted by
     * HomeTabActivity; any other host throws ClassCastException there.
     */
    private HomeTabActivity homeTabActivity;
    CycleViewPager cycleViewPager;
    /**
     * Parallel lists filled by LoadPictureVolley and read together by index in initPages; entry i
     * of each describes the same banner.
     */
    ArrayList<String> picUrls = new ArrayList<>();
    ArrayList<String> webUrls = new ArrayList<>();

    // 理财推荐
    ArrayList<HomePageLicaiInfo> homePageLicaiinfos;
    // 资管优选
    HomePageZiguanInfo homePageZiguanInfo;
    // 活动信息
    ArrayList<HomePageActivityInfo> homePageActivityInfos;

    /**
     * Stays true until the first onResume; while it is true lazyLoad does not fetch, because
     * onActivityCreated has already issued the first round of requests.
     */
    private boolean isFistLoad = true;
    private RelativeLayout mRlPopTitle;

    /**
     * Holds whichever endpoint was requested last; each request method overwrites it before
     * passing it straight to VolleySingleton.
     */
    private String url;

    /**
     * Rebuilt on every banner load; views always holds two more images than infos because of the
     * wrap-around copies added in initPages.
     */
    private List<BannerInfo> infos = new ArrayList<>();
    private List<ImageView> views = new ArrayList<>();

    private RelativeLayout licaiHeader;
    private RelativeLayout ziguanHeader;
    private RelativeLayout activityHeader;

    /**
     * Values compared with an activity's jump_mark on click: "app_find" switches the host pager,
     * "html5_LCS" starts the deposit-status check, and any other value opens the activity's web
     * address.
     */
    private String activityJumpMark_app = "app_find";
    private String activityJumpMark_html_LCS = "html5_LCS";

    /**
     * Read by both activity-image click branches: when true the deposit-status check starts,
     * otherwise a wait toast is shown.
     */
    private boolean mIsLoading = true;

    @Override
    protected void lazyLoad() {
        // Refetches all three sections only once onResume has cleared isFistLoad. Until then the
        // first load from onActivityCreated is not repeated.
        if (!isFistLoad) {
            initDatas();
            Log.e("FrancoTotalTxBytesLazy", "=" + TrafficStats.getTotalRxBytes());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long FrancoTotalTxBytes = TrafficStats.getTotalRxBytes();
        return inflater.inflate(R.layout.fragment_homepage2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands the host activity to the application object before the fragment uses it.
        MainApplication.getApplication().addActivity(getActivity());
        homeTabActivity = (HomeTabActivity) getActivity();
        // The data holders are created before initDatas so the response callbacks always have
        // non-null targets to clear and fill; homePageZiguanInfo is filled in place rather than
        // replaced.
        homePageZiguanInfo = new HomePageZiguanInfo();
        homePageLicaiinfos = new ArrayList<>();
        homePageActivityInfos = new ArrayList<>();
        // Requests are started before the headers exist. This works because results reach the
        // screen only through handler messages. Those messages are handled on the looper the
        // handler was built on, after this lifecycle call returns and initView has finished.
        initDatas();
        initView();
    }

    /**
     * The three requests are independent; each callback posts its own message, so no section waits
     * for another.
     */
    private void initDatas() {
        LoadPictureVolley();
        LicaiZiguanInfoVolley();
        ActivityInfoVolley();

    }

    /**
     * Inflates each section and wires its clickable children to onClick; the order of the
     * addHeaderView calls below is the top-to-bottom order of the sections on screen.
     */
    private void initView() {
        //初始化轮播Pager
        RelativeLayout viewPagerHeader = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_header,
                null, false);
        View viewGroup = viewPagerHeader.findViewById(R.id.ll_show_protect);
        viewGroup.setOnClickListener(this);
        // The carousel is looked up by id in the host activity's framework FragmentManager, so it
        // must be registered there by the time this runs; initPages and onScroll both dereference
        // it without a null check.
        cycleViewPager = (CycleViewPager) homeTabActivity.getFragmentManager().findFragmentById(
                R.id.tuijian_pager);

        //初始化理财推荐
        licaiHeader = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_licai_recommend, null, false);
        licaiHeader.findViewById(R.id.tv_lc_more).setOnClickListener(this);
        licaiHeader.findViewById(R.id.rl_product1).setOnClickListener(this);
        licaiHeader.findViewById(R.id.rl_product2).setOnClickListener(this);
        licaiHeader.findViewById(R.id.rl_product3).setOnClickListener(this);
        //初始化资管精选
        ziguanHeader = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ziguan_preference, null, false);
        ziguanHeader.findViewById(R.id.tv_zg_more).setOnClickListener(this);
        ziguanHeader.findViewById(R.id.rl_zg_product).setOnClickListener(this);

        //初始化活动
        activityHeader = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_activity, null, false);
        activityHeader.findViewById(R.id.iv_activity_img1).setOnClickListener(this);
        activityHeader.findViewById(R.id.iv_activity_img2).setOnClickListener(this);

        //初始化金融服务
        RelativeLayout jinRongServiceHeader = (RelativeLayout) LayoutInflater.from(getActivity()).inflate
                (R.layout.fragment_jr_serve, null, false);
        jinRongServiceHeader.findViewById(R.id.rl_jr_product1).setOnClickListener(this);
        jinRongServiceHeader.findViewById(R.id.rl_jr_product2).setOnClickListener(this);
        jinRongServiceHeader.findViewById(R.id.rl_jr_product3).setOnClickListener(this);


        // getView() is available because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        mPullAndLoadListView = getView().findViewById(R.id.dlv_main);
        mPullAndLoadListView.addHeaderView(viewPagerHeader);
        mPullAndLoadListView.addHeaderView(licaiHeader);
        mPullAndLoadListView.addHeaderView(ziguanHeader);
        mPullAndLoadListView.addHeaderView(activityHeader);
        mPullAndLoadListView.addHeaderView(jinRongServiceHeader);
        mPullAndLoadListView.setPullRefreshEnable(true);
        mPullAndLoadListView.setPullLoadEnable(true);
        mPullAndLoadListView.setXListViewListener(this);
        mPullAndLoadListView.setOnScrollListener(this);
        // The adapter supplies exactly one row, so every section on screen comes from the headers
        // added above.
        IndexAdapter indexAdapter = new IndexAdapter(getActivity());
        mPullAndLoadListView.setAdapter(indexAdapter);
        // Keeps a reference to the title bar owned by the host activity; the fragment does not
        // create it.
        mRlPopTitle = homeTabActivity.mRlPopTitle;
    }

    /**
     * Builds the banner pages from picUrls and webUrls, which are read by the same index. At least
     * one banner is required, because the first and last entries are read directly.
     */
    final void initPages() {
        // Both lists are cleared first so that a refetch replaces the banners instead of appending
        // to them.
        infos.clear();
        views.clear();
        for (int i = 0; i < picUrls.size(); i++) {
            BannerInfo info2 = new BannerInfo();
            info2.picUrl = picUrls.get(i);
            info2.webUrl = webUrls.get(i);
            infos.add(info2);
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(homeTabActivity, infos.get(infos.size() - 1).picUrl, R.drawable.banner_blank,
                R.drawable.banner_blank, 750, 370));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(homeTabActivity, infos.get(i).picUrl, R.drawable.banner_blank,
                    R.drawable.banner_blank, 750, 370));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(homeTabActivity, infos.get(0).picUrl, R.drawable.banner_blank,
                R.drawable.banner_blank, 750, 370));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        // views, infos and the click listener are handed over together; the pager maps its page
        // positions onto infos.
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);

        //设置广告轮播时间间隔为5秒
        cycleViewPager.setTime( 5 * 1000);
        // 设置指示器居中
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * 广告轮播监听器
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(BannerInfo info, int position, View imageView) {
            // Taps are acted on only while the pager is in cycle mode. The position is recorded
            // for analytics first, and then the banner's link opens in the web screen, even when
            // that link is empty.
            if (cycleViewPager.isCycle()) {
                UmengStatisEvent(position);
                Intent intent = new Intent(getActivity(), ShowWebActivity.class);
                intent.putExtra("load_url", info.webUrl);
                startActivity(intent);
            }
        }
    };

    /**
     * Server flag values: promotion equal to "0" hides the recommend badge, and sold_out equal to
     * "1" shows the sold-out mark.
     */
    private String promotionValue = "0";
    private String soldOutValue = "1";

    /**
     * Maps list entries to the three product cards by index (0 to rl_product1, 1 to rl_product2, 2
     * to rl_product3). Entries past the third find no card and are skipped, and cards with no
     * entry are left as they were.
     */
    final void initProduct() {
        for (int i = 0; i < homePageLicaiinfos.size(); i++) {
            HomePageLicaiInfo homePageLicaiInfo = homePageLicaiinfos.get(i);
            RelativeLayout rlProduct = null;
            if (i == 0) {
                rlProduct = licaiHeader.findViewById(R.id.rl_product1);
            } else if (i == 1) {
                rlProduct = licaiHeader.findViewById(R.id.rl_product2);
            } else if (i == 2) {
                rlProduct = licaiHeader.findViewById(R.id.rl_product3);
            }
            if (rlProduct != null) {
                ImageView ivSellOut = rlProduct.findViewById(R.id.iv_product_soldout);
                ImageView ivTui = rlProduct.findViewById(R.id.iv_product_retui);
                TextView tvName = rlProduct.findViewById(R.id.tv_product_name);
                TextView tvRate = rlProduct.findViewById(R.id.tv_per_rate);
                TextView tvDays = rlProduct.findViewById(R.id.tv_period_long);
                // Sold-out wins over promotion. sold_out "1" shows the sold-out mark and hides the
                // badge whatever promotion says. sold_out "0" with promotion "0" hides both.
                // sold_out "0" with any other promotion, including null, shows the badge.
                if (TextUtils.equals(homePageLicaiInfo.getSold_out(), soldOutValue)) {
                    ivSellOut.setVisibility(View.VISIBLE);
                    ivTui.setVisibility(View.GONE);
                } else {
                    ivSellOut.setVisibility(View.GONE);
                    if (TextUtils.equals(homePageLicaiInfo.getPromotion(), promotionValue)) {
                        ivTui.setVisibility(View.GONE);
                    } else {
                        ivTui.setVisibility(View.VISIBLE);
                    }
                }
                tvName.setText(homePageLicaiInfo.getTitle());
                // The raw rate string is formatted through Utils.NumTwoFormat before display; name
                // and period are shown as received.
                tvRate.setText(Utils.NumTwoFormat(homePageLicaiInfo.getProduct_per_rate()));
                tvDays.setText(homePageLicaiInfo.getPeriod_lang());
            }
        }

        // Fills the single asset-management card. Its title and value pairs are shown as received,
        // so a field missing from the last response keeps whatever the previous response stored.
        if (homePageZiguanInfo != null) {
            //此处需要显示资管数据
            TextView tvZGName = ziguanHeader.findViewById(R.id.tv_product_title);
            TextView tvValue1 = ziguanHeader.findViewById(R.id.tv_value1);
            TextView tvValue2 = ziguanHeader.findViewById(R.id.tv_value2);
            TextView tvValueTitle1 = ziguanHeader.findViewById(R.id.tv_value_title1);
            TextView tvValueTitle2 = ziguanHeader.findViewById(R.id.tv_value_title2);
            TextView tvValueTitle3 = ziguanHeader.findViewById(R.id.tv_value_title3);
            TextView tvValue3 = ziguanHeader.findViewById(R.id.tv_value3);
            tvZGName.setText(homePageZiguanInfo.getProduct_name());
            tvValue1.setText(homePageZiguanInfo.getColumn1_content());
            tvValue2.setText(homePageZiguanInfo.getColumn2_content());
            tvValue3.setText(homePageZiguanInfo.getColumn3_content());
            tvValueTitle1.setText(homePageZiguanInfo.getColumn1_title());
            tvValueTitle2.setText(homePageZiguanInfo.getColumn2_title());
            tvValueTitle3.setText(homePageZiguanInfo.getColumn3_title());
            ImageView imageView = ziguanHeader.findViewById(R.id.iv_hot_status);
            String status = homePageZiguanInfo.getStatus_isbuyable();
            // Buyability status picks the hot icon: "0" and "3" share one drawable, while "1", "2"
            // and "4" each have their own. Any other value, including null, leaves the current
            // image unchanged.
            if (TextUtils.equals(status, "0") || TextUtils.equals(status, "3")) {
                imageView.setImageResource(R.drawable.ic_privtate_status_0);
            } else if (TextUtils.equals(status, "1")) {
                imageView.setImageResource(R.drawable.ic_private_status_1);
            } else if (TextUtils.equals(status, "2")) {
                imageView.setImageResource(R.drawable.ic_private_status_2);
            } else if (TextUtils.equals(status, "4")) {
                imageView.setImageResource(R.drawable.ic_private_status_4);
            }
        }
    }

    /**
     * Fills the two activity image slots from homePageActivityInfos. With one entry only the first
     * image loads; with two entries both load.
     */
    final void initActivities() {
        ImageView img1 = activityHeader.findViewById(R.id.iv_activity_img1);
        ImageView img2 = activityHeader.findViewById(R.id.iv_activity_img2);

        int activitySize = homePageActivityInfos.size();
        // An empty list leaves both images as they are; clicks on them then show the expired
        // toast.
        if (activitySize == 0) {
            return;
        }
        if (activitySize >= 1) {
            String imgUrl = homePageActivityInfos.get(0).getImg_url();
            // Skips empty URLs and the literal text "null", which org.json's getString returns
            // when the server sends a JSON null for img_url.
            if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals(imgUrl, "null")) {
                LogUtils.logD("hyh", "imgUrl 1  = " + imgUrl);
                LogUtils.logD("hyh", "img1  = " + img1);
                VolleySingleton.getVolleySingleton(getActivity()).imageLoader(imgUrl, img1, 0, 0, 350, 126);
            }
            if (activitySize == 2) {
                String imgUrl2 = homePageActivityInfos.get(1).getImg_url();
                if (!TextUtils.isEmpty(imgUrl2) && !TextUtils.equals(imgUrl2, "null")) {
                    VolleySingleton.getVolleySingleton(getActivity()).imageLoader(imgUrl2, img2, 0, 0, 350, 126);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The two activity images and the safety link are debounced through
        // Utils.isFastDoubleClick; the other cases act on every tap.
        switch (view.getId()) {
            case R.id.iv_activity_img1:
                if (!Utils.isFastDoubleClick()) {
                    // Activity jumps need a logged-in user: when offline the login screen opens
                    // and nothing else happens for this tap.
                    if (!PreferenceUtil.getOnlineState(getActivity())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // Guards the get(0) below: the list is empty until the activity response has
                    // been parsed, and after an empty response.
                    if (homePageActivityInfos.size() < 1) {
                        ToastMaster.makeText(getActivity(), "该活动已到期", Toast.LENGTH_LONG);
                        return;
                    }
                    UmengUtils.statisUserEvent("huodong_left");
                    if (TextUtils.equals(homePageActivityInfos.get(0).getJump_mark(), activityJumpMark_app)) {
                        // "app_find" moves the host's pager to page index 3 through its indicator
                        // instead of opening a new screen.
                        homeTabActivity.mIndicator.setViewPager(HomeTabActivity.mViewPager, 3);
                    } else if(TextUtils.equals(homePageActivityInfos.get(0).getJump_mark(), activityJumpMark_html_LCS)) {
                        // This branch is already guarded by the outer fast-click check, so a
                        // double tap does not start a second status request.
                        if (mIsLoading) {
                            toFinancialPlan();
                        } else {
                            ToastMaster.makeText(getActivity(), "加载数据中，请稍等", Toast.LENGTH_LONG);
                        }
                    } else {
                        // Any other jump mark opens the activity's address in the web screen, with
                        // a token and a bottom button requested.
                        Intent intent = new Intent(getActivity(), ShowWebActivity.class);
                        intent.putExtra("webview_need_token", true);
                        intent.putExtra("title_name", homePageActivityInfos.get(0).getActivity_name());
                        intent.putExtra("load_url", homePageActivityInfos.get(0).getActivity_address_url());
                        intent.putExtra("show_bottom_button", true);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_activity_img2:
                if (!Utils.isFastDoubleClick()) {
                    if (!PreferenceUtil.getOnlineState(getActivity())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // The right-hand image needs a second entry, so a one-activity response makes
                    // this tap show the expired toast.
                    if (homePageActivityInfos.size() < 2) {
                        ToastMaster.makeText(getActivity(), "该活动已到期", Toast.LENGTH_LONG);
                        return;
                    }
                    UmengUtils.statisUserEvent("huodong_right");
                    if (TextUtils.equals(homePageActivityInfos.get(1).getJump_mark(), activityJumpMark_app)) {
                        homeTabActivity.mIndicator.setViewPager(HomeTabActivity.mViewPager, 3);
                    } else if(TextUtils.equals(homePageActivityInfos.get(1).getJump_mark(), activityJumpMark_html_LCS)) {
                        if (mIsLoading) {
                            toFinancialPlan();
                        } else {
                            ToastMaster.makeText(getActivity(), "加载数据中，请稍等", Toast.LENGTH_LONG);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), ShowWebActivity.class);
                        intent.putExtra("webview_need_token", true);
                        intent.putExtra("title_name", homePageActivityInfos.get(1).getActivity_name());
                        intent.putExtra("load_url", homePageActivityInfos.get(1).getActivity_address_url());
                        intent.putExtra("show_bottom_button", true);
                        startActivity(intent);
                    }
                }
                break;
            // The three financial-service entries open fixed URLs from Const with different
            // web-screen flags; none of them checks login.
            case R.id.rl_jr_product1:
                UmengUtils.statisUserEvent("daikuan");
                Intent intent2 = new Intent(getActivity(), ShowWebActivity.class);
                intent2.putExtra("title_name", getString(R.string.home_page_jr_intent_title1));
                intent2.putExtra("load_url", Const.URL_DAIKUAN_HOMEPAGE);
                intent2.putExtra("top_left_show_close", true);
                intent2.putExtra("webview_need_token", true);
                intent2.putExtra("show_record", true);
                startActivity(intent2);
                break;
            case R.id.rl_jr_product2:
                UmengUtils.statisUserEvent("chexian");
                Intent intent1 = new Intent(getActivity(), ShowWebActivity.class);
                intent1.putExtra("title_name", getString(R.string.home_page_jr_intent_title2));
                intent1.putExtra("load_url", Const.URL_CEHXIAN);
                intent1.putExtra("top_left_show_close", true);
                startActivity(intent1);
                break;
            case R.id.rl_jr_product3:
                UmengUtils.statisUserEvent("zhongchou");
                Intent intent = new Intent(getActivity(), ShowWebActivity.class);
                intent.putExtra("load_url", Const.H5_CROWDFUNDING);
                intent.putExtra("webview_need_token", true);
                intent.putExtra("top_left_show_close", true);
                intent.putExtra("show_share", true);
                intent.putExtra("title_name", getString(R.string.home_page_jr_intent_title3));
                startActivity(intent);
                break;
            case R.id.tv_lc_more:
                UmengUtils.statisUserEvent("licai_gd");
                // Switches the host to its wealth tab instead of starting a new screen.
                homeTabActivity.setCheckStatus(HomeTabActivity.TAB_LICAI);
                break;
            // Product cards open a detail screen chosen by business_line: "2" opens
            // WCProductDetailActivity and any other value, including null, opens
            // ProductDetailActivity; product_nid travels under the "borrowNid" key.
            case R.id.rl_product1:
                UmengUtils.statisUserEvent("licai_tj");
                if (homePageLicaiinfos.size() != 0) {
                    HomePageLicaiInfo info = homePageLicaiinfos.get(0);
                    Intent intent3 = null;
                    if (TextUtils.equals(info.getBusiness_line(), "2")) {
                        intent3 = new Intent(getActivity(), WCProductDetailActivity.class);
                    } else {
                        intent3 = new Intent(getActivity(), ProductDetailActivity.class);
                    }
                    intent3.putExtra("borrowNid", info.getProduct_nid());
                    startActivity(intent3);
                }
                break;
            case R.id.rl_product2:
                UmengUtils.statisUserEvent("licai_tj");
                // Card two only reacts once at least two products are loaded, so tapping an
                // unfilled card does nothing beyond the analytics event.
                if (homePageLicaiinfos.size() != 0 && homePageLicaiinfos.size() > 1) {
                    HomePageLicaiInfo info = homePageLicaiinfos.get(1);
                    Intent intent4 = null;
                    if (TextUtils.equals(info.getBusiness_line(), "2")) {
                        intent4 = new Intent(getActivity(), WCProductDetailActivity.class);
                    } else {
                        intent4 = new Intent(getActivity(), ProductDetailActivity.class);
                    }
                    intent4.putExtra("borrowNid", info.getProduct_nid());
                    startActivity(intent4);
                }
                break;
            case R.id.rl_product3:
                UmengUtils.statisUserEvent("licai_tj");
                if (homePageLicaiinfos.size() != 0 && homePageLicaiinfos.size() > 2) {
                    HomePageLicaiInfo info = homePageLicaiinfos.get(2);
                    Intent intent5 = null;
                    if (TextUtils.equals(info.getBusiness_line(), "2")) {
                        intent5 = new Intent(getActivity(), WCProductDetailActivity.class);
                    } else {
                        intent5 = new Intent(getActivity(), ProductDetailActivity.class);
                    }
                    intent5.putExtra("borrowNid", info.getProduct_nid());
                    startActivity(intent5);
                }
                break;
            case R.id.tv_zg_more:
                UmengUtils.statisUserEvent("ziguan_gd");
                // 跳转到 资管列表
                Intent intent5 = new Intent(getActivity(), ShowWebActivity.class);
                intent5.putExtra("webview_need_token", true);
                intent5.putExtra("button_bottom_option", 21);
                intent5.putExtra("load_url", mPrivateListUrl);
                startActivity(intent5);
                break;
            case R.id.rl_zg_product:
                UmengUtils.statisUserEvent("ziguan_tj");
                if (homePageLicaiinfos.size() != 0) {
                    // Opens the asset-management product page with its id and the same
                    // bottom-button option (21) used by the list link above.
                    Intent intent6 = new Intent(getActivity(), ShowWebActivity.class);
                    intent6.putExtra("load_url", homePageZiguanInfo.getProduct_url());
                    intent6.putExtra("title_name", getString(R.string.indexdetail_title));
                    intent6.putExtra("private_placement_id", homePageZiguanInfo.getProduct_id());
                    intent6.putExtra("button_bottom_option", 21);
                    startActivity(intent6);
                }
                break;
            // Opens the fixed safety page through the protocol web screen; debounced like the
            // activity images.
            case R.id.ll_show_protect:
                if (!Utils.isFastDoubleClick()) {
                    Intent intent3 = new Intent(getActivity(), ShowWebProtocolActivity.class);
                    intent3.putExtra("titleName", getString(R.string.about_safe));
                    intent3.putExtra("url", Const.ABOUT_SAFE);
                    startActivity(intent3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session under this fragment's name whenever the fragment
        // pauses.
        MobclickAgent.onPageEnd("HomePageFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        long FrancoTotalTxBytes = TrafficStats.getTotalRxBytes();
        // From the first resume onward, lazyLoad calls fetch fresh data.
        isFistLoad = false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Runs on every scroll callback and only acts while the host shows page 0. It hides the popup
     * title when the list sits at its very top, and otherwise shows it if it is closed. It then
     * sets the title background alpha from how far the banner has scrolled.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Heights are read on each call rather than cached, because they are 0 until layout. With
        // both heights 0, a scrolled value of 0 is not below 0, so the alpha goes straight to 0.9.
        float popBackHeight = homeTabActivity.mIvPopBg.getHeight();
        int currentPagePosition = homeTabActivity.pageIndex;
        mIvPopBg = homeTabActivity.mIvPopBg;
        float bannerHeight = cycleViewPager.getHeight();
        // Distance the first visible child has moved up past the list's top edge; an empty list
        // counts as 0.
        float scrolled = mPullAndLoadListView.getChildAt(0) == null ? 0 : -mPullAndLoadListView.getChildAt(0).getTop();
        if (currentPagePosition == 0) {
            // At rest both the first child's top is 0 and a second child starts below it; only
            // that exact state dismisses the popup title.
            if (mPullAndLoadListView.getChildAt(0) != null && mPullAndLoadListView.getChildAt(0).getTop() == 0
                    && mPullAndLoadListView.getChildAt(1) != null && mPullAndLoadListView.getChildAt(1).getTop() > 0) {
                homeTabActivity.dismissPop();
            } else if (!homeTabActivity.isPopTitleOpen) {
                homeTabActivity.showPop();
            }
            if (firstVisibleItem == 0) {
                mIvPopBg.setAlpha(0f);
            } else if (firstVisibleItem == 1) {
                // Fade range is the banner height minus the title background height. Example:
                // banner 400, background 100, scrolled 150 gives 0.9 * 150 / 300 = 0.45, and from
                // scrolled 300 on the alpha is capped at 0.9.
                if (scrolled < bannerHeight - popBackHeight) {
                    mIvPopBg.setAlpha(0.9f * scrolled / (bannerHeight - popBackHeight));
                } else {
                    mIvPopBg.setAlpha(0.9f);
                }
            } else {
                mIvPopBg.setAlpha(0.9f);
            }
        }
    }

    /**
     * Posts the code through the handler so rendering happens on the handler's thread, whatever
     * thread the network callback ran on; messages are handled in the order they are sent.
     */
    final void sendHandlerMsg(int msg_value) {
        Message msg = new Message();
        msg.what = msg_value;
        handler.sendMessage(msg);
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment. Every initPages, initProduct and initActivities call goes through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_VIEW_PAGER:
                    initPages();
                    break;
                case MSG_INIT_PRODUCY:
                    LogUtils.logD("hyh", "licai size = " + homePageLicaiinfos.size());
                    initProduct();
                    break;
                case MSG_INIT_ACTIVITY:
                    LogUtils.logD("hyh", "activity size = " + homePageActivityInfos.size());
                    initActivities();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 根据点击传回的图片统计
     *
     * @param position 轮播图位置
     */
    final void UmengStatisEvent(int position) {
        // Maps carousel positions 1 to 10 onto the events banner1 to banner10; any other position,
        // including 0, records nothing.
        switch (position) {
            case 1:
                UmengUtils.statisUserEvent("banner1");
                break;
            case 2:
                UmengUtils.statisUserEvent("banner2");
                break;
            case 3:
                UmengUtils.statisUserEvent("banner3");
                break;
            case 4:
                UmengUtils.statisUserEvent("banner4");
                break;
            case 5:
                UmengUtils.statisUserEvent("banner5");
                break;
            case 6:
                UmengUtils.statisUserEvent("banner6");
                break;
            case 7:
                UmengUtils.statisUserEvent("banner7");
                break;
            case 8:
                UmengUtils.statisUserEvent("banner8");
                break;
            case 9:
                UmengUtils.statisUserEvent("banner9");
                break;
            case 10:
                UmengUtils.statisUserEvent("banner10");
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the activity list with no parameters. Only a "200" status with a data object
     * replaces the list, so a failed request keeps the previous activities on screen and in
     * onClick.
     */
    private void ActivityInfoVolley() {
        url = Const.INDEX_ACTIVITY_INFO;
        VolleySingleton.sendPostRequestString(homeTabActivity, url, null, "", null, new VolleySingleton.VolleyJsonCallback
                () {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // status is compared as text, so a numeric 200 and the string "200" both
                    // match. A missing status key throws JSONException and ends up in the toast
                    // below.
                    if (!jsonObject.toString().isEmpty() && TextUtils.equals(jsonObject.get("status").toString(), "200")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // The list is cleared before parsing. If parsing fails partway, the list
                        // keeps only the entries read so far and no redraw message is sent.
                        homePageActivityInfos.clear();
                        if (dataObject != null) {
                            // getJSONArray throws when activities is absent, so a response without
                            // it is treated as a data error rather than an empty list.
                            JSONArray activityArray = dataObject.getJSONArray("activities");
                            if (activityArray.length() != 0) {
                                for (int i = 0; i < activityArray.length(); i++) {
                                    JSONObject activityObject = activityArray.getJSONObject(i);
                                    HomePageActivityInfo info = new HomePageActivityInfo();
                                    // Every field is optional; a missing key leaves that property
                                    // unset on the new info instead of failing the whole response.
                                    if (activityObject.has("img_url")) {
                                        String img_url = activityObject.getString("img_url");
                                        info.setImg_url(img_url);
                                    }
                                    if (activityObject.has("activity_address_url")) {
                                        String activity_address_url = activityObject.getString("activity_address_url");
                                        info.setActivity_address_url(activity_address_url);
                                    }
                                    if (activityObject.has("activity_name")) {
                                        String activity_name = activityObject.getString("activity_name");
                                        info.setActivity_name(activity_name);
                                    }
                                    if (activityObject.has("description")) {
                                        String description = activityObject.getString("description");
                                        info.setDescription(description);
                                    }
                                    if (activityObject.has("jump_mark")) {
                                        String jump_mark = activityObject.getString("jump_mark");
                                        info.setJump_mark(jump_mark);
                                    }
                                    homePageActivityInfos.add(info);
                                }
                            }
                            // Sent even for an empty array; initActivities then returns at once,
                            // and onClick reports the activities as expired.
                            sendHandlerMsg(MSG_INIT_ACTIVITY);
                        }
                    }
                } catch (JSONException e) {
                    // Any JSON error in this response shows the generic data-exception toast; no
                    // retry is made.
                    ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
                }
            }
        });
    }


    /**
     * Package-visible list URL for the asset-management section; set only when a product response
     * contains peProductListUrl.
     */
    String mPrivateListUrl;

    /**
     * One response feeds two sections: the asset-management list URL and card from peProduct, and
     * the recommended products from walletProduct. A single MSG_INIT_PRODUCY message then redraws
     * both.
     */
    private void LicaiZiguanInfoVolley() {
        url = Const.INDEX_LICAI_ZIGUAN_INFO;
        VolleySingleton.sendPostRequestString(homeTabActivity, url, null, "", null, new VolleySingleton.VolleyJsonCallback
                () {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (TextUtils.equals(jsonObject.get("status").toString(), "200")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (dataObject != null) {
                            if (dataObject.has("peProductListUrl")) {
                                HomePageFragment.this.mPrivateListUrl = dataObject.getString("peProductListUrl");
                            }
                            if (dataObject.has("peProduct")) {
                                JSONArray ziguanArray = dataObject.getJSONArray("peProduct");
                                if (ziguanArray.length() != 0) {
                                    // Only the first peProduct entry is used. Its keys overwrite
                                    // the shared holder in place, so a key missing this time keeps
                                    // the value from an earlier response.
                                    JSONObject ziguanObject = ziguanArray.getJSONObject(0);
                                    if (ziguanObject.has("product_id")) {
                                        String product_id = ziguanObject.getString("product_id");
                                        homePageZiguanInfo.setProduct_id(product_id);
                                    }
                                    if (ziguanObject.has("product_name")) {
                                        String product_name = ziguanObject.getString("product_name");
                                        homePageZiguanInfo.setProduct_name(product_name);
                                    }
                                    if (ziguanObject.has("product_url")) {
                                        String product_url = ziguanObject.getString("product_url");
                                        homePageZiguanInfo.setProduct_url(product_url);
                                    }
                                    if (ziguanObject.has("status_isbuyable")) {
                                        String status_isbuyable = ziguanObject.getString("status_isbuyable");
                                        homePageZiguanInfo.setStatus_isbuyable(status_isbuyable);
                                    }
                                    if (ziguanObject.has("column1_title")) {
                                        String column1_title = ziguanObject.getString("column1_title");
                                        homePageZiguanInfo.setColumn1_title(column1_title);
                                    }
                                    if (ziguanObject.has("column1_content")) {
                                        String column1_content = ziguanObject.getString("column1_content");
                                        homePageZiguanInfo.setColumn1_content(column1_content);
                                    }
                                    if (ziguanObject.has("column2_title")) {
                                        String column2_title = ziguanObject.getString("column2_title");
                                        homePageZiguanInfo.setColumn2_title(column2_title);
                                    }
                                    if (ziguanObject.has("column2_content")) {
                                        String column2_content = ziguanObject.getString("column2_content");
                                        homePageZiguanInfo.setColumn2_content(column2_content);
                                    }
                                    if (ziguanObject.has("column3_title")) {
                                        String column3_title = ziguanObject.getString("column3_title");
                                        homePageZiguanInfo.setColumn3_title(column3_title);
                                    }
                                    if (ziguanObject.has("column3_content")) {
                                        String column3_content = ziguanObject.getString("column3_content");
                                        homePageZiguanInfo.setColumn3_content(column3_content);
                                    }
                                }
                            }
                            // Cleared whether or not walletProduct is present, so a response
                            // without it leaves no products for the click handlers, while
                            // initProduct loops zero times and leaves the cards as drawn.
                            homePageLicaiinfos.clear();
                            if (dataObject.has("walletProduct")) {
                                JSONArray walletProductArray = dataObject.getJSONArray("walletProduct");
                                if (walletProductArray.length() != 0) {
                                    for (int i = 0; i < walletProductArray.length(); i++) {
                                        JSONObject walletProductObject = walletProductArray.getJSONObject(i);
                                        HomePageLicaiInfo info = new HomePageLicaiInfo();
                                        if (walletProductObject.has("product_nid")) {
                                            String product_nid = walletProductObject.getString("product_nid");
                                            info.setProduct_nid(product_nid);
                                        }
                                        if (walletProductObject.has("pro_num")) {
                                            String pro_num = walletProductObject.getString("pro_num");
                                            info.setPro_num(pro_num);
                                        }
                                        if (walletProductObject.has("title")) {
                                            String title = walletProductObject.getString("title");
                                            info.setTitle(title);
                                        }
                                        if (walletProductObject.has("product_per_rate")) {
                                            String product_per_rate = walletProductObject.getString("product_per_rate");
                                            info.setProduct_per_rate(product_per_rate);
                                        }
                                        if (walletProductObject.has("period_lang")) {
                                            String period_lang = walletProductObject.getString("period_lang");
                                            info.setPeriod_lang(period_lang);
                                        }
                                        if (walletProductObject.has("promotion")) {
                                            String promotion = walletProductObject.getString("promotion");
                                            info.setPromotion(promotion);
                                        }
                                        if (walletProductObject.has("sold_out")) {
                                            String sold_out = walletProductObject.getString("sold_out");
                                            info.setSold_out(sold_out);
                                        }
                                        if (walletProductObject.has("business_line")) {
                                            String business_line = walletProductObject.getString("business_line");
                                            info.setBusiness_line(business_line);
                                        }
                                        // Entries are kept in server order; that order decides
                                        // which card each one fills in initProduct.
                                        homePageLicaiinfos.add(info);
                                    }
                                }
                            }
                            sendHandlerMsg(MSG_INIT_PRODUCY);
                        }
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
                }
            }
        });
    }


    /**
     * Requests banners with the fixed parameters business=1 and client=1.
     */
    private void LoadPictureVolley() {
        url = Const.INDEX_BINNER_PIC;
        HashMap<String, String> params = new HashMap<>();
        params.put("business", "1");
        params.put("client", "1");
        VolleySingleton.sendPostRequestString(homeTabActivity, url, params, "", null, new VolleySingleton
                .VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (TextUtils.equals(jsonObject.get("status").toString(), "200") && jsonObject.has("data")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // A "200" response with an empty data array keeps the previous banners and
                        // sends no message, so initPages never runs with zero banners from that
                        // case.
                        if (dataArray.length() > 0) {
                            picUrls.clear();
                            webUrls.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Each element is re-parsed from its string form into a fresh
                                // JSONObject before its keys are read.
                                JSONObject dataObject = new JSONObject(dataArray.get(i).toString());
                                // Every picture gets a link, empty when the entry has none, so
                                // the two lists stay aligned.
                                if (dataObject.has("src_url")) {
                                    String picUrl = dataObject.getString("src_url");
                                    picUrls.add(picUrl);
                                    String webUrl = dataObject.optString("click_url");
                                    webUrls.add(webUrl);
                                }
                            }
                            sendHandlerMsg(MSG_INIT_VIEW_PAGER);
                        }
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Asks DepositUtil for the deposit status and branches in the callback: "0" hands off to
     * dealDepositCanUnBindCard with code 33, "1" opens ShareActivity, and any other status does
     * nothing.
     */
    private void toFinancialPlan() {
        DepositUtil.CheckDepositStatusVolley(getActivity(), new DepositUtil.DepositStatusCallback() {
            @Override
            public void dealDepositStatus(String status, String accountId, String state, String cardNo) {
                if (TextUtils.equals(status, "0")) {
                    DepositUtil.dealDepositCanUnBindCard(getActivity(), 33);
                } else if (TextUtils.equals(status, "1")) {
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    startActivity(intent);
                }
            }
        }, "");
    }

    /**
     * Placeholder adapter: it always reports one row, inflates a fresh item_index view on each
     * call without reusing the recycled view, and returns 0 as both item and id.
     */
    private class IndexAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public IndexAdapter(FragmentActivity activity) {
            context = activity;
            mInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // A count of 1 keeps exactly one row below the headers.
            return 1;
        }

        @Override
        public Object getItem(int index) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = mInflater.inflate(R.layout.item_index, null);
            return view;
        }
    }

}
