/*
 * Hosts two MessageFragment pages in a ViewPager, with system messages at index 0 and personal
 * messages at index 1, each with a tab label and underline. Page swipes and tab clicks both go
 * through showSystemMsg or noticeToLogin, which keep the tab highlight and mSystemMsgShow in step
 * with the pager. The personal page needs an online user. When offline, selecting it opens
 * LoginActivity and moves the pager back to page 0.
 */
package com.belnodex.wallet.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.SlidPageAdapter;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 * */
public class MyMessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private SlidPageAdapter mPagerAdapter;
    private ViewPager mViewPagerShowMsg;
    private TextView mTvShowSystemMsg;
    private TextView mTvShowPersonMsg;
    /**
     * True while the system tab is highlighted; tab clicks use it to skip reselecting the tab
     * already shown.
     */
    private boolean mSystemMsgShow = true;
    private View mViewShowSystemMsg;
    private View mViewShowPersonMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initViews();

        List<Fragment> fragments = new ArrayList<>();

        Bundle bundle1 = new Bundle();
        MessageFragment systemMsgFragment = new MessageFragment();
        bundle1.putString(MessageFragment.TYPE_SHOW, MessageFragment.TYPE_SYSTEM_MESSAGE);
        systemMsgFragment.setArguments(bundle1);
        fragments.add(systemMsgFragment);

        MessageFragment personMsgFragment = new MessageFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString(MessageFragment.TYPE_SHOW, MessageFragment.TYPE_PERSON_MESSAGE);
        personMsgFragment.setArguments(bundle2);
        fragments.add(personMsgFragment);

        // Titles from R.array.msg_type pair with the fragments in list order, so the order of the
        // adds above fixes which page is index 0 and which is index 1.
        mPagerAdapter = new SlidPageAdapter(this, getResources().getStringArray(R.array.msg_type), fragments);

        mViewPagerShowMsg.setAdapter(mPagerAdapter);
        mViewPagerShowMsg.setOnPageChangeListener(this);
        // The initial highlight matches page 0; underline colors are first set only when
        // showSystemMsg or showPersonMsg runs.
        mTvShowSystemMsg.setSelected(true);
        mTvShowPersonMsg.setSelected(false);
    }

    private void initViews() {
        View titleView = findViewById(R.id.msg_title);
        ((TextView)titleView.findViewById(R.id.tv_title)).setText(getString(R.string.my_message));
        titleView.findViewById(R.id.btn_back).setOnClickListener(this);

        mViewPagerShowMsg = (ViewPager) findViewById(R.id.viewpager_show_msg);
        mTvShowSystemMsg = (TextView) findViewById(R.id.tv_show_system_msg);
        mTvShowPersonMsg = (TextView) findViewById(R.id.tv_show_person_msg);

        mTvShowSystemMsg.setOnClickListener(this);
        mTvShowPersonMsg.setOnClickListener(this);

        mViewShowSystemMsg = findViewById(R.id.view_line_system_msg);
        mViewShowPersonMsg = findViewById(R.id.view_line_person_msg);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.logD("msg", "position =" + position);
        // A swipe to page 1 goes through the same login check as a tap on the personal tab.
        switch (position) {
            case 0:
                showSystemMsg();
                break;

            case 1:
                noticeToLogin();
                break;

            default:
                break;
        }
    }

    private void noticeToLogin() {
        // Offline, this opens LoginActivity with isreturn set and jumps back to page 0 without
        // animation. Online, it highlights the personal tab and moves to page 1, which a tab click
        // needs because it does not swipe the pager.
        if (!PreferenceUtil.getOnlineState(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isreturn", true);
            startActivity(intent);
            showSystemMsg();
            mViewPagerShowMsg.setCurrentItem(0, false);
        } else {
            showPersonMsg();
            mViewPagerShowMsg.setCurrentItem(1, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_show_system_msg:
                if (!mSystemMsgShow) {
                    showSystemMsg();
                    mViewPagerShowMsg.setCurrentItem(0, false);
                }
                break;


            case R.id.tv_show_person_msg:
                // Acts only while the system tab is shown; noticeToLogin then decides whether the
                // personal page may open.
                if (mSystemMsgShow) {
                    noticeToLogin();
                }
                break;

            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The selected tab gets the red underline and the other tab gets color c4; showPersonMsg does
     * the mirror image.
     */
    private void showSystemMsg() {
        mTvShowSystemMsg.setSelected(true);
        mViewShowSystemMsg.setBackgroundColor(getResources().getColor(R.color.color_common_red));

        mSystemMsgShow = true;
        mTvShowPersonMsg.setSelected(false);
        mViewShowPersonMsg.setBackgroundColor(getResources().getColor(R.color.c4));
    }

    private void showPersonMsg() {
        mTvShowPersonMsg.setSelected(true);
        mViewShowPersonMsg.setBackgroundColor(getResources().getColor(R.color.color_common_red));

        mSystemMsgShow = false;
        mTvShowSystemMsg.setSelected(false);
        mViewShowSystemMsg.setBackgroundColor(getResources().getColor(R.color.c4));
    }
}
