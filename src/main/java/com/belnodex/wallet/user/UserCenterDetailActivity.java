/*
 * Shows the investment-record screen as a ViewPager of three MoneyManagerFragment pages, with a
 * tab strip bound to the pager. Each fragment gets a capital_detail URL for its type and its
 * position as arguments. Page selections are reported through UmengUtils.statisUserEvent. The
 * screen opens on the middle tab and registers itself with MainApplication.
 */
package com.belnodex.wallet.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.SlidPageAdapter;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录
 */
public class UserCenterDetailActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager pager;

	/**
	 * Tab titles; the order must match the fragment order in initAdapterData, because the adapter
	 * pairs titles and fragments by position.
	 */
	private String[] mTagNameArray;

	private String mTitleName;

	private List<Fragment> mFragmentList;

	private SlidPageAdapter mPageAdapter;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getApplication().addActivity(this);
		setContentView(R.layout.activity_usercenterdetail);
		initViews();

	}

	private void getTagData() {

		mTitleName = "投资记录";
		mTagNameArray = new String[] {"未计息", "已计息", "已到期"};
	}

	private void initViews() {

		// Must run before initAdapterData, which passes mTagNameArray to the adapter.
		getTagData();

		pager = (ViewPager) findViewById(R.id.pager_usercenterdetail);
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagertab_usercenterdetail);

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar_usercenterdetail);

		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);

		tvTitle.setText(mTitleName);

		View btnBack = titleBar.findViewById(R.id.btn_back);

		btnBack.setOnClickListener(this);

		initAdapterData();

		pager.setAdapter(mPageAdapter);

		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Positions 0, 1 and 2 report tending, recovering and recovered in turn.
				switch (arg0) {
				case 0:
					UmengUtils.statisUserEvent("tending");
					break;
				case 1:
					UmengUtils.statisUserEvent("recovering");
					break;
				case 2:
					UmengUtils.statisUserEvent("recovered");
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});


		// Opens on index 1, the 已计息 tab, rather than the first tab.
		pager.setCurrentItem(1);
	}

	private void initAdapterData() {


		mFragmentList = new ArrayList<Fragment>();

		//未计息
		MoneyManagerFragment fragmentTending = new MoneyManagerFragment();

		Bundle mBundleRepay =  new Bundle();

		// The URL ends with an empty pageNum= parameter, and type records the page position, 0
		// here.
		mBundleRepay.putString("url", Const.domain + "/mobile/v4/capital_detail?business_line=1&type=tendering&pageSize=10&pageNum=");

		mBundleRepay.putInt("type", 0);

		fragmentTending.setArguments(mBundleRepay);

		mFragmentList.add(fragmentTending);

		//已计息
		MoneyManagerFragment fragmentBindCard = new MoneyManagerFragment();

		Bundle bundleBindCard =  new Bundle();

        bundleBindCard.putString("url", Const.domain + "/mobile/v4/capital_detail?business_line=1&type=recovering&pageSize=10&pageNum=");

        bundleBindCard.putInt("type", 1);

        fragmentBindCard.setArguments(bundleBindCard);

		mFragmentList.add(fragmentBindCard);

		//已到期
        MoneyManagerFragment fragmentSign = new MoneyManagerFragment();

        Bundle bundleSign =  new Bundle();

        // The third page asks for type=tendered under the 已到期 tab.
        bundleSign.putString("url", Const.domain + "/mobile/v4/capital_detail?business_line=1&type=tendered&pageSize=10&pageNum=");

        bundleSign.putInt("type", 2);

        fragmentSign.setArguments(bundleSign);

		mFragmentList.add(fragmentSign);

		// Built only after both the titles and the three fragments exist, and set on the pager
		// before the tab strip is bound.
		mPageAdapter = new SlidPageAdapter(UserCenterDetailActivity.this, mTagNameArray, mFragmentList);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
