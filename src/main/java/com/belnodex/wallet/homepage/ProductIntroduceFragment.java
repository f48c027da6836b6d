/*
 * Shows a product's details as label/value rows and passes the same product to the host activity
 * for its top area. lazyLoad sends the detail request at most once, and only when there is a
 * product id. A successful response is parsed by BaseActivity.analyzedWCJsonToObject into
 * mProductInfo. showData then fills two parallel lists, names and values, that DetailInfoAdapter
 * reads. The host must implement ScrollableFragmentListener and be a WCProductDetailActivity; the
 * fragment registers under index 0.
 */
package com.belnodex.wallet.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.DetailInfoAdapter;
import com.belnodex.wallet.entity.WCProductInfo;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.viewpagerheaderscroll.delegate.AbsListViewDelegate;
import com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ScrollableFragmentListener;
import com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ScrollableListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体项目详情，显示产品等信息，显示在viewPager里面 Fragment里的fragment，判断是否展示Detail的数据
 */
public class ProductIntroduceFragment extends BaseFragment implements ScrollableListener {

    /**
     * Stays null until a detail response is parsed into a non-null object.
     */
    WCProductInfo mProductInfo;
    private ScrollableFragmentListener mListener;
    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();
    private String mProductId;
    /**
     * Set before the request is sent, so later lazyLoad calls do not retry even if the request
     * fails.
     */
    private boolean mIsLoad = false;    //避免多次加载
    /**
     * Written by showData from mProductInfo.flag, or the string "null" when there is no product;
     * it picks the row layout.
     */
    public String flag;

