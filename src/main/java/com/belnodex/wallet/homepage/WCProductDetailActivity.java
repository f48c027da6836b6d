/*
 * Shows one product's detail screen: a collapsible header with rate, progress arc, amounts and
 * term, above a three-page tabbed ViewPager, with a buy bar and an optional protocol link.
 * onCreate reads the intent extras, builds views and fragments in initView, and, if asked,
 * requests the protocol settings. Product data arrives later through showDetailTopData, which
 * fills the header and stores mProduct for the buy flow. Touches go from TouchCallbackLayout to
 * ViewPagerHeaderHelper, whose move callbacks shift the header and pager together so the pager's
 * top stays at the header's bottom.
 */
package com.belnodex.wallet.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.SlidPageAdapter;
import com.belnodex.wallet.entity.WCProductInfo;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.ColorArcProgressBar;
import com.belnodex.wallet.widget.MarqueeTextView;
import com.belnodex.wallet.widget.PagerSlidingTabStrip;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.viewpagerheaderscroll.TouchCallbackLayout;
import com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ScrollableFragmentListener;
import com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ScrollableListener;
import com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ViewPagerHeaderHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WCProductDetailActivity extends BaseActivity implements View.OnClickListener, TouchCallbackLayout.TouchEventListener, ScrollableFragmentListener, ViewPagerHeaderHelper.OnViewPagerTouchListener {
    /**
     * Multiplies the velocity-based animation time in headerMoveDuration, so a snap lasts 1.5
     * times as long as the fling speed alone would give.
     */
    private static final float DEFAULT_DAMPING = 1.5f;

    /**
     * Default and upper limit, in milliseconds, for the header fold and expand animations.
     */
    private static final long DEFAULT_DURATION = 300;

    /*tab的高度*/
    private int mTabHeight;
    /*header的高度*/
    private int mHeaderHeight;

    /**
     * System touch slop in pixels; onMoveEnded treats a finger travel within this distance as no
     * clear direction.
     */
    private int mTouchSlop;

    private PagerSlidingTabStrip mPagerStrip;
    private ViewPager mViewPager;
    /*头部 返回*/
    private TextView mTvBack;
    /*头部 标题*/
    private LinearLayout mLlTitle;
    /*头部 线*/
    private View mViewTopLine;
    /*头部 协议*/
    private TextView mTvProtocol;
    /*头部 进度条*/
    private ColorArcProgressBar mCAPBar;
    /*头部 预期收益*/
    private TextView mTvApr;
    /*头部 收益加息*/
    private TextView mTvAprAdd;
    /*头部 产品名*/
    private MarqueeTextView mMTvName;
    /*头部 剩余金额*/
    private TextView mTvSurplus;
    /*头部 投资期限*/
    private TextView mTvLang;
    /*头部 起投价格*/
    private TextView mTvStartPrice;
    /*头部 最大购买*/
    private TextView mTvMaxBuy;
    /*头部 底部 立即购买*/
    private RelativeLayout mRlBuyNow;
    private TextView mTvBuyNow;

    private SlidPageAdapter slidPageAdapter;
    /**
     * Maps a pager position to the ScrollableListener registered for it through
     * onFragmentAttached; isViewBeingDragged reads the entry for the current page.
     */
    private SparseArrayCompat<ScrollableListener> mScrollableListenerArrays = new SparseArrayCompat<ScrollableListener>();
    private View mHeaderLayoutView;
    private ViewPagerHeaderHelper mViewPagerHeaderHelper;
    private Interpolator mInterpolator = new DecelerateInterpolator();
    /*从历史记录进入该页面*/
    private boolean mIsFromHistoryRecoder;
    /*是否 显示协议*/
    private boolean mShowProtocol;

    public static final String PRODUCT_ID = "product_id";
    private String mBorrowNid;
    /**
     * Stays null until showDetailTopData receives data, and the buy flow returns early while it is
     * null.
     */
    public WCProductInfo mProduct;
    /*协议地址*/
    String mProtocolUrl;
    /**
     * Taken from the "buy_di" extra and inserted into the protocol URL between the server path and
     * the user token.
     */
    String mBuyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wc_product_deatial);
        MainApplication.getApplication().addActivity(this);
        MainApplication.getApplication().addActivityToAboutTender(this);
        // The extras are read before initView, because initView copies mBorrowNid into the
        // arguments of the introduce and record fragments.
        mBorrowNid = getIntent().getStringExtra("borrowNid");
        mBuyId = getIntent().getStringExtra("buy_di");
        mIsFromHistoryRecoder = getIntent().getBooleanExtra("from_history_recoder", false);
        mShowProtocol = getIntent().getBooleanExtra("detail_show_protocol", false);

        initView();
        // Runs after initView because the response handler toggles mTvProtocol, which must already
        // be found.
        if (mShowProtocol)
            getProtocolInfoVolley();
    }


    private void initView() {
        // Cached once so that onMoveEnded can compare finger travel against it on every release.
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        mTabHeight = getResources().getDimensionPixelSize(R.dimen.ll_top_tabs);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.viewpager_header_height);

        // The helper takes this activity as its context and as the listener that receives
        // onMoveStarted, onMove and onMoveEnded.
        mViewPagerHeaderHelper = new ViewPagerHeaderHelper(this, this);
        TouchCallbackLayout mLayout = (TouchCallbackLayout) findViewById(R.id.layout);
        mLayout.setTouchEventListener(this);

        mHeaderLayoutView = findViewById(R.id.header);

        mPagerStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip_detail);//顶部导航
        mViewPager = (ViewPager) findViewById(R.id.vp_detail);//主页面滚动区域

        mLlTitle = (LinearLayout) findViewById(R.id.ll_wc_detail_title);

        mTvBack = (TextView) findViewById(R.id.tv_wc_detail_back);
        Utils.setTextViewFontIcon(this, mTvBack, "\ue6b6返回");
        mTvBack.setOnClickListener(this);
        mViewTopLine = findViewById(R.id.view_wc_detail_topline);

        mTvProtocol = (TextView) findViewById(R.id.tv_option);
        // The protocol link starts invisible and unclickable, and only a "1" switch from the
        // protocol request turns it on.
        showProtocol(false);

        mCAPBar = (ColorArcProgressBar) findViewById(R.id.capb_wc_detail);

        mTvApr = (TextView) findViewById(R.id.tv_apr);
        mTvAprAdd = (TextView) findViewById(R.id.tv_add_apr);
        mMTvName = (MarqueeTextView) findViewById(R.id.tv_product_name);

        mTvSurplus = (TextView) findViewById(R.id.tv_detail_surplus);
        mTvLang = (TextView) findViewById(R.id.tv_detail_lang);
        mTvStartPrice = (TextView) findViewById(R.id.tv_detail_start_price);
        mTvMaxBuy = (TextView) findViewById(R.id.tv_detail_max_buy);

        mRlBuyNow = (RelativeLayout) findViewById(R.id.rl_wc_detail_buy);
        mTvBuyNow = (TextView) findViewById(R.id.tv_wc_detail_buy);
        mTvBuyNow.setOnClickListener(this);

        Bundle bundle = new Bundle();
        // The safety fragment gets no arguments, while the introduce and record pages both receive
        // the same product id bundle.
        bundle.putString(PRODUCT_ID, mBorrowNid);

        String[] titles = getResources().getStringArray(R.array.wc_detail_type_titles);//加息产品 产品详情viewpager标题
        List<Fragment> fragments = new ArrayList<>();//加息产品 产品详情中viewpager各区域
        //产品介绍
        ProductIntroduceFragment productIntroduceFragment = new ProductIntroduceFragment();
        productIntroduceFragment.setArguments(bundle);
        fragments.add(productIntroduceFragment);
        //安全合规
        Fragment safetyComplianceFragment = new SafetyComplianceFragment();
        fragments.add(safetyComplianceFragment);
        //投资记录
        Fragment investmentRecordFragment = new InvestmentRecordFragment();
        investmentRecordFragment.setArguments(bundle);
        fragments.add(investmentRecordFragment);

        // Tab titles come from a string array and are paired with the fragments by index, so the
        // array must list the three pages in this order.
        slidPageAdapter = new SlidPageAdapter(this, titles, fragments);
        mViewPager.setAdapter(slidPageAdapter);

        // Bind the tabs to the ViewPager
        mPagerStrip.setViewPager(mViewPager);
        // Each page position sends its own analytics event when selected; a position other than 0,
        // 1 or 2 sends nothing.
        mPagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        UmengUtils.statisUserEvent("xiangmu_jiesao");
                        break;
                    case 1:
                        UmengUtils.statisUserEvent("anquan_hegui");
                        break;
                    case 2:
                        UmengUtils.statisUserEvent("touzi_jilu");
                        break;
                }
            }
        });


        // Starts the pager one header height down, which is the same position headerExpand
        // animates it to, because the header itself starts at translation 0.
        ViewCompat.setTranslationY(mViewPager, mHeaderHeight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wc_detail_back:
                finish();
                break;

            case R.id.tv_wc_detail_buy:
                // The buy tap passes three guards in order: repeated fast taps are dropped, a
                // logged-out user is sent to login with a toast, and a missing product is ignored.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (!PreferenceUtil.getOnlineState(this)) {
                    ToastMaster.makeText(this, getString(R.string.login_first), 1);
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (mProduct == null) {
                    return;
                }
                // DepositUtil receives two callbacks, and both run the same branch, so either
                // outcome of its check continues the purchase the same way.
                DepositUtil.CheckIsDepositCanUnBindCardVolley(this, 19, new DepositUtil.DepositCallback() {
                    @Override
                    public void isDeposit() {
                        // mProduct is only set in showDetailTopData, so taps before the product
                        // data arrives are ignored above. Product type "1" needs a user-type check
                        // first, while other types go straight to the tender screen.
                        if (TextUtils.equals(mProduct.product_type, "1")) {
                            GetIsFirstUserVolley();
                        } else {
                            toTenderActivity();
                        }
                    }
                }, new DepositUtil.UnBindCardDepositCallback() {
                    @Override
                    public void isUnBindCardDeposit() {
                        // Same branching as isDeposit: product type "1" first asks the server for
                        // the user type, and other types open TenderActivity directly.
                        if (TextUtils.equals(mProduct.product_type, "1")) {
                            GetIsFirstUserVolley();
                        } else {
                            toTenderActivity();
                        }
                    }
                }, "buy", mLlTitle);
                break;

            case R.id.tv_option:
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // mProtocolUrl is only built after a successful protocol response, so a tap before
                // then does nothing.
                if (TextUtils.isEmpty(mProtocolUrl)) {
                    return;
                }
                Intent intent = new Intent(this, ShowWebActivity.class);
                intent.putExtra("webview_need_token", true);
                intent.putExtra("load_url", mProtocolUrl);
                startActivity(intent);
                break;
        }
    }

    /**
     * 跳转到购买页面
     */
    final void toTenderActivity() {
        // Passes the product's raw string fields to TenderActivity; the "product_id" key has the
        // same text as PRODUCT_ID.
        Intent intent = new Intent(WCProductDetailActivity.this, TenderActivity.class);
        intent.putExtra("product_id", mProduct.borrow_nid);
        intent.putExtra("product_name", mProduct.borrow_name);
        intent.putExtra("min_account", mProduct.tender_account_min);
        intent.putExtra("max_account", mProduct.tender_account_max);
        intent.putExtra("wait_account", mProduct.borrow_account_wait);
        intent.putExtra("period_lang", mProduct.period_lang);
        intent.putExtra("borrow_apr", mProduct.borrow_apr);
        startActivity(intent);
    }

    /**
     * 加载 详情头部 数据，同时根据来源 是否是历史详情，展示是否隐藏底部购买
     */

    public void showDetailTopData(WCProductInfo productDetailTop) {
        // A null argument leaves the previous product and header untouched.
        if (productDetailTop == null) return;
        mProduct = productDetailTop;//把已获得的产品信息对象 赋值给使用
        if (!TextUtils.isEmpty(mProduct.borrow_account_scale)) {
            // The scale string is parsed as a float and passed unchanged to the arc progress bar;
            // an empty string leaves the arc as it was.
            mCAPBar.setCurrentValues(Float.valueOf(mProduct.borrow_account_scale));//设置进度
        }
        mMTvName.setText(mProduct.borrow_name);//设置产品名
        String apr_show = mProduct.borrow_apr;

        mTvApr.setText(Utils.NumTwoFormat(apr_show));//设置收益
        mTvStartPrice.setText(String.format(getString(R.string.detail_lowest_price), mProduct.tender_account_min));//设置起投
        mTvSurplus.setText(String.format(getString(R.string.wc_detail_surplus_text), Utils.NumTwoFormat(mProduct.borrow_account_wait)));//设置剩余可投
        mTvLang.setText(mProduct.period_lang + "天");//设置投资期限
        mTvMaxBuy.setText(String.format(getString(R.string.wc_detail_max_buy_text), Utils.NumTwoFormat(mProduct.tender_account_max)));//设置最大可投

        // When the screen was opened from the history records, the buy bar is hidden and the
        // sold-out check below is skipped.
        if (mIsFromHistoryRecoder) {//从投资记录  传递过来
            mRlBuyNow.setVisibility(View.GONE);
            return;
        }
        // If the remaining amount is empty, the buy bar keeps whatever visibility and state it
        // already had.
        if (!TextUtils.isEmpty(productDetailTop.borrow_account_wait)) {//不是从投资记录传递过来
            double restPrice = Double.valueOf(productDetailTop.borrow_account_wait);//剩余可投
            mRlBuyNow.setVisibility(View.VISIBLE);
            //判断剩余可投，显示不同的按钮
            if (restPrice > 0) {
                mTvBuyNow.setBackgroundResource(R.drawable.bg_circle_btn_red);
                mTvBuyNow.setOnClickListener(this);
                mTvBuyNow.setText("立即购买");

            } else {
                mTvBuyNow.setBackgroundResource(R.drawable.bg_circle_btn_gray);
                mTvBuyNow.setOnClickListener(null);
                mTvBuyNow.setText("已售罄");
            }
        }
    }


    /*get 获取 头部 协议*/
    private void getProtocolInfoVolley() {
        Map<String, String> params = new HashMap<>();
        // Sends the fixed type "finances" and business line "2" with the product id, together with
        // the user token.
        params.put("type", "finances");
        params.put("product_id", mBorrowNid);
        params.put("business_line", "2");
        VolleySingleton.sendPostRequestString(this, Const.PROTOCOL_SWITCH, params, PreferenceUtil.getUserToken(this), null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) return;
                try {
                    String code = response.getString("status");
                    // This endpoint reports success as status "200"; any other status shows the
                    // server's message as a toast.
                    if (TextUtils.equals(code, "200")) {
                        JSONObject data = response.getJSONObject("data");
                        String protocol_switch = data.getString("status");//协议开关
                        boolean showProtocol = TextUtils.equals(protocol_switch, "1");
                        showProtocol(showProtocol);
                        String token = PreferenceUtil.getUserToken(WCProductDetailActivity.this);
                        // The link is built from Const.domain, then the returned path, then
                        // mBuyId, then the current token, joined with "/". It is stored even when
                        // the switch is off, but the link then stays hidden and unclickable.
                        mProtocolUrl = Const.domain + data.getString("protocol_url") + "/" + mBuyId + "/" + token;
                    } else {
                        String message = response.getString("message");
                        ToastMaster.makeText(WCProductDetailActivity.this, message, 1);
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(WCProductDetailActivity.this, getString(R.string.data_exception), 1);
                }
            }
        });
    }

    /**
     * Visibility and click listener always change together, and INVISIBLE is used rather than GONE
     * so the hidden link keeps its space in the title bar.
     */
    final void showProtocol(boolean show) {
        if (show) {
            mTvProtocol.setOnClickListener(this);
            mTvProtocol.setVisibility(View.VISIBLE);
        } else {
            mTvProtocol.setOnClickListener(null);
            mTvProtocol.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 查询用户类型，类型为1时才可购买
     */
    final void GetIsFirstUserVolley() {
        VolleySingleton.sendGetRequestString(this, Const.GET_USER_TYPE, PreferenceUtil.getUserToken(this), null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The response may arrive after the screen has started finishing, and returning
                // here avoids showing a dialog or opening a screen for a closing activity.
                if (isFinishing()) {
                    return;
                }
                try {
                    String code = response.getString("status");
                    // This endpoint uses "0" as its success status; any other status leaves the
                    // tap with no visible result.
                    if (TextUtils.equals(code, "0")) {
                        int data = response.getInt("data");
                        LogUtils.logD("用户类型：" + data);

                        // A user type other than 1 gets a one-button warning dialog whose handlers
                        // do nothing, so the purchase stops there.
                        if (data != 1) {
                            DialogUtil.confirmDialog(WCProductDetailActivity.this, getString(R.string.cant_buy_warnning), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                @Override
                                public void onOkClick() {

                                }

                                @Override
                                public void onCancelClick() {

                                }
                            }).show();
                        } else {
                            // mProduct is checked again here because this runs in a network
                            // callback, after the earlier check in onClick.
                            if (mProduct != null)
                                toTenderActivity();
                            else
                                ToastMaster.makeText(WCProductDetailActivity.this, "点击的产品数据为空", 1);
                        }
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(WCProductDetailActivity.this, getString(R.string.data_exception), 1);

                } catch (WindowManager.BadTokenException e) {

                }

            }
        });

    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        //交给当前页面的列表判断是否正在拖动
        ScrollableListener listener = mScrollableListenerArrays.get(mViewPager.getCurrentItem());
        // Asks the list on the current page whether it is being dragged, so the helper can tell a
        // list scroll from a header drag.
        return listener.isViewBeingDragged(event);
    }

    @Override
    public void onFragmentAttached(ScrollableListener listener, int position) {
        // The position is used as the key, so a later listener for the same position replaces the
        // earlier one.
        mScrollableListenerArrays.put(position, listener);
    }

    @Override
    public void onFragmentDetached(ScrollableListener listener, int position) {
        mScrollableListenerArrays.remove(position);
    }

    @Override
    public boolean onLayoutInterceptTouchEvent(MotionEvent event) {
        // Passes the combined height of the header and the tab strip to the helper along with the
        // event.
        return mViewPagerHeaderHelper.onLayoutInterceptTouchEvent(event, mTabHeight + mHeaderHeight);
    }

    @Override
    public boolean onLayoutTouchEvent(MotionEvent event) {
        return mViewPagerHeaderHelper.onLayoutTouchEvent(event);
    }

    @Override
    public void onMoveStarted(float y) {
    }

    @Override
    public void onMove(float y, float dy) {
        // Adds the finger's delta to the header's current offset. For example, with a header
        // height of 600, an offset of -100 and dy of -50, the result is -150: the header goes to
        // -150 and the pager to 450.
        float moveY = ViewCompat.getTranslationY(mHeaderLayoutView) + dy;
        // Values outside the range from 0 to minus the header height are clamped by jumping to the
        // expanded or folded state with zero duration, which also switches the title bar colors.
        if (moveY >= 0) {
            headerExpand(0);
        } else if (moveY <= -mHeaderHeight) {
            headerFold(0);
        } else {
            // Zero-duration animations move the header and the pager by the same amount during the
            // drag, so the pager keeps sitting right under the header.
            ViewCompat.animate(mHeaderLayoutView)
                    .translationY(moveY)
                    .setDuration(0)
                    .start();
            ViewCompat.animate(mViewPager)
                    .translationY(moveY + mHeaderHeight)
                    .setDuration(0)
                    .start();
        }

    }

    @Override
    public void onMoveEnded(boolean isVerticalMoving, float velocity) {
        float headerTransY = ViewCompat.getTranslationY(mHeaderLayoutView);
        // A header already fully open or fully folded needs no snap.
        if (headerTransY == 0 || headerTransY == -mHeaderHeight) {
            return;
        }
        // The initial minus the last Y is negative when the finger moved down. With a slop of 16,
        // starting at 500 and ending at 540 gives -40, which expands; moving up past the slop
        // folds.
        if (mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY() < -mTouchSlop) {
            headerExpand(headerMoveDuration(true, headerTransY, isVerticalMoving, velocity));
        } else if (mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY() > mTouchSlop) {
            headerFold(headerMoveDuration(false, headerTransY, isVerticalMoving, velocity));
        } else if (headerTransY > -mHeaderHeight / 2f) {
            headerExpand(headerMoveDuration(true, headerTransY, isVerticalMoving, velocity));
        } else {
            headerFold(headerMoveDuration(false, headerTransY, isVerticalMoving, velocity));
        }

    }

    private long headerMoveDuration(boolean isExpand, float startY, boolean isVerticalMoving, float velocity) {
        long duration = DEFAULT_DURATION;
        //根据速度优化动画时长
        if (isVerticalMoving) {
            // The remaining distance is divided by the speed in pixels per millisecond and then
            // damped. For example, expanding from -200 with a header height of 600 leaves 400 px;
            // at 4000 px/s that is 400 / 4 × 1.5 = 150 ms, while at 1000 px/s it gives 600 ms,
            // which is capped at 300.
            duration = (long) ((isExpand ? Math.abs(mHeaderHeight) - Math.abs(startY) : Math.abs(startY)) / (Math.abs(velocity) / 1000) * DEFAULT_DAMPING);
            if (duration > DEFAULT_DURATION) {
                duration = DEFAULT_DURATION;
            }
        }
        return duration;
    }

    /**
     * Folding moves the header fully up and the pager to the top, then gives the title bar a white
     * background, a red name, dark back and protocol text, and a visible divider line.
     */
    private void headerFold(long duration) {
        ViewCompat.animate(mHeaderLayoutView)
                .translationY(-mHeaderHeight)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        ViewCompat.animate(mViewPager)
                .translationY(0)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        // Keeps the helper's expanded flag in step with the header's target position.
        mViewPagerHeaderHelper.setHeaderExpand(false);
        mLlTitle.setBackgroundColor(getResources().getColor(R.color.color_common_white));
        mMTvName.setTextColor(getResources().getColor(R.color.color_common_red));
        mTvBack.setTextColor(getResources().getColor(R.color.c2));
        mTvProtocol.setTextColor(getResources().getColor(R.color.c2));
        mViewTopLine.setVisibility(View.VISIBLE);

    }

    /**
     * The reverse of headerFold: the header returns to 0, the pager moves back down by one header
     * height, the title bar gets its drawable background with white text, and the divider line is
     * hidden.
     */
    private void headerExpand(long duration) {
        ViewCompat.animate(mHeaderLayoutView)
                .translationY(0)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        ViewCompat.animate(mViewPager)
                .translationY(mHeaderHeight)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        mViewPagerHeaderHelper.setHeaderExpand(true);
        mLlTitle.setBackgroundResource(R.drawable.bg_wc_detail_title);
        mMTvName.setTextColor(getResources().getColor(R.color.color_common_white));
        mTvBack.setTextColor(getResources().getColor(R.color.color_common_white));
        mTvProtocol.setTextColor(getResources().getColor(R.color.color_common_white));
        mViewTopLine.setVisibility(View.GONE);
    }
}
