/*
 * Dialog-style screen for binding an invite code to the logged-in user. The usre_hava_source extra
 * picks the mode: true shows the input panel, while false or absent hides it and shows the
 * cant_input_source_info text. Confirming trims the input, rejects an empty value with a dialog,
 * and otherwise posts it with the user token. The server's status then decides whether to open the
 * 员工宝 page, force a new login or show the message.
 */
package com.belnodex.wallet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入邀请码交互界面，引导用户去输入邀请码
 *
 */
public class InputSourceDialogActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mRlShowInput;
	private EditText mEtSorce;
	private TextView mTvShowCantInfo;
	private String url;
	/**
	 * Set from the trimmed input in onClick before BindSourceAsyncVolley reads it.
	 */
	private String mSourceStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_sorce);
		MainApplication.getApplication().addActivity(this);
		
		mRlShowInput = (RelativeLayout) findViewById(R.id.rl_show_input);
		mEtSorce = (EditText)findViewById(R.id.et_input_source);
		mTvShowCantInfo = (TextView)findViewById(R.id.tv_show_cant);
		//自定义的titlebar
		View titleBar = (View) findViewById(R.id.titlebar_input_source);
		titleBar.findViewById(R.id.btn_back).setOnClickListener(this);
		TextView mTvTitleName = (TextView) titleBar.findViewById(R.id.tv_title);
		
		mTvTitleName.setText("员工宝计划");
		
		//关闭对话框
		findViewById(R.id.tv_close_source).setOnClickListener(this);
		//确认输入
		findViewById(R.id.tv_input_ok).setOnClickListener(this);
		
		// A missing extra defaults to false, so the screen opens in message mode. cantInput may
		// then be null if its extra is also absent.
		boolean sucess = getIntent().getBooleanExtra("usre_hava_source", false);
		//sucess value true代表显示输入邀请码  false代表显示不可输入的提示
		if(sucess){
			//显示界面，可以去输入
			mRlShowInput.setVisibility(View.VISIBLE);
			mTvShowCantInfo.setVisibility(View.GONE);
		}else{
			//从intent中获取数据
			String cantInput = getIntent().getStringExtra("cant_input_source_info");
			mRlShowInput.setVisibility(View.GONE);
			mTvShowCantInfo.setVisibility(View.VISIBLE);
			mTvShowCantInfo.setText(cantInput);		
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and close both just finish this screen.
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_close_source://关闭
			finish();
			break;
		case R.id.tv_input_ok:
			//先进行非空验证，非空则提交邀请码
			mSourceStr = mEtSorce.getText().toString().trim();
			if(TextUtils.isEmpty(mSourceStr)){
				// An empty cancel label and no-op listeners make this a notice that only closes.
				DialogUtil.confirmDialog(InputSourceDialogActivity.this, "请输入邀请码", getString(R.string.showmsgdialog_ok),
						"", new OnClickDialogBtnListener() {

							@Override
							public void onOkClick() {

							}

							@Override
							public void onCancelClick() {

							}
						}).show();
			}else{
				BindSourceAsyncVolley();
			}
			
			break;
		default:
			break;
		}

	}
	
	/**
	 * 绑定邀请码
	 *
	 */
	private void BindSourceAsyncVolley() {
		
		url = Const.ADD_SOURCE_INFO;
		
		Map<String, String> params = new HashMap<String, String>();
		// The code is sent as the single form field "source".
		params.put("source", mSourceStr);

		VolleySingleton.sendPostRequestString(InputSourceDialogActivity.this, url, params, PreferenceUtil.getUserToken(InputSourceDialogActivity.this), 
				null, new VolleySingleton.VolleyJsonCallback() {

					@Override
					public void onSuccess(JSONObject jsonData) {
						//解析收到的数据
						try {
							String status = jsonData.getString("status");
							jsonData.getString("data");
							String message = jsonData.getString("message");
							
							// On 200 the server message is confirmed first, and only OK opens the
							// 员工宝 page and finishes this screen. On 300 the login is cleared,
							// login opens and this screen finishes. 621, 622 and 623 only show the
							// message, and any other status does nothing.
							if (TextUtils.equals(status, "200")) {
								DialogUtil.confirmDialog(InputSourceDialogActivity.this, message, getString(R.string.showmsgdialog_ok),
										"", new OnClickDialogBtnListener() {

											@Override
											public void onOkClick() {
												//绑定成功后，直接跳转到员工宝界面
												Intent intent = new Intent(InputSourceDialogActivity.this, ShowWebActivity.class);
												intent.putExtra("title_name", "员工宝");
												intent.putExtra("load_url", Const.URL_YUANGONGBAO);
												intent.putExtra("button_bottom_option", 0);
												intent.putExtra("webview_need_token", true);
												intent.putExtra("show_bottom_button", true);
												startActivity(intent);
												finish();
											}

											@Override
											public void onCancelClick() {

											}
										}).show();
								
							} else if(TextUtils.equals(status, "300")){
								ToastMaster.makeText(InputSourceDialogActivity.this, message, Toast.LENGTH_SHORT);
								//客户端清除登录信息
								Utils.doWhenOutLine(InputSourceDialogActivity.this);

								Intent intent = new Intent(InputSourceDialogActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							} else if(TextUtils.equals(status, "621")){
								ToastMaster.makeText(InputSourceDialogActivity.this, message, Toast.LENGTH_LONG);
							} else if(TextUtils.equals(status, "622")){
								ToastMaster.makeText(InputSourceDialogActivity.this, message, Toast.LENGTH_LONG);
							} else if(TextUtils.equals(status, "623")){
								ToastMaster.makeText(InputSourceDialogActivity.this, message, Toast.LENGTH_LONG);
							} 
						} catch (JSONException e) {
							ToastMaster.makeText(InputSourceDialogActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
						} catch (WindowManager.BadTokenException e) {
						}
					}
				});
		
	}
	
}
