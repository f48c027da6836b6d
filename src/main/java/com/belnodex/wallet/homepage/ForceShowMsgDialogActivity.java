/*
 * Shows a list of pushed user messages one at a time, with previous and next paging and a toggle
 * that marks the current message as not to be shown again. The list arrives as a serializable
 * intent extra. onCreate reads it and shows the first entry, showMsg binds a message to the
 * content view and the toggle, and onClick pages through the list or flips the toggle. Ids marked
 * during the session collect in a set, which is written to preferences when the close button or
 * the back key is pressed.
 */
package com.belnodex.wallet.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.UserMessage;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 强制展示消息
 */
public class ForceShowMsgDialogActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvMsgConten;

	private TextView mTvBeforPage;
	private TextView mTvAfterPage;
	
	private TextView mTvNumInfo;
	private TextView mTvNotShow;
	private LinearLayout mLlNumInfo;
	
	private List<UserMessage> mAllMsgList;
	private Set<String> mCantShowMsgId;
	
	private int mMsgTotalNum = 0;
	/**
	 * 1-based position of the displayed message; the list index is always mMsgCurrentNum - 1.
	 */
	private int mMsgCurrentNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_force_show_msg);
		MainApplication.getApplication().addActivity(this);
		
		mAllMsgList = (List<UserMessage>) getIntent().getSerializableExtra("force_msg_list");
		
		// On a missing or empty list the views are never looked up and mCantShowMsgId stays null,
		// which is why onKeyDown checks it for null.
		if (mAllMsgList == null || mAllMsgList.size() <= 0) return;
		
		mMsgTotalNum = mAllMsgList.size();
		
		initViews();
		
		// The counter row appears only with two or more messages, and page one hides the previous
		// button; with a single message the whole paging row is hidden.
		if (mMsgTotalNum > 1) {
			mLlNumInfo.setVisibility(View.VISIBLE);
			mTvNumInfo.setText(getString(R.string.force_msg_inof, mMsgCurrentNum, mMsgTotalNum));
			mTvBeforPage.setVisibility(View.GONE);
		} else {
			mLlNumInfo.setVisibility(View.GONE);
		}
		
		mCantShowMsgId = new HashSet<String>();
		UserMessage userMessage = mAllMsgList.get(mMsgCurrentNum - 1);
		showMsg(userMessage);
	
	}

	private void initViews() {
		mTvMsgConten = (TextView) findViewById(R.id.tv_show_force_msg);
		
		mTvBeforPage = (TextView) findViewById(R.id.tv_befor_page);
		mTvBeforPage.setOnClickListener(this);
		
		mTvAfterPage = (TextView) findViewById(R.id.tv_after_page);
		mTvAfterPage.setOnClickListener(this);
		mTvNumInfo = (TextView) findViewById(R.id.tv_num_info);
		
		mLlNumInfo = (LinearLayout) findViewById(R.id.ll_msg_num_info);
		
		findViewById(R.id.tv_close_msg).setOnClickListener(this);
		mTvNotShow = (TextView) findViewById(R.id.tv_cant_show);
		mTvNotShow.setOnClickListener(this);
	}
	
	private void showMsg(UserMessage userMessage) {
		mTvMsgConten.setText(userMessage.content);
		// The toggle carries the shown message as its tag, so the tv_cant_show click handler flips
		// that exact object.
		mTvNotShow.setTag(userMessage);
		mTvNotShow.setSelected(getStatus(userMessage.status));
	}

	/**
	 * A status of "1" means marked as not to show again; anything else, including null, reads as
	 * unmarked.
	 */
	private boolean getStatus(String status) {
		return TextUtils.equals(status, "1");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tv_befor_page:
			// Example with three messages: from 2 this branch goes to 1 and hides previous; from 3
			// the else branch goes to 2 and shows both buttons.
			if (mMsgCurrentNum == 2) {
				// 当前第二条到第一条
				mMsgCurrentNum--;
				showMsg(mAllMsgList.get(mMsgCurrentNum - 1));
				mTvBeforPage.setVisibility(View.GONE);
				mTvAfterPage.setVisibility(View.VISIBLE);
			} else if (mMsgCurrentNum == 1){
				ToastMaster.makeText(ForceShowMsgDialogActivity.this, "当前已经是第一条消息", Toast.LENGTH_LONG);
			} else { // 当前在中间页
				mMsgCurrentNum --;
				showMsg(mAllMsgList.get(mMsgCurrentNum - 1));
				mTvBeforPage.setVisibility(View.VISIBLE);
				mTvAfterPage.setVisibility(View.VISIBLE);
			}
			
			mTvNumInfo.setText(String.format(getString(R.string.force_msg_inof, mMsgCurrentNum, mMsgTotalNum)));
			
			break;
		case R.id.tv_after_page:
			
			// Example with three messages: from 1 the else branch goes to 2; from 2, which equals
			// total minus one, this branch goes to 3 and hides next.
			if (mMsgCurrentNum == mMsgTotalNum - 1) {
				// 当前倒数第二条到最后一条
				mMsgCurrentNum ++;
				showMsg(mAllMsgList.get(mMsgCurrentNum - 1));
				mTvAfterPage.setVisibility(View.GONE);
				mTvBeforPage.setVisibility(View.VISIBLE);
			} else if (mMsgCurrentNum == mMsgTotalNum){ // 当前已经是最后一条
				ToastMaster.makeText(ForceShowMsgDialogActivity.this, "当前已经是最后一条消息", Toast.LENGTH_LONG);
				
			} else  {
				mMsgCurrentNum++;
				showMsg(mAllMsgList.get(mMsgCurrentNum - 1));
				mTvAfterPage.setVisibility(View.VISIBLE);
				mTvBeforPage.setVisibility(View.VISIBLE);
			} 
			
			mTvNumInfo.setText(String.format(getString(R.string.force_msg_inof, mMsgCurrentNum, mMsgTotalNum)));
			
			break;
		case R.id.tv_cant_show:
			UserMessage userMessage = (UserMessage) mTvNotShow.getTag();
			LogUtils.logD("force msg content -- id ===" + userMessage.content + "---" + userMessage.id);

			// Only "0" counts as unmarked here; any other status is reset to "0" and its id leaves
			// the set.
			if (TextUtils.equals(userMessage.status, "0")) {
				userMessage.status = "1";
				mCantShowMsgId.add(userMessage.id);
			} else {
				userMessage.status = "0";
				mCantShowMsgId.remove(userMessage.id);
			}
			boolean selected = getStatus(userMessage.status);
			mTvNotShow.setSelected(selected);
			break;
		case R.id.tv_close_msg:
			LogUtils.logD("force Msg close ---" + mCantShowMsgId.toString());
			PreferenceUtil.saveMarkMsgIds(this, mCantShowMsgId);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so the back key is consumed and the activity is not finished
		// here; the marked ids are still saved on back.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCantShowMsgId != null) {
			LogUtils.logD("force Msg close ---" + mCantShowMsgId.toString());
			PreferenceUtil.saveMarkMsgIds(this, mCantShowMsgId);
		}
		return true;
	}
}
