/*
 * Shows all products grouped by category in a pull-to-refresh expandable list, and routes taps to
 * a category list or a product detail screen. On first focus it shows cached JSON and requests
 * fresh data. Each reply goes through showData, which rebuilds the group list and the parallel
 * child lists via getListData before the raw data is cached. Group index i in mGroupList matches
 * child list i in mChildList because both are added together. A group tap opens
 * ProductListActivity with the group's type and name, and a child tap opens ProductDetailActivity
 * unless the row is the empty placeholder.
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
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.ProductStoreyAdapter;
import com.belnodex.wallet.entity.Product;
import com.belnodex.wallet.entity.ProductGroupInfo;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品分类界面
 */
public class ProductStoreyActivity extends BaseActivity implements View.OnClickListener,
	ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
	PullToRefreshLayout.OnRefreshListener {

	// 点击的是产品分类名称
	public static final String PRODUCT_STYLE_NAME = "product_style_name";
	// 一级所对应的type，
	public static final String PRODUCT_STYLE = "product_style";

	// 网络请求返回成功时返回空数组时显示的判断标识
	public static final String EMPTY_PRODUCT_NAME = "empty_product";
	
	private static final int LOAD_ALLTYPE_REQUEST = 0X213;

	/**
	 * Guards the one-time cache display and request, since onWindowFocusChanged runs each time
	 * focus returns.
	 */
	private boolean mIsLoadList = false; // 列表是否开始加载

	PullToRefreshLayout mRefreshLayout;
	private PullableExpandableListView mExpandableListView;
	private ProductStoreyAdapter mProductAdapter;

	private List<ProductGroupInfo> mGroupList; // 组名list
	/**
	 * Each element is one of mEndList, mTadList or mTidList itself, so filling those lists fills
	 * the adapter's children.
	 */
	private List<List<Product>> mChildList; // 子列表数据
	// 最终页面显示的列表数据
	private List<Product> mEndList, mTadList, mTidList;

	private RelativeLayout mTitleView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_alltype);
		MainApplication.getApplication().addActivity(this);

		mGroupList = new ArrayList<ProductGroupInfo>();
		mEndList = new ArrayList<Product>();
		mTadList = new ArrayList<Product>();
		mTidList = new ArrayList<Product>();
		mChildList = new ArrayList<List<Product>>();

		initViews();
	}

	private void initViews() {

		mTitleView = (RelativeLayout) findViewById(R.id.titelebar_best);
		((TextView) mTitleView.findViewById(R.id.tv_title)).setText(getIntent()
				.getStringExtra("title_name"));
		findViewById(R.id.btn_back).setOnClickListener(this);

		mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mRefreshLayout.setOnRefreshListener(this);

		mExpandableListView = (PullableExpandableListView) findViewById(R.id.explanlv);
		mExpandableListView.setCanPullDown(true);
		// Pull-up is off, so only pull-down refresh reaches this activity's listener and all data
		// arrives in one request.
		mExpandableListView.setCanPullUp(false);

		mExpandableListView.setOnGroupClickListener(this);
		mExpandableListView.setOnChildClickListener(this);

		View footer = LayoutInflater.from(this).inflate(R.layout.layout_blank_footer, null, false);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AbsListView.LayoutParams.WRAP_CONTENT, getResources().getDisplayMetrics())));
		mExpandableListView.addFooterView(footer);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !mIsLoadList) {
			mIsLoadList = true;
			
			// 首先获取缓存，然后刷新列表数据
			String productData = PreferenceUtil.getProductData(this);
			if (!TextUtils.isEmpty(productData)) {
				showData(productData);
			}
			
			loadDataVolley();
			
		}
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

	private void loadDataVolley() { 
		// The token is sent whether or not the user is logged in.
		VolleySingleton.sendGetRequestString(this, Const.GET_ALL_PRODUCT,
				PreferenceUtil.getUserToken(this), mTitleView,
				new VolleySingleton.VolleyJsonCallback() {

					@Override
					public void onSuccess(JSONObject result) {
						if (mRefreshLayout.isShown()) {
							mRefreshLayout.refreshFinish(0);
						}
						try {
							if (!TextUtils.isEmpty(!(result instanceof JSONObject) ? result.toString()
									: NBSJSONObjectInstrumentation.toString(result))) {
								String status = result.getString("status");
								// Its value is not kept, but a reply without "message" throws
								// here; the reply is then reported as a data error and is neither
								// shown nor cached.
								result.getString("message");
								// Only a "200" reply is shown and cached; other statuses keep the
								// current list.
								if (TextUtils.equals(status, "200")) {
									String data = result.getString("data");
									showData(data);
									PreferenceUtil.saveProductData(ProductStoreyActivity.this, data);
								}
							}
						} catch (JSONException e) {
							ToastMaster.makeText(ProductStoreyActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
						} catch (WindowManager.BadTokenException e) {
						}
					}

				});
	}

	final void showData(String  result) {
		try {
			// Every list is cleared before parsing, so each call rebuilds the groups from scratch
			// instead of appending. The child lists are the same objects, cleared in place.
			if (mGroupList.size() > 0) mGroupList.clear();
			if (mEndList.size() > 0) mEndList.clear();
			if (mTadList.size() > 0) mTadList.clear();
			if (mTidList.size() > 0) mTidList.clear();
			if (mChildList.size() > 0) mChildList.clear();

			JSONArray jarray = NBSJSONArrayInstrumentation.init(result);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject object = jarray.getJSONObject(i);
				String name = "", type = "";
				if (object.has("name")) name = object.getString("name");
				if (object.has("type")) type = object.getString("type");

				// Entries of type "current_deposit" add their products to mTadList without a group
				// of their own, so they appear only if a "tad" group exists. Any other type is
				// ignored.
				if (TextUtils.equals(type, "tad")) {
					getListData("tad", name, object, mTadList, true);

				} else if (TextUtils.equals(type, "current_deposit")) {
					// 归入 tad 列表，不单独建组
					getListData("tad", name, object, mTadList, false);
				
				} else if (TextUtils.equals(type, "end")) {
					getListData("end", name, object, mEndList, true);
				
				} else if (TextUtils.equals(type, "tid")) {
					getListData("tid", name, object, mTidList, true);
				
				}
			}
		} catch (JSONException e) {
			ToastMaster.makeText(ProductStoreyActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
	
		}

		if (mProductAdapter == null) {
			mProductAdapter = new ProductStoreyAdapter(ProductStoreyActivity.this, mGroupList,
					mChildList);
			mExpandableListView.setAdapter(mProductAdapter);
		} else {
			// The adapter keeps receiving the same list objects; setData passes them again after
			// each rebuild.
			mProductAdapter.setData(mGroupList, mChildList);
		}

		int groupSize = mGroupList.size();
		if (groupSize > 0) {
			// Every group is expanded so products show without opening groups, since a group tap
			// navigates away instead of toggling.
			for (int x = 0; x < groupSize; x++) {
				mExpandableListView.expandGroup(x);
			}
		}

	}

	// 解析数据
	private void getListData(String type, String name, JSONObject jobj,
			List<Product> dataList, boolean isAdd) {
		// Any exception from here on is swallowed, ending this entry while keeping the products
		// already added.
		try {
			// A group is created only when a name is present, and each list gets one group, so
			// mGroupList and mChildList stay in step.
			boolean isNewList = true;
			for (List<Product> list : mChildList) {
				// Matching is by list identity, so a second entry of the same type adds its
				// products to the existing group instead of creating another.
				if (list == dataList) isNewList = false;
			}
			if (isAdd && !TextUtils.isEmpty(name) && isNewList) {
				ProductGroupInfo info = new ProductGroupInfo();
				info.name = name;
				info.type = type;
				mGroupList.add(info);
				mChildList.add(dataList);
			}

			JSONArray jsonArray;
			if (jobj.has("list")) {
				jsonArray = jobj.getJSONArray("list");
			} else {
				jsonArray = new JSONArray();
			}

			// With no "list" key the array is empty and the entry is handled as an empty group.
			int length = jsonArray.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					Product product = analyzeJsonStrToObject(jsonArray.getString(i));
					if (product != null) {
						dataList.add(product);
					}
				}
			} else {
				// 判断每组中的数据是否为空，空的话显示暂无数据
				if (dataList.size() > 0) return;

				Product product = new Product();
				product.name = EMPTY_PRODUCT_NAME;
				dataList.add(product);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		Product info = mChildList.get(groupPosition).get(childPosition);
		// The placeholder row returns false, so the tap is not consumed and opens nothing.
		if (TextUtils.equals(info.name, EMPTY_PRODUCT_NAME)) {
			return false;

		} else {
			Intent intent = new Intent(ProductStoreyActivity.this,
					ProductDetailActivity.class);
			intent.putExtra("borrowNid", info.product_nid);
			startActivity(intent);
			return true;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the tap, so the group does not collapse. The group's type is
		// what ProductListActivity maps to its fetch_borrow_type.
		Intent intent = new Intent(ProductStoreyActivity.this,
				ProductListActivity.class);

		// 发送的时候是根据type区分请求的列表数据
		String type = mGroupList.get(groupPosition).type;
		if (TextUtils.equals(type, "tad")) {
		} else if (TextUtils.equals(type, "end")) {
		}

		intent.putExtra(PRODUCT_STYLE, mGroupList.get(groupPosition).type);
		intent.putExtra(PRODUCT_STYLE_NAME, mGroupList.get(groupPosition).name);
		startActivity(intent);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsLoadList = false;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh reissues the full request, and showData then rebuilds everything from the
		// reply.
		loadDataVolley();
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

}
