/*
 * Shows one or two document images for a product passed in the launching intent, and opens a
 * full-size view when one is tapped. onCreate reads the serialized product under "product_info"
 * before building the views. initViews picks one or two images by the product's flag, runs each
 * URL through formatUrl, and keeps the results in mUrlTop and mUrlBottom. onClick then hands that
 * same URL to ShowBigImageActivity under "ImgUrl".
 */
package com.belnodex.wallet.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.WCProductInfo;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.VolleySingleton;

public class WCProductFileActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvFileTop;
	private ImageView mIvFileBottom;

	private TextView mTvTitleTop;
	private TextView mTvTitleBottom;

	private WCProductInfo mInfo;
	private String mUrlTop;
	private String mUrlBottom;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wc_product_file);
		MainApplication.getApplication().addActivity(this);
		// This must run before initViews, which reads mInfo.flag without a check, so launching
		// without a "product_info" extra fails there.
		mInfo = (WCProductInfo) getIntent().getSerializableExtra("product_info");

		initViews();
	}

	private void initViews() {
		View mFileTitle = findViewById(R.id.title_file);
		mFileTitle.findViewById(R.id.btn_back).setOnClickListener(this);
		TextView mTvTitle = (TextView) mFileTitle.findViewById(R.id.tv_title);
		mTvTitle.setText(getString(R.string.detail_document));

		mIvFileTop =(ImageView) findViewById(R.id.iv_top);
		mIvFileTop.setOnClickListener(this);
		mIvFileBottom = (ImageView) findViewById(R.id.iv_bottom);
		mIvFileBottom.setOnClickListener(this);
		mTvTitleTop = (TextView) findViewById(R.id.tv_title_top);
		mTvTitleBottom = (TextView) findViewById(R.id.tv_title_bottom);

		// TextUtils.equals returns false for a null flag, so only the exact value "2" gets the
		// single-image layout; any other flag, null included, gets two images.
		if (TextUtils.equals(mInfo.flag, "2")) {
			mTvTitleTop.setText("借款协议");
			mUrlTop = formatUrl(mInfo.borrow_pawn_app_url);
			VolleySingleton.getVolleySingleton(MainApplication.getApplication().getApplicationContext()).imageLoader(mUrlTop, mIvFileTop, 0, 0);
			// INVISIBLE rather than GONE keeps the hidden row's space in the layout; mUrlBottom
			// stays null in this branch.
			mTvTitleBottom.setVisibility(View.INVISIBLE);
			mIvFileBottom.setVisibility(View.INVISIBLE);
		} else {
			mTvTitleTop.setText("权证");
			mTvTitleBottom.setText("借款合同");
			mUrlTop = formatUrl(mInfo.borrow_pawn_app_url);
			mUrlBottom = formatUrl(mInfo.borrow_pawn_formalities_url);
			VolleySingleton.getVolleySingleton(MainApplication.getApplication().getApplicationContext()).imageLoader(mUrlTop, mIvFileTop, 0, 0);
			VolleySingleton.getVolleySingleton(MainApplication.getApplication().getApplicationContext()).imageLoader(mUrlBottom, mIvFileBottom, 0, 0);
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_top:
			Intent topIntent = new Intent(WCProductFileActivity.this, ShowBigImageActivity.class);
			// The URL passed on is the already rewritten one, so the full-size view loads the same
			// image as the thumbnail.
			topIntent.putExtra("ImgUrl", mUrlTop);
			startActivity(topIntent);
			break;
		case R.id.iv_bottom:
			Intent bottomIntent = new Intent(WCProductFileActivity.this, ShowBigImageActivity.class);
			bottomIntent.putExtra("ImgUrl", mUrlBottom);
			startActivity(bottomIntent);
		default:
			break;
		}
	}

	// Rewrites image URLs from the old image host to the current CDN host
	private String formatUrl(String url) {
		// Null, empty or non-"http" values come back unchanged, and replace swaps every occurrence
		// of the old host anywhere in the string.
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			return url.replace("files.legacy-cdn.example", "cdn.example");
		} else {
			return url;
		}
	}
}
