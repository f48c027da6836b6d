/*
 * Provides a shared base for screens that extend it. It reports page start and end to
 * MobclickAgent from onResume and onPause, pins resources to a default configuration, and hides
 * the soft keyboard on touches that no child view consumed. It owns two transient overlays: an
 * auto-closing info dialog driven by a Timer that onDestroy cancels, and a lazily created loading
 * popup that is discarded on dismissal. Static helpers turn server JSON into WCProductInfo and
 * Product objects, and getPeriodType turns period codes into display units.
 */
package com.belnodex.wallet.publicuse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.Product;
import com.belnodex.wallet.entity.WCProductInfo;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.widget.LoadPopupWindow;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	
	public static final boolean UMENG_ANALYTICS_STATUS = true;
	// 隐藏键盘的管理者
	InputMethodManager manager;
	/**
	 * Timer behind FixedTimeInfoDialog. Both a new info dialog and onDestroy cancel and null the
	 * previous timer, so at most one exists.
	 */
	private Timer mTimer;
	/**
	 * Holds the latest dialog from FixedTimeInfoDialog. The timer task reads this field only when
	 * it fires, so it acts on whichever dialog is current at that moment.
	 */
	public ProgressDialog mShowInfoDialog;
	/**
	 * Created on demand by showLodingDialog and set back to null when dismissed while showing, so
	 * the next show builds a fresh popup.
	 */
	private LoadPopupWindow mLodingPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化键盘管理者
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 防止修改系统字体大小造成的UI页面混乱问题
	 */
	@Override
	public Resources getResources() {
		// Runs on every resource lookup: a fresh Configuration reset by setToDefaults (font scale
		// 1.0) is applied before returning, so a larger system font setting does not scale text
		// here.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration,
				resources.getDisplayMetrics());
		return resources;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is keyed by getLocalClassName, and onPause ends the page under the same
		// name, so each resume and pause pair counts as one visit.
		MobclickAgent.onPageStart(getLocalClassName());
		LogUtils.logD("hyh", "class name = " + getLocalClassName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the info-dialog task from posting a dismiss after the activity is gone,
		// and purge drops the cancelled task from the timer queue.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * 触碰任意地方隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on touch-down and only when a focused view still has a window token; the event
		// then continues to the default handling. It relies on manager having been set in
		// onCreate.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏键盘
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Shows a dialog with the given text and arranges for it to close itself. An imgLogo of 0
	 * keeps the layout's own image. It builds and shows a dialog, so it must be called on the UI
	 * thread.
	 */
	public void FixedTimeInfoDialog(Context activity, String info, int imgLogo) {
		mShowInfoDialog = new ProgressDialog(activity);
		// The custom layout is set after show(), because ProgressDialog builds its own content
		// when first shown and would replace a view set earlier.
		mShowInfoDialog.show();
		mShowInfoDialog.setContentView(R.layout.dialog_automatic_close);
		TextView tvContent = (TextView) mShowInfoDialog
				.findViewById(R.id.tv_dialog_submit);
		tvContent.setText(info);
		if (0 != imgLogo) {
			ImageView ivLogo = (ImageView) mShowInfoDialog
					.findViewById(R.id.iv_dialog_logo);
			ivLogo.setImageResource(imgLogo);
		}
		// An older timer would also dismiss the new dialog, because the task reads the shared
		// field. Cancelling it first keeps the new dialog up for its full first second.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		mTimer = new Timer();
		// First run after 1000 ms, then every 10 s; later runs only dismiss the dialog if it is
		// showing again, and the timer keeps running until replaced or the activity is destroyed.
		mTimer.schedule(getTimerTask(), 1000, 10 * 1000);
	}

	private TimerTask getTimerTask() {
		// The TimerTask runs on the Timer's background thread, so the dismissal is posted to the
		// UI thread. The isShowing check makes the repeated firings do nothing while no dialog is
		// on screen.
		return new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mShowInfoDialog.isShowing()) {
							mShowInfoDialog.dismiss();
						}
					}
				});
			}
		};
	}

	/**
	 * Returns without showing anything for a null or finishing activity, which avoids attaching a
	 * popup to a window that is going away. The popup is built with the activity passed to the
	 * first call after a dismissal, then reused and anchored to v.
	 */
	public void showLodingDialog(Activity activity, View v) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (mLodingPopupWindow == null) {
			mLodingPopupWindow = new LoadPopupWindow(activity);
		}
		mLodingPopupWindow.showPopupWindow(v);
	}

	public void dismissLoadingDialog() {
		dismissLoadingDialog(this);
	}

	/**
	 * The activity argument is only checked for null. The popup is dismissed and released only
	 * while it is showing, so a popup that was created but is hidden stays available for reuse.
	 */
	public void dismissLoadingDialog(Activity activity) {
		if (activity == null) {
			return;
		}
		if (mLodingPopupWindow != null && mLodingPopupWindow.isShowing()) {
			mLodingPopupWindow.dismissPopupWindow();
			mLodingPopupWindow = null;
		}
	}

	/**
	 * Copies each listed key of the nested borrowInfo object into a new WCProductInfo as a string;
	 * fields whose keys are absent keep their defaults, and a null input yields null.
	 * new_borrow_info is applied afterwards, so its realname and borrower_gender override the
	 * values taken from borrowInfo.
	 */
	public static WCProductInfo analyzedWCJsonToObject(JSONObject jsonObject)
			throws JSONException {
		if (null == jsonObject) {
			return null;
		}
		WCProductInfo wc = new WCProductInfo();
		JSONObject borrowInfo;
		if (jsonObject.has("borrowInfo")) {
			borrowInfo = jsonObject.getJSONObject("borrowInfo");
			if (borrowInfo.has("borrow_name")) {
				wc.borrow_name = borrowInfo.getString("borrow_name");
			}
			if (borrowInfo.has("product_type")) {
				wc.product_type = borrowInfo.getString("product_type");
			}
			if (borrowInfo.has("borrow_nid")) {
				wc.borrow_nid = borrowInfo.getString("borrow_nid");
			}
			if (borrowInfo.has("period_lang")) {
				wc.period_lang = borrowInfo.getString("period_lang");
			}
			if (borrowInfo.has("tender_account_min")) {
				wc.tender_account_min = borrowInfo.getString("tender_account_min");
			}
			if (borrowInfo.has("tender_account_max")) {
				wc.tender_account_max = borrowInfo.getString("tender_account_max");
			}
			if (borrowInfo.has("account")) {
				wc.account = borrowInfo.getString("account");
			}
			if (borrowInfo.has("borrow_account_wait")) {
				wc.borrow_account_wait = borrowInfo.getString("borrow_account_wait");
			}
			if (borrowInfo.has("borrow_apr")) {
				wc.borrow_apr = borrowInfo.getString("borrow_apr");
			}
			if (borrowInfo.has("borrow_contents")) {
				wc.borrow_contents = borrowInfo.getString("borrow_contents");
			}
			if (borrowInfo.has("borrow_use")) {
				wc.borrow_use = borrowInfo.getString("borrow_use");
			}
			if (borrowInfo.has("realname")) {
				wc.realname = borrowInfo.getString("realname");
			}
			if (borrowInfo.has("borrow_account_scale")) {
				wc.borrow_account_scale = borrowInfo.getString("borrow_account_scale");
			}
			if (borrowInfo.has("borrow_introduction")) {
				wc.borrow_introduction = borrowInfo.getString("borrow_introduction");
			}
			if (borrowInfo.has("flag")) {
				wc.flag = borrowInfo.getString("flag");
			}
			if (borrowInfo.has("subflag")) {
				wc.subflag = borrowInfo.getString("subflag");
			}
			if (borrowInfo.has("borrower_gender")) {
				wc.borrower_gender = borrowInfo.getString("borrower_gender");
			}
			if (borrowInfo.has("borrow_pawn_app_url")) {
				wc.borrow_pawn_app_url = borrowInfo
						.getString("borrow_pawn_app_url");
			}
			if (borrowInfo.has("borrow_pawn_formalities_url")) {
				wc.borrow_pawn_formalities_url = borrowInfo
						.getString("borrow_pawn_formalities_url");
			}
		}
		if (jsonObject.has("new_borrow_info")) {
			// Android's getString coerces a nested object to its JSON text, so new_borrow_info is
			// parsed the same way whether it arrives as an object or as a string holding JSON.
			JSONObject new_borrow_jsonObject = new JSONObject(jsonObject
					.getString("new_borrow_info"));
			if (new_borrow_jsonObject.has("realname")) {
				wc.realname = new_borrow_jsonObject.getString("realname");
			}
			if (new_borrow_jsonObject.has("borrower_gender")) {
				wc.borrower_gender = new_borrow_jsonObject
						.getString("borrower_gender");
			}
		}
		return wc;
	}

	/**
	 * Returns null for null or empty input, and malformed JSON throws JSONException. Each present
	 * key is copied as a raw string, except that two rates are reformatted, period_type becomes a
	 * display unit, and interest_rule is normalized.
	 */
	public static Product analyzeJsonStrToObject(String jsonStr)
			throws JSONException {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		Product product = new Product();
		JSONObject jsonObject = new JSONObject(jsonStr);
		if (jsonObject.has("name")) {
			product.name = jsonObject.getString("name");
		}
		if (jsonObject.has("product_type")) {
			product.product_type = jsonObject.getString("product_type");
		}
		if (jsonObject.has("product_nid")) {
			product.product_nid = jsonObject.getString("product_nid");
		}
		if (jsonObject.has("status")) {
			product.status = jsonObject.getString("status");
		}
		if (jsonObject.has("pro_num")) {
			product.pro_num = jsonObject.getString("pro_num");
		}
		if (jsonObject.has("product_style")) {
			product.product_style = jsonObject.getString("product_style");
		}
		if (jsonObject.has("tender_times")) {
			product.tender_times = jsonObject.getString("tender_times");
		}
		if (jsonObject.has("product_per_rate")) {
			// With the pattern #0.00, 8.5 becomes 8.50 and 0.456 becomes 0.46. Empty text, or the
			// string null that getString returns for a JSON null, leaves the field unset.
			// Non-numeric text makes Double.valueOf throw NumberFormatException.
			String percent = jsonObject.getString("product_per_rate");
			if (!TextUtils.isEmpty(percent) && !percent.equals("null")) {
				DecimalFormat decimalFormat = new DecimalFormat("#0.00");
				product.product_per_rate = decimalFormat.format(Double
						.valueOf(percent));
			}
		}
		if (jsonObject.has("period_lang")) {
			product.period_lang = jsonObject.getString("period_lang");
		}
		if (jsonObject.has("period_type")) {
			String type = jsonObject.getString("period_type");
			product.period_type = getPeriodType(type);
		}
		if (jsonObject.has("start_pr")) {
			// Formatted the same way as product_per_rate, so 12 becomes 12.00.
			String start_pr = jsonObject.getString("start_pr");
			if (!TextUtils.isEmpty(start_pr) && !start_pr.equals("null")) {
				DecimalFormat decimalFormat = new DecimalFormat("#0.00");
				product.start_pr = decimalFormat.format(Double
						.valueOf(start_pr));
			}
		}
		if (jsonObject.has("float_period")) {
			product.float_period = jsonObject.getString("float_period");
		}
		if (jsonObject.has("float_pr")) {
			product.float_pr = jsonObject.getString("float_pr");
		}
		if (jsonObject.has("unit_price")) {
			product.unit_price = jsonObject.getString("unit_price");
		}
		if (jsonObject.has("risk_level")) {
			product.risk_level = jsonObject.getString("risk_level");
		}
		if (jsonObject.has("begin_interest_date")) {
			product.begin_interest_date = jsonObject
					.getString("begin_interest_date");
		}
		if (jsonObject.has("organization_info")) {
			product.organization_info = jsonObject
					.getString("organization_info");
		}
		if (jsonObject.has("product_contents")) {
			product.product_contents = jsonObject.getString("product_contents");
		}
		if (jsonObject.has("pro_time_limit_day")) {
			product.pro_time_limit_day = jsonObject
					.getString("pro_time_limit_day");
		}
		if (jsonObject.has("tender_account_min")) {
			product.tender_account_min = jsonObject
					.getString("tender_account_min");
		}
		if (jsonObject.has("tender_account_max")) {
			product.tender_account_max = jsonObject
					.getString("tender_account_max");
		}
		if (jsonObject.has("tender_num_min")) {
			product.tender_num_min = jsonObject.getString("tender_num_min");
		}
		if (jsonObject.has("tender_num_max")) {
			product.tender_num_max = jsonObject.getString("tender_num_max");
		}
		if (jsonObject.has("repay_right_time")) {
			product.repay_right_time = jsonObject.getString("repay_right_time");
		}
		if (jsonObject.has("frost_period")) {
			product.frost_period = jsonObject.getString("frost_period");
		}
		if (jsonObject.has("settle_interest_time")) {
			product.settle_interest_time = jsonObject
					.getString("settle_interest_time");
		}
		if (jsonObject.has("interest_rule")) {
			String interest_rule = jsonObject.getString("interest_rule");
			// Unlike the other fields, an empty rule or the string null is stored as an empty
			// string, so a present key always leaves interest_rule non-null.
			if (!TextUtils.isEmpty(interest_rule)
					&& !TextUtils.equals(interest_rule, "null")) {
				product.interest_rule = interest_rule;
			} else {
				product.interest_rule = "";
			}
		}
		if (jsonObject.has("funds_flow")) {
			product.funds_flow = jsonObject.getString("funds_flow");
		}
		if (jsonObject.has("buy_ed_eu_limit")) {
			product.buy_ed_eu_limit = jsonObject.getString("buy_ed_eu_limit");
		}
		if (jsonObject.has("buy_eu_total_limit")) {
			product.buy_eu_total_limit = jsonObject
					.getString("buy_eu_total_limit");
		}
		return product;
	}

	/**
	 * Maps day, month and year to the matching Chinese unit character. TextUtils.equals accepts
	 * null, so a null or unrecognised code gets the day unit instead of failing.
	 */
	public static String getPeriodType(String type) {
		String date = "";
		if (TextUtils.equals(type, "day")) {
			date = "天";
		} else if (TextUtils.equals(type, "month")) {
			date = "月";
		} else if (TextUtils.equals(type, "year")) {
			date = "年";
		} else {
			// 为了给一个默认值
			date = "天";
		}
		return date;
	}
}
