/*
 * Handles the server reply for the recharge history list of a TransDetailsRechargeFragment. A
 * reply with status "0" carries its real result as JSON text in "data"; when the inner status is
 * also "0", the inner data goes to the fragment for display and is cached for the first page. An
 * inner failure shows a no-more toast. Outer status "1" runs the offline handling and opens login
 * with "from" set to "need_go_home".
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.user.fragment.TransDetailsRechargeFragment;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

class RechargeHistoryCallback implements VolleySingleton.VolleyJsonCallback{
	TransDetailsRechargeFragment fragment;
	RechargeHistoryCallback(TransDetailsRechargeFragment f){
		this.fragment = f;
	}
	@Override
	public void onSuccess(JSONObject result) {
		try {
			// Called before any parsing, so the fragment's loading state ends even when the reply
			// is malformed.
			fragment.onLoad();
			String msg = result.getString("message");
			String status = result.getString("status");
			// 数据读取成功
			if (TextUtils.equals(status, "0")) {
				JSONObject dealObj = NBSJSONObjectInstrumentation.init(
						result.getString("data"));
				dealObj
						.getString("message");
				String statusStatus = dealObj
						.getString("status");
				// 内层状态请求成功
				if (TextUtils
						.equals(statusStatus, "0")) {
					// 后台成功返回数据了
					String dealResult = dealObj
							.getString("data");
					fragment.showJsonData(dealResult);
					// Only page 0 is cached, so later pages never replace the stored first page.
					if (fragment.mPage == 0) {
						PreferenceUtil
								.saverRechargeHistoryInfo(
										fragment.getActivity(),
										dealResult);
					}
				} else {
					// 再加载无数据
					if (fragment.getActivity() != null) {
						ToastMaster
								.makeText(
										fragment.getActivity(),
										fragment.getString(R.string.no_more),
										Toast.LENGTH_SHORT);
					}

				}
			}
			// 请求失败处理
			else if (TextUtils.equals(status, "1")) {
				Utils.doWhenOutLine(fragment.getActivity());
				ToastMaster.makeText(fragment.getActivity(), msg,
						Toast.LENGTH_SHORT);

				Intent i = new Intent(fragment.getActivity(),
						LoginActivity.class);
				i.putExtra("from", "need_go_home");
				fragment.startActivity(i);
			}
		} catch (JSONException e) {
			ToastMaster
					.makeText(
							fragment.getActivity(),
							fragment.getString(R.string.data_exception),
							Toast.LENGTH_LONG);
		} catch (WindowManager.BadTokenException bt) {
			// 防止有时activity
			// out
			// 后handler有token
			// exception
		}
	}
}
