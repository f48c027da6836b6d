/*
 * Shows the unlock screen for the current user's gesture pattern and chooses between unlocking and
 * forced logout. onCreate loads the stored pattern and the remaining-try count from preferences,
 * and each finished drawing reaches onPatternDetected, which compares it with the decoded pattern.
 * A match refills the count, clears HomeTabActivity.isLock and finishes with RESULT_OK after a
 * short delay through mHandler. A mismatch lowers the persisted count until it reaches zero, at
 * which point the stored pattern is wiped and login opens.
 */
package com.belnodex.wallet.gusturelock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.gusturelock.LockPatternView.Cell;
import com.belnodex.wallet.gusturelock.LockPatternView.OnPatternListener;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import java.util.List;

public class LockActivity extends Activity implements OnPatternListener {

	private LockPatternView mLockPatternView;
	private TextView mTvForgetGusturelock;
	private TextView mTvLockDesc;
	private String patternString;
	/**
	 * Decoded from patternString and compared with List.equals, so a drawing matches only with the
	 * same cells in the same order, as judged by Cell equality.
	 */
	private List<Cell> lockPattern;
	/**
	 * Used in the text of the lockout toast and to refill the tries after a successful unlock. The
	 * count that actually runs down is wrongTime,
	 * which is read from preferences.
	 */
	public static int MAX_TRY_TIMES = 5;
	private int wrongTime; // 剩余尝试次数
	private static final int MSG_UNLOCKED_SUCCESS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		patternString = PreferenceUtil.getUserLockPwd(LockActivity.this,
				PreferenceUtil.getUserName(LockActivity.this));
		// With no stored pattern the activity closes before any layout is set, so initView and the
		// try count are skipped and the view fields stay null.
		if (TextUtils.isEmpty(patternString)) {
			finish();
		} else {
			lockPattern = LockPatternView.stringToPattern(patternString);

			setContentView(R.layout.activity_lock);
			MainApplication.getApplication().addActivity(LockActivity.this);
			initView();
			// Read from preferences rather than reset, so wrong attempts keep counting across
			// restarts of this screen until a success refills them.
			wrongTime = PreferenceUtil.getGuestLockSurplusTime(this);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		mLockPatternView.setOnPatternListener(this);
		mTvLockDesc = (TextView) findViewById(R.id.tv_gusturelock_state);

		mTvForgetGusturelock = (TextView) findViewById(R.id.tv_gusturelock_forget);
		mTvForgetGusturelock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = getString(R.string.gusturelock_relogin_set_password);
				DialogUtil.confirmDialog(LockActivity.this, content, getString(R.string.showmsgdialog_ok),
						"", new OnClickDialogBtnListener() {

							@Override
							public void onOkClick() {
								// Forgetting the pattern logs the user out and blanks the stored
								// pattern, and the blank pattern makes the next LockActivity
								// finish at once in onCreate.
								Utils.doWhenOutLine(LockActivity.this);
								PreferenceUtil.saveUserLockPwd(LockActivity.this,
										PreferenceUtil.getUserName(LockActivity.this), "");
								Intent intent = new Intent(LockActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}

							@Override
							public void onCancelClick() {
							}
						}).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Consumes the back key so it cannot close the lock screen, while every other key gets the
	    // default handling.
	    if (keyCode==KeyEvent.KEYCODE_BACK) {  
	        return true;   
	    }  
		return super.onKeyDown(keyCode, event);  
	}  

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {

	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// Drawings of fewer than four cells are rejected in the Wrong style without using up a
		// try.
		if (pattern.size() < 4) {
			setTvLockDescRed();
			mTvLockDesc.setText(getString(R.string.gusturelock_retry));
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else if (pattern.equals(lockPattern)) {
			mTvLockDesc.setTextColor(getResources().getColor(
					R.color.gusturelock_blue));
			mTvLockDesc.setText(getString(R.string.gusturelock_success));
			HomeTabActivity.isLock = false;
			wrongTime = MAX_TRY_TIMES;
			PreferenceUtil.saveGuestLockSurplusTime(this, wrongTime);
			Message msg = new Message();
			msg.what = MSG_UNLOCKED_SUCCESS;
			// Delayed 800 ms so the success text is seen before mHandler closes the screen.
			mHandler.sendMessageDelayed(msg, 800);
		} else {
			// The lowered count is saved before branching, so closing the app partway through
			// keeps the loss. For example, starting from 5, wrong drawings leave 4, 3, 2 and 1,
			// and the fifth reaches 0 and logs out; a stored count of 1 or less logs out on the
			// first miss.
			wrongTime--;
			PreferenceUtil.saveGuestLockSurplusTime(this, wrongTime);
			if (wrongTime > 0) {
				String desc = String.format(
						getResources().getString(R.string.gusturelock_wrong),
						wrongTime);
				setTvLockDescRed();
				mTvLockDesc.setText(desc);
				mLockPatternView
						.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				mLockPatternView.clearPattern();
			} else {
				// With no tries left the user is marked offline and the pattern is blanked, so a
				// later LockActivity closes straight away.
				PreferenceUtil.setOnlineState(LockActivity.this, false);
				PreferenceUtil.saveUserLockPwd(LockActivity.this,
						PreferenceUtil.getUserName(LockActivity.this), "");
				startActivity(new Intent(LockActivity.this, LoginActivity.class));
				finish();
				ToastMaster.makeText(
						LockActivity.this,
						String.format(
								getString(R.string.gusturelock_fail_five_times),
								MAX_TRY_TIMES), Toast.LENGTH_LONG);
			}
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UNLOCKED_SUCCESS:
				setResult(RESULT_OK);
				finish();
				break;
			}
		};
	};

	private void setTvLockDescRed() {
		mTvLockDesc.setTextColor(Color.rgb(238, 57, 57));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
