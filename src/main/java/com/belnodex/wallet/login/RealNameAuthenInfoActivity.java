/*
 * Displays an account's real name and card id passed in the launching Intent, masking all but the
 * name's last character and formatting the card number through Utils.cardNumFormat; the back
 * button closes the screen.
 */
package com.belnodex.wallet.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Utils;

public class RealNameAuthenInfoActivity extends BaseActivity implements View.OnClickListener{
	//标题栏控件
	private TextView mTvTitle;
	
	private String mName,mCarNmber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getApplication().addActivity(RealNameAuthenInfoActivity.this);
		setContentView(R.layout.activity_realname_show);
		// Both extras must be present: getStringExtra returns null when a key is missing, and
		// initViewsShow dereferences the name.
		mName=getIntent().getStringExtra("realname");
		mCarNmber=getIntent().getStringExtra("card_id");
		initViewsShow();
	}
	private void initViewsShow() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		mTvTitle=(TextView)findViewById(R.id.tv_title);
		mTvTitle.setText("开户信息");
		
		// Mask every character of the name except the last one
		int nameLength=mName.length();
		// For a name of "ABC", length 3 keeps the last character "C" and the loop below adds two
		// asterisks, showing "**C"; an empty name makes substring(-1) throw.
		String strName=mName.substring(nameLength-1);
		StringBuffer nameBuffer=new StringBuffer();
		for(int i=0;i<nameLength-1;i++){
			nameBuffer=nameBuffer.append("*");
		}
		String nameString=nameBuffer+strName;
		((TextView)findViewById(R.id.tv_username_realname_show)).setText(nameString);
		((TextView)findViewById(R.id.tv_carnumber_realname_show)).setText(Utils.cardNumFormat(mCarNmber));
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
}
