/*
 * Home-tab fragment that sets the shared title bar text and shows the commonweal page from
 * Const.TAB_COMMONWEAL in a WebView. It keeps no state, so every call to onCreateView inflates a
 * new view and loads the page again.
 */
package com.belnodex.wallet.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.utils.Const;

/**
 * 主页-品牌：品牌公益页面
 */
public class BrandPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_page, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.iv_home_titlename);
        tvTitle.setText(getString(R.string.home_tab_fourth));
        WebView webView = (WebView) view.findViewById(R.id.wv_brand);
        // With no WebViewClient set, a WebView hands link clicks to another app such as a browser;
        // a plain client keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Const.TAB_COMMONWEAL);
        return view;
    }
}