    private ListView mLvShowData;
    /**
     * Parallel to mListData: entry i of one labels entry i of the other, so both must be filled in
     * the same order.
     */
    private List<String> mListName;
    private List<String> mListData;
    private DetailInfoAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != mListener) {
            mListener.onFragmentAttached(this, 0);
        }

        mProductId = getArguments().getString("product_id");
        mListName = new ArrayList<>();
        mListData = new ArrayList<>();
        // Built before the view exists so onCreateView can bind it right away, while still empty.
        mAdapter = new DetailInfoAdapter(getActivity(), mListName, mListData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_introduce, container, false);
        mLvShowData = (ListView) rootView.findViewById(R.id.ll_product_introduce);
        mLvShowData.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    protected void lazyLoad() { // 当user进入此页面可见时，加载数据
        // Needs a non-empty product id; on the first call that has one, mIsLoad is set and the
        // request goes out.
        if (!mIsLoad && !TextUtils.isEmpty(mProductId)) {
            mIsLoad = true;
            loadDetailDataVolley();
        }
    }

    /**
     * 发送网络请求，取得详情
     */
    private void loadDetailDataVolley() {
        // 请求地址
        String mUrl = Const.PRODUCT_DETAIL_WC + mProductId;
        // Only onSuccess is overridden here, so on a failed request this fragment does nothing and
        // the list stays empty.
        VolleySingleton.sendGetRequestString(getActivity(), mUrl, null, null, new VolleySingleton.VolleyJsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {

                // A response that arrives after detach is dropped, so getActivity and getString
                // below are called only while attached.
                if (response != null && ProductIntroduceFragment.this.isAdded()) { //isAdded()：这个fragment是否依附于Activity方法
                    try {
                        mProductInfo = BaseActivity.analyzedWCJsonToObject(response);
                        if (mProductInfo == null) {
                            ToastMaster.makeText(getActivity(), "详情返回数据为空", Toast.LENGTH_LONG);
                        } else {
                            showData(); // Fragment加载调用
                            // 给WCProductDetailActivity数据赋值，1.获取WCProductDetailActivity，2.使用WCProductDetailActivity来调用
                            WCProductDetailActivity activity = (WCProductDetailActivity) getActivity();
                            // The cast above assumes the host is WCProductDetailActivity; it is
                            // not guarded, and any other host throws ClassCastException here.
                            activity.showDetailTopData(mProductInfo);
                        }
                    } catch (JSONException e) {
                        ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
                    } catch (WindowManager.BadTokenException e) {
                    }
                }
            }
        });
    }

    // 显示在界面本身
    final void showData() {
        // showData is only called with a non-null product, so flag normally comes from the
        // response; a missing flag is treated like "null".
        if (mProductInfo == null) {
            flag = "null";
        } else {
            flag = mProductInfo.flag;
        }

        // Layout by flag: empty or "null" with subflag "3" gives 7 rows without a borrower, any
        // other subflag gives 8 rows, and flag "2" gives 8 rows. Any other flag adds no rows, so
        // the list stays empty.
        if (TextUtils.isEmpty(flag) || TextUtils.equals(flag, "null")) { // 直投：包括两种转让和正常直投
            if (TextUtils.equals(mProductInfo.subflag, "3")) { // 转让
                mListName.add(getString(R.string.profile_project_overview));
                mListName.add(getString(R.string.profile_borrowing_type));
                mListName.add(getString(R.string.profile_project_introduction));
                mListName.add(getString(R.string.profile_loan));
                mListName.add(getString(R.string.profile_limit_time));
                mListName.add(getString(R.string.profile_interest_rate));
                mListName.add(getString(R.string.profile_means));
            } else { // 其他类型
                mListName.add(getString(R.string.profile_project_overview));
                mListName.add(getString(R.string.profile_borrowing_type));
                mListName.add(getString(R.string.profile_borrowing_purpose));
                mListName.add(getString(R.string.profile_loan));
                mListName.add(getString(R.string.profile_limit_time));
                mListName.add(getString(R.string.profile_interest_rate));
                mListName.add(getString(R.string.profile_means));
                mListName.add(getString(R.string.profile_borrower));
            }
        } else if (TextUtils.equals(flag, "2")) {  // 股票质押
            mListName.add(getString(R.string.profile_project_overview));
            mListName.add(getString(R.string.profile_borrowing_type));
            mListName.add(getString(R.string.profile_borrowing_purpose));
            mListName.add(getString(R.string.profile_loan));
            mListName.add(getString(R.string.profile_limit_time));
            mListName.add(getString(R.string.profile_interest_rate));
            mListName.add(getString(R.string.profile_means));
            mListName.add(getString(R.string.profile_borrower));
        }

        // Values follow the same branches and order as the labels above, so each label lines up
        // with its value by index, for example 7 and 7 when subflag is "3".
        if (mProductInfo != null) {
            if (TextUtils.isEmpty(flag) || TextUtils.equals(flag, "null")) {//直投：包括两种转让和正常直投
                if (TextUtils.equals(mProductInfo.subflag, "3")) {  //转让
                    mListData.add(mProductInfo.borrow_contents);
                    mListData.add(getString(R.string.profile_transfer));
                    mListData.add(mProductInfo.borrow_introduction);
                    mListData.add(Utils.NumTwoFormat(mProductInfo.account) + getString(R.string.profile_amount_unit));
                    // Here the period is shown as it is, while the other two branches append
                    // R.string.profile_data_unit.
                    mListData.add(mProductInfo.period_lang);
                    mListData.add(Utils.NumTwoFormat(mProductInfo.borrow_apr) + "%");
                    mListData.add(getString(R.string.profile_repayment));
                } else { // 其他类型
                    mListData.add(mProductInfo.borrow_contents);
                    mListData.add(getString(R.string.profile_mortgage));
                    mListData.add(mProductInfo.borrow_use);
                    mListData.add(Utils.NumTwoFormat(mProductInfo.account) + getString(R.string.profile_amount_unit));
                    mListData.add(mProductInfo.period_lang + getString(R.string.profile_data_unit));
                    mListData.add(Utils.NumTwoFormat(mProductInfo.borrow_apr) + "%");
                    mListData.add(getString(R.string.profile_repayment));
                    mListData.add(borrower());
                }
            } else if (TextUtils.equals(flag, "2")) { // 股票质押
                mListData.add(mProductInfo.borrow_contents);
                mListData.add(getString(R.string.profile_stock_pledge));
                mListData.add(mProductInfo.borrow_use);
                mListData.add(Utils.NumTwoFormat(mProductInfo.account) + getString(R.string.profile_amount_unit));
                mListData.add(mProductInfo.period_lang + getString(R.string.profile_data_unit));
                mListData.add(Utils.NumTwoFormat(mProductInfo.borrow_apr) + "%");
                mListData.add(getString(R.string.profile_repayment));
                mListData.add(borrower());
            }
        }

        // Rows are appended, not replaced; mIsLoad keeps this to one run per fragment instance, so
        // rows are not doubled.
        if (mAdapter == null) {
            mAdapter = new DetailInfoAdapter(getActivity(), mListName, mListData);
            mLvShowData.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    // 显示借款人
    private String borrower() {
        // Returns "" when realname is empty or null. Otherwise it takes the first character plus a
        // title: for realname "Abc", with borrower_gender equal to the profile_male string, the
        // result is "A" + profile_gentleman; any other gender value gives "A" + profile_lady.
        return TextUtils.isEmpty(mProductInfo.realname) ? ""
                : mProductInfo.realname.substring(0, 1)
                + (TextUtils.equals(mProductInfo.borrower_gender, getString(R.string.profile_male)) ?
                getString(R.string.profile_gentleman) : getString(R.string.profile_lady));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Runs before onCreate, which then registers through this listener.
            mListener = (ScrollableFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ScrollableFragmentListener");
        }
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {// 判断该view是否能滑动,这里是listView
        return mAbsListViewDelegate.isViewBeingDragged(event, mLvShowData);
    }

    @Override
    public void onDetach() {
        if (mListener != null) {// Activity和Fragment通信，Activity拿到Fragment的引用
            // Same index 0 used when registering in onCreate.
            mListener.onFragmentDetached(this, 0);
        }
        super.onDetach();
        mListener = null;
    }
}
