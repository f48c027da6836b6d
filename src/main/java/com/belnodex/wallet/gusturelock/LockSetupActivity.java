/*
 * Runs a two-draw setup of the gesture pattern. The first accepted drawing is kept in
 * choosePattern and the second must equal it, after which the encoded pattern is saved for the
 * current user. The step field records progress, and onPatternStart and updateView act on it. A
 * mismatch sets STEP_4, and the start of the next drawing drops back to STEP_1. The activity
 * finishes after saving unless it was started with go_crowdfunding set.
 */
package com.belnodex.wallet.gusturelock;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.gusturelock.LockPatternView.Cell;
import com.belnodex.wallet.gusturelock.LockPatternView.OnPatternListener;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends Activity implements OnPatternListener {

	private String spfLockPattern;
	private LockPatternView mLockPatternView;
	private TextView mTvLockDesc;
	private static final int MIN_LOCK_PATTERN_SIZE = 4;
	/** 第一次设置手势密码或忘记手势密码重新设置 **/
	private static final int STEP_1 = 1;
	/** 第一次绘制完成，等待再次确认 **/
	private static final int STEP_2 = 2;
	/** 第二次确认 **/
	private static final int STEP_3 = 3;
	/** 第二次确认的手势错误,提示二次确认错误，下次绘制时回到第一步 **/
	private static final int STEP_4 = 4;
	private int step;
	private List<Cell> choosePattern; // 选择的手势
	private boolean mToCrowdfunding;// 此类由跟投跳转而来的标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);

		mToCrowdfunding = getIntent().getBooleanExtra("go_crowdfunding",
				false);
		LogUtils.logD("statusInfo", "LockSetupActivity  mToCrowdfunding = " + mToCrowdfunding);
		initView();
		// Entering STEP_1 through updateView clears the board and enables input for the first
		// drawing.
		step = STEP_1;
		updateView();
	}

	private void initView() {
		mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		mLockPatternView.setOnPatternListener(this);
		mTvLockDesc = (TextView) findViewById(R.id.tv_gusturelock_state);
	}

	private void updateView() {
		switch (step) {
		case STEP_1:
			// Clearing choosePattern is what makes onPatternDetected treat the next drawing as a
			// new first pattern.
			choosePattern = null;
			mLockPatternView.clearPattern();
			mLockPatternView.enableInput();
			break;
		case STEP_2:
			mLockPatternView.clearPattern();
			mLockPatternView.enableInput();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// Short drawings change no state, so during confirmation the kept first pattern still
		// waits for a match.
		if (pattern.size() < MIN_LOCK_PATTERN_SIZE) {
			setTvLockDescRed();
			mTvLockDesc.setText(getString(R.string.gusturelock_retry));
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else {
			if (choosePattern == null) {
				// Stored as a copy, so later changes to the list passed in cannot alter the kept
				// first pattern.
				choosePattern = new ArrayList<Cell>(pattern);
				step = STEP_2;
				mTvLockDesc
						.setText(getString(R.string.gusturelock_confirm_again));
				updateView();
			} else {
				if (choosePattern.equals(pattern)) {
					PreferenceUtil.saveUserLockPwd(LockSetupActivity.this,
							PreferenceUtil.getUserName(LockSetupActivity.this),
							LockPatternView.patternToString(choosePattern));
					// When launched with go_crowdfunding, the pattern is saved but the screen
					// stays open and nothing further happens here.
					if (!mToCrowdfunding){
						finish();
					}
				} else {
					setTvLockDescRed();
					mTvLockDesc
							.setText(getString(R.string.gusturelock_confirm_false));
					mLockPatternView
							.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					// choosePattern is kept for now, and the reset to STEP_1 happens when the next
					// drawing starts.
					step = STEP_4;
				}
			}
		}
	}

	@Override
	public void onPatternStart() {
		setTvLockDescBlue();
		// In STEP_2 only the color changes, so the current prompt stays.
		if (step == STEP_1 || step == STEP_3) {
			mTvLockDesc.setText(getString(R.string.gusturelock_tips));
		} else if (step == STEP_4) {
			step = STEP_1;
			updateView();
		}
	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {

	}

	private void setTvLockDescRed() {
		mTvLockDesc.setTextColor(Color.rgb(238, 57, 57));
	}

	private void setTvLockDescBlue() {
		mTvLockDesc.setTextColor(Color.rgb(0, 170, 255));
	}

	/*---------------------友盟统计---------------------*/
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
