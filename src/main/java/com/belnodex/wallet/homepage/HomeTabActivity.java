/*
 * Hosts the wallet's five-tab home screen: a pager of tab fragments, a bottom radio-button bar, a
 * left sliding menu and a floating title popup that shows an unread-message badge on the home tab.
 * Startup in onCreate builds views, tab fragments and the menu, then chains optional steps: a
 * gesture lock screen, an update check, first-run guide overlays, a forced announcement dialog and
 * an invitation-eligibility request. pageIndex and isPopTitleOpen are shared by the pager, menu
 * and focus callbacks to decide when the popup shows. A screen-on receiver and a static timestamp
 * re-open the lock screen at most once every five minutes.
 */
package com.belnodex.wallet.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.activities.ActivityPageFragment;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.entity.UserMessage;
import com.belnodex.wallet.gusturelock.LockActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.user.BrandPageFragment;
import com.belnodex.wallet.user.MenuFragment;
import com.belnodex.wallet.user.WealthPageFragment;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.cycleviewpager.BaseViewPager;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.dialog.ShowForceMsgDialog;
import com.belnodex.wallet.widget.slidingmenu.lib.SlidingMenu;
import com.belnodex.wallet.widget.slidingmenu.lib.app.SlidingFragmentActivity;
import com.belnodex.wallet.widget.view.ViewPagerIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeTabActivity extends SlidingFragmentActivity implements View.OnClickListener {

    /**
     * Pager positions for the tabs; each value must match the order fragments are added to
     * mTabContents in initDatas, since setCheckStatus passes it straight to setCurrentItem.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_LICAI = 1;
    public static final int TAB_CAIFU = 2;
    public static final int TAB_FAXIAN = 3;
    public static final int TAB_PINPAI = 4;

    /**
     * Request codes told apart in onActivityResult: one continues to the update check after
     * unlocking, the other re-evaluates the guides after the update notice.
     */
    private static final int GO_LOCK_CODE = 123;
    private static final int GO_UPDATE_NOTICE = 124;
    public static final String TAB_TAG = "tab_tag";
    private ImageView mIvTyrMoneyGuide;
    private ImageView mIvAutotenderGuide;
    public RadioButton rbtn_preference;
    public RadioButton rbtn_find;
    public RadioButton rbtn_mine;
    public RadioButton rbtn_brand;
    public RadioButton rbtn_recommend;
    /**
     * Static and reassigned in initView, so it points at the pager of the most recently created
     * instance of this activity.
     */
    public static BaseViewPager mViewPager;
    public ViewPagerIndicator mIndicator;
    public ImageView iv_alpha;
    /**
     * List order defines the tab index: home, product list, wealth, activity page, brand.
     */
    List<Fragment> mTabContents = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    private HomePageFragment mHomePageFragment;
    private ActivityPageFragment mActivityPageFragment;
    private WealthPageFragment mWealthPageFragment;
    private ProductListFragment mProductListFragment;
    private BrandPageFragment mBrandPageFragment;
    private ScreenBroadcastReceiver mScreenReceiver;
    private IntentFilter intentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hometab1);
        MainApplication.getApplication().addActivity(this);
        PushAgent.getInstance(this).onAppStart();

        /** 接收广播对象 **/
        mScreenReceiver = new ScreenBroadcastReceiver();
        /** 在代码中注册广播 **/
        registerReceiver(mScreenReceiver, intentFilter);
        // 设置左侧Menu的View
        if (findViewById(R.id.menu_frame_left) == null) {
            setBehindContentView(R.layout.menu_frame_left);
            // customize the SlidingMenu
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(2);
        } else {
            // add a dummy view
            View behindV = new View(this);
            setBehindContentView(behindV);
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(2);
        }

        initView();
        initDatas();
        initMenu();
        // 判断是否需要启动手势解锁
        if (getIntent().getBooleanExtra("welcome_start_lock", false)) {
            String userName = PreferenceUtil.getUserName(this);
            String lockPwd = PreferenceUtil.getUserLockPwd(this, userName);
            boolean isHasNoPwd = TextUtils.isEmpty(lockPwd);
            // 不需要启动解锁Activity（未设置解锁手势密码，或为离线状态）
            if (!PreferenceUtil.getOnlineState(this) || isHasNoPwd) {
                CheckUpdateVolley();
            } else {
                startLockActivity(true);
            }
        }
        // Shows each first-run guide overlay whose "already shown" preference flag has not been
        // saved yet.
        checkIsCanShowGuide(true);

        // 强制弹窗
        if (getIntent().getBooleanExtra("from_welcomeactivity", false)) {
            GetForceMsgListVolley();
        }
        // Offline users get the invitation flag cleared locally with no request; online users have
        // it set from the server response.
        if (PreferenceUtil.getOnlineState(HomeTabActivity.this)) {
            GetUserInvitationInfoVolley();
        } else {
            PreferenceUtil.saveCanInvitation(HomeTabActivity.this, false);
        }
        mViewPager.setAdapter(mAdapter);
        mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll that reports a position other than home hides the title popup so it
                // does not float over other tabs.
                if (position != 0) {
                    dismissPop();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so the menu close listener and onWindowFocusChanged know whether the
                // home tab is showing.
                pageIndex = position;

                if (position != 0) {
                    dismissPop();
                } else {
                    showPop();
                }

                switch (position) {
                    case TAB_HOME:
                        UmengUtils.statisUserEvent("tab_home");
                        setCheckStatus(TAB_HOME);
                        break;
                    case TAB_LICAI:
                        UmengUtils.statisUserEvent("tab_licai");
                        setCheckStatus(TAB_LICAI);
                        break;
                    case TAB_CAIFU:
                        // Wealth and discover tabs need a logged-in user; offline, the login
                        // screen opens and the pager jumps back to home, and the return skips the
                        // analytics event.
                        boolean status = PreferenceUtil.getOnlineState(HomeTabActivity.this);
                        if (!status) {
                            Intent intent = new Intent(HomeTabActivity.this, LoginActivity.class);
                            startActivity(intent);
                            setCheckStatus(TAB_HOME);
                            return;
                        }
                        UmengUtils.statisUserEvent("tab_caifu");
                        setCheckStatus(TAB_CAIFU);
                        break;
                    case TAB_FAXIAN:
                        boolean statusFaxian = PreferenceUtil.getOnlineState(HomeTabActivity.this);
                        if (!statusFaxian) {
                            Intent intent = new Intent(HomeTabActivity.this, LoginActivity.class);
                            startActivity(intent);
                            setCheckStatus(TAB_HOME);
                            return;
                        }
                        UmengUtils.statisUserEvent("tab_faxian");
                        setCheckStatus(TAB_FAXIAN);
                        break;
                    case TAB_PINPAI:
                        UmengUtils.statisUserEvent("tab_pinpai");
                        setCheckStatus(TAB_PINPAI);
                        break;
                    default:
                        break;

                }
            }
        });
        // Binds the indicator to the pager with home selected first; the adapter is already set
        // above.
        mIndicator.setViewPager(mViewPager, 0);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra selects home; negative values are ignored and leave the current tab
        // unchanged.
        int position = intent.getIntExtra(TAB_TAG, TAB_HOME);
        if (position >= 0) {
            setCheckStatus(position);
        }
    }

    /**
     * @description 初始化Tab页数据
     */
    private void initDatas() {
        mHomePageFragment = new HomePageFragment();
        mActivityPageFragment = new ActivityPageFragment();
        mWealthPageFragment = new WealthPageFragment();
        mProductListFragment = new ProductListFragment();
        mBrandPageFragment = new BrandPageFragment();
        mTabContents.add(mHomePageFragment);
        mTabContents.add(mProductListFragment);
        mTabContents.add(mWealthPageFragment);
        mTabContents.add(mActivityPageFragment);
        mTabContents.add(mBrandPageFragment);
        // Fragments are pre-built in mTabContents and served from that list rather than created on
        // demand.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment f = mTabContents.get(position);
                Bundle bundle = new Bundle();
                // Each fragment receives its tab position as a string argument under "id", e.g.
                // "2" for the wealth tab.
                bundle.putString("id", position + "");
                f.setArguments(bundle);
                return f;
            }

            @Override
            public int getCount() {
                return mTabContents.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment f = (Fragment) super.instantiateItem(container, position);
                // Explicitly shows the fragment, pairing with destroyItem, which hides it instead
                // of removing it.
                getSupportFragmentManager().beginTransaction().show(f).commitAllowingStateLoss();
                return f;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Hides the page's fragment rather than detaching it, so fragments stay in the
                // fragment manager and keep their state when scrolled away from.
                Fragment f = mTabContents.get(position);
                getSupportFragmentManager().beginTransaction().hide(f).commitAllowingStateLoss();
            }
        };
        mAdapter.notifyDataSetChanged();
    }

    /**
     * @description 初始化各个子View
     */
    private void initView() {
        mIvTyrMoneyGuide = (ImageView) findViewById(R.id.iv_trymoney_guide);
        mIvTyrMoneyGuide.setOnClickListener(this);
        mIvAutotenderGuide = (ImageView) findViewById(R.id.iv_autotender_guide);
        mIvAutotenderGuide.setOnClickListener(this);
        rbtn_recommend = (RadioButton) findViewById(R.id.rbtn_recommend);
        rbtn_preference = (RadioButton) findViewById(R.id.rbtn_preference);
        rbtn_find = (RadioButton) findViewById(R.id.rbtn_find);
        rbtn_mine = (RadioButton) findViewById(R.id.rbtn_mine);
        rbtn_brand = (RadioButton) findViewById(R.id.rbtn_brand);
        rbtn_brand.setOnClickListener(this);
        rbtn_recommend.setOnClickListener(this);
        rbtn_preference.setOnClickListener(this);
        rbtn_find.setOnClickListener(this);
        rbtn_mine.setOnClickListener(this);
        iv_alpha = (ImageView) findViewById(R.id.iv_alpha);
        mViewPager = (BaseViewPager) findViewById(R.id.fl_tabcontent);
        mViewPager.setOffscreenPageLimit(0);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.ll_bottom_bar);
        // Needs the activity views already found, since the popup's badge is loaded right away.
        initPopWindow();
    }

    /**
     * With isEnable true, each guide image shows only while its preference flag is unsaved; with
     * false, both are hidden regardless, as the update notice does before it opens.
     */
    final void checkIsCanShowGuide(boolean isEnable) {
        if (isEnable) {
            if (!PreferenceUtil.getGuideShowStatus(this, "wealth_tab_guide")) {
                mIvTyrMoneyGuide.setVisibility(View.VISIBLE);
            } else {
                mIvTyrMoneyGuide.setVisibility(View.GONE);
            }

            if (!PreferenceUtil.getGuideShowStatus(this, "autotender_guide")) {
                mIvAutotenderGuide.setVisibility(View.VISIBLE);
            } else {
                mIvAutotenderGuide.setVisibility(View.GONE);
            }
        } else {
            mIvTyrMoneyGuide.setVisibility(View.GONE);
            mIvAutotenderGuide.setVisibility(View.GONE);
        }
    }

    protected PopupWindow popWindow;
    protected ImageView mIvPopBg;
    protected RelativeLayout mRlPopTitle;
    private ImageView moreIcon;
    protected TextView mTvMsgNumOne;
    protected TextView mTvMsgNumTwo;
    public int msgCount;

    /**
     * Builds the title popup once, full width and wrap-content height; showPop and dismissPop only
     * toggle it afterwards.
     */
    private void initPopWindow() {
        final LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pop = layoutInflater.inflate(R.layout.layout_pop_home_title, null);
        popWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIvPopBg = (ImageView) pop.findViewById(R.id.iv_pop_bg);
        mRlPopTitle = (RelativeLayout) pop.findViewById(R.id.rl_pop_title);
        moreIcon = (ImageView) pop.findViewById(R.id.iv_more_msg);
        moreIcon.setOnClickListener(this);
        mTvMsgNumOne = (TextView) pop.findViewById(R.id.tv_home_msg_one);
        mTvMsgNumTwo = (TextView) pop.findViewById(R.id.tv_home_msg_two);
        reLoadNewMsgSize();
    }

    private void reLoadNewMsgSize() {

        // Logged-in users are counted against their own stored messages by user name; offline
        // users see the public message count.
        if(PreferenceUtil.getOnlineState(this)){
            String userName = PreferenceUtil.getUserName(this);
            msgCount = DBManager.getUserNewMsgCount(this, userName);
        }else{
            msgCount = DBManager.getPublicNewMsgCount(this);
        }
        if(msgCount > 0){
            // The count picks a badge: 7 shows "7" in the one-digit view, 42 shows "42" in the
            // two-digit view, and 150 swaps the two-digit view's background to the three-digit
            // drawable.
            if(msgCount < 10){
                mTvMsgNumOne.setVisibility(View.VISIBLE);
                mTvMsgNumOne.setText(String.valueOf(msgCount));
                mTvMsgNumTwo.setVisibility(View.GONE);
            }else if(msgCount < 100){
                mTvMsgNumOne.setVisibility(View.GONE);
                mTvMsgNumTwo.setVisibility(View.VISIBLE);
                mTvMsgNumTwo.setText(String.valueOf(msgCount));
            }else{
                mTvMsgNumOne.setVisibility(View.GONE);
                mTvMsgNumTwo.setVisibility(View.VISIBLE);
                mTvMsgNumTwo.setBackgroundResource(R.drawable.ic_msg_num_three);
            }
        }else{
            // Zero or a negative count hides both badge views.
            mTvMsgNumOne.setVisibility(View.GONE);
            mTvMsgNumTwo.setVisibility(View.GONE);
        }
    }

    private void initMenu() {
        // configure the SlidingMenu
        SlidingMenu menu = getSlidingMenu();
        // Left menu whose width comes from a dimension resource, with a background image and
        // colour behind it.
        menu.setMode(SlidingMenu.LEFT);
        // 设置滑动菜单视图的宽度
        menu.setBehindWidthRes(R.dimen.left_menu_width);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(2);
        menu.setFadeDegree(0.25f);// 设置淡入淡出的比例

        menu.setBehindScrollScale(0.25f);
        menu.setFadeEnabled(false);
        menu.setBackgroundImage(R.drawable.bg_menu_top);
        menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The menu behind grows from 0.75 scale when closed to 1.0 when fully open; at
                // percentOpen 0.5 it is 0.5*0.25+0.75 = 0.875.
                float scale = (float) (percentOpen * 0.25 + 0.75);// Menu侧拉的时候的缩放幅度
                canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        });
        // 实现主界面随滑动缩放
        menu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The main content shrinks from 1.0 to 0.75 as the menu opens, pivoting on its
                // left edge; at percentOpen 0.5 the scale is 0.875.
                float scale = (float) (1 - percentOpen * 0.25);
                canvas.scale(scale, scale, 0, canvas.getHeight() / 2);// 实现左边缩放
            }
        });
        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                // After closing, the dim overlay is hidden and the title popup returns only if the
                // home tab is current.
                isPopTitleOpen = false;
                iv_alpha.setVisibility(View.GONE);
                if (mRlPopTitle != null  && pageIndex == TAB_HOME) {
                    showPop();
                } else {
                    dismissPop();
                }
            }
        });
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // Fully opened: the dim overlay shows and the popup is dismissed so it does not
                // cover the menu.
                isPopTitleOpen = true;
                if (mRlPopTitle != null) {
                    iv_alpha.setVisibility(View.VISIBLE);
                    dismissPop();
                }
            }
        });
        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                // Dismisses the popup as soon as opening begins, before the opened callback fires.
                isPopTitleOpen = true;
                if (mRlPopTitle != null) {
                    dismissPop();
                }
            }
        });
        // Loads the menu container layout, then places a new MenuFragment into it.
        setBehindContentView(R.layout.menu_frame_left);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame_left, new MenuFragment())
                .commit();
        menu.setBackgroundColor(getResources().getColor(R.color.bg_drawmenu));
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Bottom-bar buttons mirror the pager's page-change logic, including the login gate for
        // wealth and discover, so both paths leave the same checked state.
        switch (view.getId()) {
            case R.id.rbtn_recommend:
                UmengUtils.statisUserEvent("tab_home");
                setCheckStatus(TAB_HOME);
                break;
            case R.id.rbtn_preference:
                UmengUtils.statisUserEvent("tab_licai");
                setCheckStatus(TAB_LICAI);
                break;
            case R.id.rbtn_mine:
                if (!PreferenceUtil.getOnlineState(this)) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    setCheckStatus(TAB_HOME);
                    return;
                }
                UmengUtils.statisUserEvent("tab_caifu");
                setCheckStatus(TAB_CAIFU);
                break;
            case R.id.rbtn_find:
                if (!PreferenceUtil.getOnlineState(this)) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    setCheckStatus(TAB_HOME);
                    return;
                }
                UmengUtils.statisUserEvent("tab_faxian");
                setCheckStatus(TAB_FAXIAN);
                break;
            case R.id.rbtn_brand:
                UmengUtils.statisUserEvent("tab_pinpai");
                setCheckStatus(TAB_PINPAI);
                break;
            // Tapping a guide hides it and saves its flag, so checkIsCanShowGuide keeps it hidden
            // on later launches.
            case R.id.iv_autotender_guide:
                mIvAutotenderGuide.setVisibility(View.GONE);
                PreferenceUtil.saveGuideShowStatus(this, "autotender_guide");
                break;
            case R.id.iv_trymoney_guide:
                mIvTyrMoneyGuide.setVisibility(View.GONE);
                PreferenceUtil.saveGuideShowStatus(this, "wealth_tab_guide");
                break;
            case R.id.iv_more_msg:
                UmengUtils.statisUserEvent("chouti");
                // The overlay is shown before the menu opens; the menu's close listener hides it
                // again.
                iv_alpha.setVisibility(View.VISIBLE);
                showLeftMenu();
                break;
        }
    }

    /**
     * Checks exactly one radio button for the index and moves the pager there; an index outside 0
     * to 4 unchecks every button.
     */
    public void setCheckStatus(int index) {
        rbtn_recommend.setChecked(index == TAB_HOME);
        rbtn_preference.setChecked(TAB_LICAI == index);
        rbtn_mine.setChecked(TAB_CAIFU == index);
        rbtn_find.setChecked(TAB_FAXIAN == index);
        rbtn_brand.setChecked(TAB_PINPAI == index);
        mViewPager.setCurrentItem(index);
    }

    public void showLeftMenu() {
        // Opens the sliding menu; called from the popup's more-messages icon.
        getSlidingMenu().showSecondaryMenu();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, for example after returning from another screen, the popup is
        // dismissed unless the home tab is showing.
        if (hasFocus) {
            if (pageIndex != TAB_HOME) {
                if (mRlPopTitle != null) {
                    dismissPop();
                }
            }
        }
    }

    /**
     * Hides the title layout and dismisses the window; a null title layout means the popup was
     * never built and nothing happens.
     */
    public void dismissPop() {
        if (mRlPopTitle != null) {
            mRlPopTitle.setVisibility(View.GONE);
            if (popWindow != null) {
                popWindow.dismiss();
            }
        }
    }

    public int pageIndex = 0;

    /**
     * Places the popup at the top of the content frame, offset down by the bar height returned by
     * Utils.getBarHeight.
     */
    public void showPop() {
        if (mRlPopTitle != null) {
            mRlPopTitle.setVisibility(View.VISIBLE);
            int top = Utils.getBarHeight(this);
            popWindow.showAtLocation((View) findViewById(R.id.content_frame), Gravity.TOP, 0, top);
        }
    }

    public boolean isPopTitleOpen = false;

    /*
     * 重写按键方法
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed here, so the activity is never finished by the default
                // back handling; exit goes through the two-press check.
                exitByTwiceClick();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static so it spans instances; set when the lock screen is launched, and while true the
     * screen-on receiver does not launch it again.
     */
    public static boolean isLock = false;// 是否锁定了

    /**
     * 判断是否需要启动手势密码解锁界面
     * @param goLock
     */
    private void startLockActivity(boolean goLock) {
        String userName = PreferenceUtil.getUserName(this);
        //为空，说明，并非是锁定状态
        if (!TextUtils.isEmpty(userName)) {
            String lockPwd = PreferenceUtil.getUserLockPwd(this, userName);
            if (!TextUtils.isEmpty(lockPwd)) {
                currentTime = System.currentTimeMillis();
                // Throttles the lock screen to once per five minutes: last shown at T, a screen-on
                // at T+200000 ms does nothing, one at T+310000 ms shows it and moves the
                // timestamp.
                if (currentTime > sRecordingTime + sIntervalTime) {
                    sRecordingTime = currentTime;
                    Intent intent = new Intent(this, LockActivity.class);
                    // Only the launch-time path needs a result, so the update check can follow a
                    // successful unlock.
                    if (goLock) {
                        startActivityForResult(intent, GO_LOCK_CODE);
                    } else {
                        startActivity(intent);
                    }
                    isLock = true;
                }
            }
        }
    }

    /**
     * Static, starting at zero, so the first eligible request in the process always passes the
     * interval check.
     */
    private static long sRecordingTime = 0l;// 上次启动解锁界面的时间，间隔5分钟后才再次锁定
    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes.
     */
    private static final long sIntervalTime = 1000 * 60 * 5L;// 正常时间间隔
    private long currentTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored: a cancelled unlock skips the update check, and a non-OK
        // update notice leaves the guides hidden.
        if (resultCode == RESULT_OK) {
            LogUtils.logD("hyh", "homeTabActivity requestCode = " + requestCode);
            if (requestCode == GO_LOCK_CODE) {
                LogUtils.logD("hyh", "onActivityResult()    CheckUpdateVolley-----  ");
                CheckUpdateVolley();
            } else if (requestCode == GO_UPDATE_NOTICE) {
                checkIsCanShowGuide(true);
            }
        }
    }

    /**
     * Static flag for the two-press exit; a second back press while it is true exits the whole
     * application.
     */
    static Boolean isExit = false;

    private void exitByTwiceClick() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getString(R.string.repress_finish),
                    Toast.LENGTH_SHORT).show();
            // The timer clears the flag 2000 ms after the first press, so the second press must
            // come within two seconds.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // Exits through the application object rather than finishing only this activity.
            MainApplication.getApplication().AppExit();
        }
    }

    /**
     * Relaunches the lock screen when the screen turns on; screen-off is in the filter but not
     * handled in onReceive.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        public ScreenBroadcastReceiver() {
            intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 已登录，并且非解锁界面
                if (!isLock && PreferenceUtil.getOnlineState(HomeTabActivity.this)) {
                    startLockActivity(false);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshes the badge every time the activity resumes, so messages read on other screens
        // update the count.
        reLoadNewMsgSize();
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in onCreate, before the superclass tears down the
        // activity.
        unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }

    /**
     * Shared by the three request methods; each assigns its endpoint just before sending.
     */
    private String url;

    /**
     * 获取是否具有体验券邀请的资格
     */
    private void GetUserInvitationInfoVolley() {
        url = Const.CHECK_INVITE_QUALIFICATIONS;
        // Sent with the saved user token because eligibility is per user.
        VolleySingleton.sendGetRequestString(this, url, PreferenceUtil.getUserToken(this), null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String status = response.getString("status");
                    response.getString("message");
                    // Status "300" runs the app's logged-out handling, "410" clears and "411" sets
                    // the invitation flag; any other status leaves the stored flag unchanged.
                    if (TextUtils.equals(status, "300")) {
                        Utils.doWhenOutLine(HomeTabActivity.this);
                    } else if (TextUtils.equals(status, "410")) {
                        PreferenceUtil.saveCanInvitation(HomeTabActivity.this, false);
                    } else if (TextUtils.equals(status, "411")) {
                        PreferenceUtil.saveCanInvitation(HomeTabActivity.this, true);
                    }
                } catch (JSONException e) {
                    // A malformed response shows a data-exception toast; a BadTokenException,
                    // raised when the window is no longer valid, is silently ignored.
                    ToastMaster.makeText(HomeTabActivity.this, HomeTabActivity.this.getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException excep) {
                }
            }
        });
    }

    /**
     * @description 获取强制弹窗
     */
    private void GetForceMsgListVolley() {
        url = Const.GET_FORCE_MSG_LIST;
        // Sent with an empty token, so the announcement does not depend on the logged-in user.
        VolleySingleton.sendGetRequestString(this, url, "", null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (TextUtils.equals(status, "200")) {
                        UserMessage msg;
                        JSONObject object = response.getJSONObject("data");
                        int force_message_num = object.getInt("force_message_num");
                        // Only the first entry of force_message_list is shown, even when the count
                        // is above one.
                        if (force_message_num > 0) {
                            JSONArray array = object.getJSONArray("force_message_list");
                            msg = new UserMessage();
                            JSONObject obj = array.getJSONObject(0);
                            msg.id = obj.getString("id");
                            msg.content = obj.getString("content");
                            msg.title = obj.getString("title");
                            // The signature is read from the data object, not from the message
                            // entry.
                            msg.sign = object.getString("sign");
                            final ShowForceMsgDialog dialog = new ShowForceMsgDialog(HomeTabActivity.this, R.style.CustomDialogStyle);
                            dialog.setTitle(msg.title);
                            dialog.setContent(msg.content);
                            dialog.setBottomName(msg.sign);
                            // Cannot be dismissed by tapping outside; the cancel callback does
                            // nothing, so only the OK button dismisses it.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setListener(new OnClickDialogBtnListener() {
                                @Override
                                public void onOkClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            });
                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(HomeTabActivity.this, HomeTabActivity.this.getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException excep) {
                }
            }
        });
    }

    /**
     * @description 检查是否存在新版本提示
     */
    private void CheckUpdateVolley() {
        url = Const.CHECK_UPDATE;
        // Posts the running version name, the platform string and a business line value to the
        // update endpoint.
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("current_version", Utils.getVersionName(this));
        params.put("plat_form", "ANDROID");
        params.put("business_line", "1");
        VolleySingleton.sendPostRequestString(this, url, params, null, null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String isUpdate = null, isForce = null, imgUrl = null;
                    // Each field is read only if present; a missing one stays null, and
                    // TextUtils.equals with null never matches, so no notice opens.
                    if (response.has("isUpgrade")) {
                        isUpdate = response.getString("isUpgrade");
                    }
                    if (response.has("isForce")) {
                        isForce = response.getString("isForce");
                    }
                    if (response.has("img_url")) {
                        imgUrl = response.getString("img_url");
                    }

                    if (TextUtils.equals(isUpdate, "1")) {
                        // The guides are hidden first so they do not cover the update notice.
                        checkIsCanShowGuide(false);
                        Intent intent = new Intent(HomeTabActivity.this, UpdateNoticeActivity.class);
                        intent.putExtra("notice_img_url", imgUrl);
                        intent.putExtra("update_is_force", isForce);
                        // Only an isForce of "0" opens the notice for a result, letting
                        // onActivityResult restore the guides; any other value opens it without a
                        // result and the guides stay hidden.
                        if (TextUtils.equals(isForce, "0")) {
                            startActivityForResult(intent, GO_UPDATE_NOTICE);
                        } else {
                            startActivity(intent);
                        }
                    }
                } catch (JSONException | WindowManager.BadTokenException e) {
                }
            }
        });
    }
}
