/*
 * Shows red bonuses passed in as a JSON array and lets the user choose one of the usable ones,
 * then returns that choice to the caller. onCreate reads the previously chosen id and the JSON
 * from the intent extras. parsingDataAndShow turns each array element into a RedBonusInfo, binds
 * the list to TenderRedbonusAdapter and installs the click handler. Tapping a usable entry toggles
 * the selection and updates redbonusId, realMoney and saveMoney together. The confirm button
 * returns those three with result code 100, while the close area finishes without setting a
 * result.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.TenderRedbonusAdapter;
import com.belnodex.wallet.entity.RedBonusInfo;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.ToastMaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包列表
 */
public class UseRedBonusListDialogActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mLvRedbonus;
	private RelativeLayout mRlClose;
	private Button mIvButton;
	List<RedBonusInfo> mRedbonusList;
	TenderRedbonusAdapter mAdapter;
	private String dataJson;
	/**
	 * red_money of the selected bonus, returned as "redbonus_real_money"; null until an entry is
	 * tapped.
	 */
	String realMoney;
	/**
	 * use_money of the selected bonus, returned as "redbonus_save_money".
	 */
	String saveMoney;
	
	
	/**
	 * Seeded from the "redbonus_id" extra and handed to the adapter so a preselected entry can be
	 * shown; becomes empty when the selection is cleared.
	 */
	String redbonusId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_redbonus_list);
		redbonusId = getIntent().getStringExtra("redbonus_id");
		dataJson = getIntent().getStringExtra("redbonus_list_json");
		initView();
	}

	private void initView() {
		mLvRedbonus = (ListView) findViewById(R.id.lv_redbouns_list);
		mRlClose = (RelativeLayout) findViewById(R.id.rl_close);
		mRlClose.setOnClickListener(this);
		mIvButton = (Button) findViewById(R.id.iv_button);
		mIvButton.setOnClickListener(this);
		mRedbonusList = new ArrayList<RedBonusInfo>();
		parsingDataAndShow(dataJson);
	}

	private void parsingDataAndShow(String data) {
		// With null or empty data nothing is parsed and no adapter or click listener is installed,
		// so the list stays blank.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONArray jsonArray = new JSONArray(data);
				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						RedBonusInfo redbonusInfo = new RedBonusInfo();
						JSONObject itemObj = jsonArray.getJSONObject(i);
						// Each key is copied only if present; an absent key leaves that
						// RedBonusInfo field at its default.
						if (itemObj.has("id")) {
							redbonusInfo.id = itemObj.getString("id");
						}
						if (itemObj.has("red_money")) {
							redbonusInfo.money = itemObj.getString("red_money");
						}
						if (itemObj.has("start_time")) {
							redbonusInfo.startTime = itemObj
									.getString("start_time");
						}
						if (itemObj.has("end_time")) {
							redbonusInfo.endTime = itemObj.getString("end_time");
						}
						if(itemObj.has("use_money")){
							redbonusInfo.saveMoney = itemObj.getString("use_money");
						}
						if(itemObj.has("condition_description"))
						{
							redbonusInfo.condition_description = itemObj.getString("condition_description");
						}
						//validity 1=可用 0=不可用
						if (itemObj.has("validity")) {
							redbonusInfo.validity = itemObj.getString("validity");
						}
						mRedbonusList.add(redbonusInfo);
					}
				}
			} catch (JSONException e) {
			}
			// Also reached after a JSONException, so the entries parsed before a malformed element
			// are still listed.
			mAdapter = new TenderRedbonusAdapter(this, mRedbonusList,redbonusId);
			mLvRedbonus.setAdapter(mAdapter);
			mLvRedbonus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//validity 1=可用 0=不可用
					if(TextUtils.equals(mRedbonusList.get(position).validity, "1"))
					{
						mAdapter.clickPosition(position);
						// A tap on a row whose cb_money view is already selected counts as
						// deselecting and clears all three result fields together; otherwise they
						// take this bonus's values.
						if (view.findViewById(R.id.cb_money).isSelected()) {
							realMoney="";
							redbonusId = "";
							saveMoney="";
						} else {
							realMoney = mRedbonusList.get(position).money;
							redbonusId = mRedbonusList.get(position).id;
							saveMoney = mRedbonusList.get(position).saveMoney;
						}
						mAdapter.notifyDataSetChanged();
					}
					else if(TextUtils.equals(mRedbonusList.get(position).validity, "0"))
					{
						// Entries with validity "0" only show a message, and any other validity
						// value is ignored without feedback.
						ToastMaster.makeText(UseRedBonusListDialogActivity.this, "该红包不可用。",  1);
					}
					
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_close:
			// Closing here sets no result, so the caller gets nothing back.
			finish();
			break;
		case R.id.iv_button:
			Intent intent = new Intent();
			intent.putExtra("redbonus_id", redbonusId);
			intent.putExtra("redbonus_save_money", saveMoney);
			intent.putExtra("redbonus_real_money", realMoney);
			// If nothing was tapped, realMoney and saveMoney are still null while redbonusId still
			// holds the incoming extra.
			setResult(100, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
