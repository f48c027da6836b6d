/*
 * Shows one product category as a paged, pull-to-refresh list, driven by the category style and
 * name passed in the intent by ProductStoreyActivity. On first window focus it shows cached JSON
 * for that name and then requests page one. Pull-down resets the page and reloads, and pull-up
 * increments the page and appends. Each reply is parsed by showData into mProductList, the list
 * the adapter shares, and first-page data is cached under the category name. Tapping a row opens
 * ProductDetailActivity with that product's borrow id.
 */
package com.belnodex.wallet.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.MoreProductAdapter;
import com.belnodex.wallet.entity.Product;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品一二层界面
 * 
 */
public class ProductListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	private PullableListView mPullAndLoadListView;
	
	private String mProductType;
	private MoreProductAdapter mMoreProductAdapter;
	/**
	 * Zero-based page number sent as page_num; reset to 0 on refresh and incremented before each
	 * load-more request.
	 */
	private int page = 0;
	List<Product> mProductList;
	
	/**
	 * Ensures the cache display and first request happen once, since onWindowFocusChanged fires
	 * each time focus returns.
	 */
	private boolean mIsLode = false;
	String mProductName;
	
	private PullToRefreshLayout mRefreshLayout;

	private View mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);
		MainApplication.getApplication().addActivity(this);
		initViews();
	}

	private void initViews() {
		mProductList = new ArrayList<Product>();
		mProductName = getIntent().getStringExtra(ProductStoreyActivity.PRODUCT_STYLE_NAME);
		
		mTitleView = findViewById(R.id.rl_title_self);
		((TextView)mTitleView.findViewById(R.id.tv_title)).setText(mProductName);
		mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
		
		mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_listview);
		mRefreshLayout.setOnRefreshListener(this);

		mPullAndLoadListView = (PullableListView)findViewById(R.id.pullable_product_listview);
		mPullAndLoadListView.setCanPullUp(true);
		mPullAndLoadListView.setCanPullDown(true);
		mPullAndLoadListView.setOnItemClickListener(this);
		
		View footer = LayoutInflater.from(this).inflate(R.layout.layout_blank_footer, null, false);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AbsListView.LayoutParams.WRAP_CONTENT, getResources().getDisplayMetrics())));
		mPullAndLoadListView.addFooterView(footer);

		String productStyle = getIntent().getStringExtra(ProductStoreyActivity.PRODUCT_STYLE);
		// Maps the category style to the numeric fetch_borrow_type; for any other style
		// mProductType stays null and is appended to the URL as "null".
		if (TextUtils.equals(productStyle, "end")) {
			mProductType = "1";
		} else if (TextUtils.equals(productStyle, "tad")) {
			mProductType = "2"; 
		} else if (TextUtils.equals(productStyle, "tid")) {
			mProductType = "3";
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !mIsLode) {
			mIsLode = true;
			
			// Cached data is shown first so the list is filled before the network reply; the
			// page-one request then clears and replaces it.
			String productData = PreferenceUtil.getBestPlanData(this, mProductName);
			if (!TextUtils.isEmpty(productData)) {
				showData(productData);
			}
			
			myVolley(1);
			
		}
	}
	
	/**
	 * Appends and never clears, so callers wanting a fresh list must clear mProductList first, as
	 * the refresh path in myVolley does. Entries the parser returns as null are skipped. A JSON
	 * error stops parsing but keeps what was already added and still updates the adapter.
	 */
	final void showData(String result){
		if (!TextUtils.isEmpty(result)) {
			JSONArray array;
			try {
				array = NBSJSONArrayInstrumentation.init(result);
				for (int i = 0; i < array.length(); i++) {
					Product product = analyzeJsonStrToObject(array.getString(i));
					if (product != null) {
						mProductList.add(product);
					}
				}
			} catch (JSONException e) {
				ToastMaster.makeText(ProductListActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
			}
		
			// The adapter is created on the first data and later handed the same list, so the
			// ListView gets an adapter only once something was shown.
			if (mMoreProductAdapter == null) {
				mMoreProductAdapter = new MoreProductAdapter(this, mProductList);
				mPullAndLoadListView.setAdapter(mMoreProductAdapter);
			} else {
				mMoreProductAdapter.setList(mProductList);
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row is also clickable, so a tap past the last product is ignored here.
		if (position < mMoreProductAdapter.getCount()) {
			Intent intent = new Intent(this,
					ProductDetailActivity.class);
			intent.putExtra("borrowNid",
					((Product) mMoreProductAdapter.getItem(position)).product_nid);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	final void onLoad() {
		// Both the refresh and the load-more indicators are finished on every reply, since either
		// kind of request ends here.
		mRefreshLayout.refreshFinish(0);
		mRefreshLayout.loadmoreFinish(0);

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 0;
		myVolley(1);
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page ++;
		myVolley(2);
	}

	// pageIndex: 1 为刷新，2 为加载更多
	private void myVolley(final int pageIndex) {
		// Example: style "tad" on the first load-more gives
		// fetch_borrow_type=2&page_size=10&page_num=1 appended to the list URL.
		String url = Const.PRDOUCT_TAD_LIST + "?fetch_borrow_type="+mProductType+"&page_size=10&page_num=" + page;
		// A token is sent only while logged in; otherwise an empty string is passed.
		String tokenStr = (PreferenceUtil.getOnlineState(this))?PreferenceUtil.getUserToken(this):"";
		VolleySingleton.sendGetRequestString(
				ProductListActivity.this, url, tokenStr, mTitleView,
				new VolleySingleton.VolleyJsonCallback() {
					
					@Override
					public void onSuccess(JSONObject result) {
						if (ProductListActivity.this == null) {
							return;
						}
						
						onLoad();
						
						// A refresh reply empties the shared list before parsing, so refreshed
						// data replaces both the cached rows and earlier pages instead of being
						// appended to them.
						if (pageIndex == 1) {
							mProductList.clear();
							if (mMoreProductAdapter != null) {
								mMoreProductAdapter.setList(mProductList);
							}
						}

						try {
							String status = result.getString("status");
							// Any status other than "200" leaves the list as it is, which after a
							// refresh means empty.
							if (TextUtils.equals(status, "200")) {
								if (result.has("data") && !TextUtils.isEmpty(result.get("data").toString())) {
									String data = result.getString("data");
									showData(data);
									// Only first-page data is cached, so the cache holds page one
									// for this category name.
									if(pageIndex == 1){
										PreferenceUtil.saveBestPlanData(ProductListActivity.this, mProductName, data);
									}
								} else {
									Toast.makeText(ProductListActivity.this, 
											getResources().getString(R.string.more_wait), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							ToastMaster.makeText(ProductListActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
						} catch (WindowManager.BadTokenException e) {
						}
					}
				});

	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsLode = false;
	}
}
