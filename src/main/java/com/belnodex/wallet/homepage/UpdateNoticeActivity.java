/*
 * Shows an update notice with an optional remote image and lets the user either close it or start
 * downloading the new app version. onCreate reads the image URL and force flag from the intent
 * extras. initViews uses them to load the image and to decide whether the notice may be dismissed.
 * That decision, kept in isBackPressed, controls both the close click and the Back key. In forced
 * mode the close icon is hidden, and Back calls the application's AppExit instead of returning
 * RESULT_OK to the caller.
 */
package com.belnodex.wallet.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.VolleySingleton;

public class UpdateNoticeActivity extends BaseActivity implements View.OnClickListener {
	public static final String  NOTICE_IMG_URL = "notice_img_url";
	public static final String UPDATE_IS_FORCE = "update_is_force";
	
	private String imgUrl;
	private String isForce;
	
	private ImageView mIvNoticePic;
	private ImageView  mIvClose;
	private Button     mBtnUpgrade;
	
	/**
	 * True by default; set to false only when the force extra equals "1", which makes the notice
	 * non-dismissible.
	 */
	private boolean  isBackPressed = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_notice);
		MainApplication.getApplication().addActivity(this);
		
		imgUrl = getIntent().getStringExtra(NOTICE_IMG_URL);
		isForce = getIntent().getStringExtra(UPDATE_IS_FORCE);
		
		initViews();
	}

	private void initViews() {
		mIvNoticePic = (ImageView) findViewById(R.id.iv_notice);
		mIvClose     = (ImageView) findViewById(R.id.iv_close);
		mBtnUpgrade  = (Button)findViewById(R.id.btn_update);
		
		// Skips loading when the URL is null, empty or the literal "url"; the default notice
		// drawable serves as both the placeholder and the error image.
		if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals(imgUrl, "url")) { 
			VolleySingleton.getVolleySingleton(this).imageLoader(imgUrl, mIvNoticePic, R.drawable.img_default_notice, R.drawable.img_default_notice);
		}
		
		mIvClose.setOnClickListener(this);
		mBtnUpgrade.setOnClickListener(this);
		
		if (TextUtils.equals(isForce, "1")) {
			mIvClose.setVisibility(View.GONE);
			isBackPressed = false;
		} else {
			mIvClose.setVisibility(View.VISIBLE);
			isBackPressed = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			// RESULT_OK is reported only when dismissal is allowed, but the screen finishes either
			// way.
			if (isBackPressed) {
				setResult(RESULT_OK);
			}
			UpdateNoticeActivity.this.finish();
			break;
		case R.id.btn_update:
			downloadNewApk();
			break;
		default:
			break;
		}
	}
	
	private void downloadNewApk() {
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// With auto-popup off, no dialog is shown, so this listener decides: status 0 with a
		// non-null response starts the download directly, and any other status is ignored.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

		        switch (updateStatus) {
		        case 0: // update available
		        	if (updateInfo != null) {
		        		UmengUpdateAgent.startDownload(UpdateNoticeActivity.this, updateInfo);
		        	}
					break;
		        default:
		            break;
		        }
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnVal = true;
		// Back is always consumed (returns true) in both modes; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isBackPressed) {
				MainApplication.getApplication().AppExit();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		} else {
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}
	
}
