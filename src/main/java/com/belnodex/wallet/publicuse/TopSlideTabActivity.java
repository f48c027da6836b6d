/*
 * Shows transaction records as swipeable tabs under a title taken from the intent's "title_name".
 * Only when that title equals the rechage_recoder_detail_title string does onCreate build the
 * three fragments (all, recharge, withdrawal) and a SlidPageAdapter over them. The pager gets that
 * adapter, the PagerSlidingTabStrip is bound to the pager, and each tab selection is reported to
 * UmengUtils as a user event. The back button finishes the activity.
 */
package com.belnodex.wallet.publicuse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.SlidPageAdapter;
import com.belnodex.wallet.user.fragment.TransDetailsAllFragment;
import com.belnodex.wallet.user.fragment.TransDetailsRechargeFragment;
import com.belnodex.wallet.user.fragment.TransDetailsWithdrawalFragment;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TopSlideTabActivity extends BaseActivity implements OnClickListener {

    private String mTitelName;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerTabStrip;
    private SlidPageAdapter mAdapter;
    private List<Fragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fundsdetail);
        mTitelName = getIntent().getStringExtra("title_name");
        // initViews needs mTitelName already read, because it writes the title into the title bar.
        // It must also run before the pager and the strip are used below.
        initViews();
        // For any other title, or none, mAdapter stays null and the pager is given no adapter.
        if (TextUtils.equals(mTitelName, getString(R.string.rechage_recoder_detail_title))) {
            mFragmentList = new ArrayList<>();

            // The order of these adds fixes page indices 0, 1 and 2, which onPageSelected maps to
            // events. It must match the order of the entries in R.array.fundsdetail_title.
            mFragmentList.add(new TransDetailsAllFragment());
            mFragmentList.add(new TransDetailsRechargeFragment());
            mFragmentList.add(new TransDetailsWithdrawalFragment());

            mAdapter = new SlidPageAdapter(TopSlideTabActivity.this, getResources().getStringArray(R.array.fundsdetail_title), mFragmentList);

        }
        mViewPager.setAdapter(mAdapter);

        mPagerTabStrip.setViewPager(mViewPager);
        // The listener is registered on the tab strip after setViewPager, not on the pager itself.
        mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int tabNum) {
                // Indices above 2 send no event.
                switch (tabNum) {
                    case 0://全部
                        UmengUtils.statisUserEvent("jymx_quanbu");
                        break;
                    case 1://充值
                        UmengUtils.statisUserEvent("jymx_chongzhi");
                        break;
                    case 2://提现
                        UmengUtils.statisUserEvent("jymx_tixian");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initViews() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.titlebar_fundsdetail);
        TextView textView = (TextView) layout.findViewById(R.id.tv_title);
        textView.setText(mTitelName);
        layout.findViewById(R.id.btn_back).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_bundsdetail);
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerslidingtabstrip_fundsdetail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
