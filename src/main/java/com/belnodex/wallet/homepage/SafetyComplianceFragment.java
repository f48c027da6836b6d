/*
 * Shows a fixed three-row list of safety and compliance entries inside a host that coordinates
 * scrolling with a header. onAttach requires the host to implement ScrollableFragmentListener. The
 * fragment reports itself to that listener under index 1 when created and when detached.
 * isViewBeingDragged lets the host ask whether the list is being dragged. Tapping row 1 opens the
 * product file screen with the host's product, row 2 opens a web page about safety, and row 0 does
 * nothing.
 */
package com.belnodex.wallet.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.DetailInfoAdapter;
import com.belnodex.wallet.publicuse.ShowWebProtocolActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.widget.viewpagerheaderscroll.delegate.AbsListViewDelegate;
import com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ScrollableFragmentListener;
import com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ScrollableListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全合规信息列表
 *
 */
public class SafetyComplianceFragment extends Fragment implements
        AdapterView.OnItemClickListener, ScrollableListener {

    private DetailInfoAdapter mAdapter;
    /**
     * Set in onAttach, which runs before onCreate, and cleared in onDetach only after the detach
     * notice has been sent.
     */
    private ScrollableFragmentListener mListener;
    private ListView mLvShowData;
    /**
     * Performs the drag check against mLvShowData on behalf of isViewBeingDragged.
     */
    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通知宿主界面当前页面已加载
        if (mListener != null) {
            // Index 1 identifies this page to the host; onDetach passes the same index.
            mListener.onFragmentAttached(this, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safety_compliance,
                container, false);
        mLvShowData = (ListView) view.findViewById(R.id.ll_safety_data);
        mLvShowData.setOnItemClickListener(this);
        initData();
        return view;
    }

    /**
     * The left column holds empty strings, so each row shows only its right-hand label. The order
     * of the right-hand entries fixes the positions onItemClick switches on. The else branch
     * reattaches an adapter kept from an earlier view, because onCreateView creates a new ListView
     * each time.
     */
    private void initData() {
        List<String> mListLeft = new ArrayList<String>();
        List<String> mListRight = new ArrayList<String>();
        mListLeft.add("");
        mListLeft.add("");
        mListLeft.add("");
        mListRight.add(getString(R.string.safe_two));
        mListRight.add(getString(R.string.detail_document));
        mListRight.add(getString(R.string.safe_three));

        if (mAdapter == null) {
            mAdapter = new DetailInfoAdapter(getActivity(), mListLeft, mListRight);
            mLvShowData.setAdapter(mAdapter);
        } else {
            mLvShowData.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (mLvShowData.getAdapter() != null) {
            switch (position) {
                case 1:
                    Intent intent = new Intent(getActivity(), WCProductFileActivity.class);
                    // Casts the host to WCProductDetailActivity to pass along its product, so this
                    // row only works inside that activity.
                    intent.putExtra("product_info", ((WCProductDetailActivity) getActivity()).mProduct);
                    startActivity(intent);
                    break;
                case 2:
                    // Records an analytics event before the safety page opens.
                    UmengUtils.statisUserEvent("anquan_baozhang_detail");
                    intent = new Intent(getActivity(), ShowWebProtocolActivity.class);
                    intent.putExtra("titleName", getString(R.string.about_safe));
                    intent.putExtra("url", Const.ABOUT_SAFE);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ScrollableFragmentListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the host's name, so a host that lacks the interface fails at attach
            // time rather than at the first callback.
            throw new ClassCastException(activity.toString()
                    + " must implement ScrollableFragmentListener");
        }
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        // Relies on mLvShowData, which is only set once onCreateView has run.
        return mAbsListViewDelegate.isViewBeingDragged(event, mLvShowData);
    }

    @Override
    public void onDetach() {
        if (mListener != null) {
            mListener.onFragmentDetached(this, 1);
        }
        // The detach notice goes out before the listener is dropped, so the host still hears about
        // it.
        super.onDetach();
        mListener = null;
    }

}
