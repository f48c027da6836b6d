/*
 * Screen for buying one private placement product: it fetches the product and the user's account
 * state, shows fees and totals as an amount is typed, and checks the amount before submitting a
 * purchase. onCreate, onRestart and some activity results all call GetPrivateInfoVolley, whose
 * success path parses the record with analyzeJsonStr into mPrivatePlacement and then builds the
 * screen in initViews. The pay button runs a fixed chain of checks, then a confirmation dialog and
 * a password dialog, and ends in GoPayVolley. The text watcher and the pay path share
 * mTotalAccount, and GoPayVolley relies on mMap and mPwdDialog being set first.
 */
package com.belnodex.wallet.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.PrivatePlacement;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.CheckBindBankCardUtils;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.OnCheckBindBankCardStatus;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.publicuse.ShowWebProtocolActivity;
import com.belnodex.wallet.user.BindBankCardActivity;
import com.belnodex.wallet.user.InputRechargeAmountActivity;
import com.belnodex.wallet.user.SetPayPwdActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.Md5Algorithm;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.ConfirmPrivatePlacementBuyInfoDailog;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.dialog.ShowInfoDialog;
import com.belnodex.wallet.widget.dialog.ShowPwdDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that drives the whole purchase flow; one instance handles every click on the title bar,
 * the risk notice, the safety link and the pay button.
 */
public class BuyPrivatePlacementActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the risk-test web page; its result decides whether the product record is
	 * fetched again.
	 */
	private static final int GO_WEBVIEW_REQUESTCODE = 1000;
	private static final String TAG = "BuyPrivatePlacementActivity";
	Context mContext;
	private TextView mTvName;
	private TextView mTvRiskLevel;
	TextView mTvFee;
	TextView mTvFeeBottom;
	TextView mTvAccount;
	TextView mTvTotal;
	TextView mTvRiskNotice;
	private TextView mTvGoPay;
	EditText mEtAccount;
	private TextView mTvRateInfo;
	private TextView mTvBalance;
	/**
	 * Request code for the set-pay-password screen started from the confirmation dialog when no
	 * password exists yet.
	 */
	private static final int SET_PAY_PWD = 801;
	/**
	 * Amount plus fees, kept current by the text watcher; it is compared with the balance, shown
	 * in the password dialog and passed to the result screen.
	 */
	double mTotalAccount;
	
	/**
	 * Kept as a field because the bank-card check in the insufficient-balance path needs a view
	 * from this screen.
	 */
	View titleView;
	/**
	 * Builds the screen from mPrivatePlacement, so it must run only after a successful fetch has
	 * set that field; it runs again on every later successful fetch.
	 */
	final void initViews(){
		titleView = findViewById(R.id.titlebar_buy_private);
		((TextView)titleView.findViewById(R.id.tv_title)).setText("确认投资");
		titleView.findViewById(R.id.btn_back).setOnClickListener(this);
		TextView phone = (TextView) titleView.findViewById(R.id.tv_option);
		phone.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_phone_title),null);
		phone.setVisibility(View.VISIBLE);
		phone.setOnClickListener(this);

		mTvName = (TextView) findViewById(R.id.tv_name_private_buy);
		mTvRiskLevel = (TextView) findViewById(R.id.tv_risk_level);
		mTvFee = (TextView) findViewById(R.id.tv_fee_private);
		mTvFeeBottom = (TextView) findViewById(R.id.tv_fee_private_bottom);
		mTvAccount = (TextView) findViewById(R.id.tv_acount_private);
		mTvTotal = (TextView) findViewById(R.id.tv_total_private);
		mTvRiskNotice = (TextView) findViewById(R.id.tv_notice_private);
		mTvGoPay = (TextView) findViewById(R.id.tv_pay_private);
		mTvGoPay.setOnClickListener(this);
		mEtAccount = (EditText) findViewById(R.id.et_account_private);
		mTvRateInfo = (TextView) findViewById(R.id.tv_rate_info);
		mTvBalance = (TextView) findViewById(R.id.tv_balance);
		// Name, risk level, rate line, input hint and balance all come from the fetched record's
		// string fields.
		mTvName.setText(mPrivatePlacement.product_name);
		mTvRiskLevel.setText(String.format(getString(R.string.risk_level_text),
				mPrivatePlacement.risk_level));
		showTestStatus();
		mTvRateInfo.setText(getString(R.string.private_fee_text,
				mPrivatePlacement.subscription_rate,
				mPrivatePlacement.platform_rate));
		mEtAccount.setHint(getString(R.string.private_show_buy_info,
				mPrivatePlacement.min_amount,
				mPrivatePlacement.increase_account));
		// Recomputes fee and total on each edit: onTextChanged does the arithmetic and
		// afterTextChanged writes the results into the four labels.
		mEtAccount.addTextChangedListener(new TextWatcher() {
			// Carries the fee from onTextChanged to afterTextChanged for the same edit.
			double feeDouble;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				double amountDouble;
				// Text that does not parse counts as amount 0. Example: amount 10000 with
				// subscription_rate 1.0 and platform_rate 0.5 gives fee 10000 × 1.5 / 100 = 150
				// and total 10150.
				if (!TextUtils.isEmpty(s.toString())) {
					try {
						amountDouble = Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						amountDouble = 0;
					}
					// fee is the sum of both rates, given in percent of the amount
					feeDouble = amountDouble
							* (Double.parseDouble(
                            mPrivatePlacement.subscription_rate) + Double
							.parseDouble(mPrivatePlacement.platform_rate)) / 100;
					mTotalAccount = amountDouble + feeDouble;
				} else {
					feeDouble = 0;
					mTotalAccount = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The fee label and the bottom fee label always show the same two-decimal value.
				mTvFee.setText(Utils.NumTwoFormat(feeDouble));
				mTvFeeBottom.setText(Utils.NumTwoFormat(feeDouble));
				if (!s.toString().equals("") && s.toString() != null)
					try {
						// A parsable amount is echoed with two decimals; text that does not parse
						// is echoed unchanged.
						mTvAccount.setText(Utils.NumTwoFormat(Double.valueOf(s.toString())));
					} catch (NumberFormatException e) {
						mTvAccount.setText(s.toString());
					}
				else {
					mTvAccount.setText(s.toString());
				}
				mTvTotal.setText(Utils.NumTwoFormat(mTotalAccount));
			}
		});
		// Balance arrives as a string and is shown with two decimals.
		mTvBalance.setText(Utils.NumTwoFormat(Double
				.valueOf(mPrivatePlacement.balance)));

		findViewById(R.id.tv_show_protect).setOnClickListener(this);
	}

	/**
	 * Risk notice has two states: with risk_ability_status "0" it asks for the test and can be
	 * clicked to open it; otherwise it shows the user's risk ability and clicks do nothing.
	 */
	private void showTestStatus() {
		if (TextUtils
				.equals(mPrivatePlacement.risk_ability_status, "0")) {
			String text = getString(R.string.notice_not_do_risk_level_test);
			// Colours the text blue from the first marker character to the end, so the
			// call-to-action part stands out.
			int end = text.indexOf("立");
			int len = text.length();
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.color_common_blue)), end, len,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvRiskNotice.setText(style);
			mTvRiskNotice.setOnClickListener(this);
		} else {
			mTvRiskNotice.setText(String
					.format(getString(R.string.notice_have_do_risk_level_test),
							mPrivatePlacement.risk_ability));
			mTvRiskNotice.setOnClickListener(null);
		}
	}

	/**
	 * Latest product record from the server; it is replaced on every successful fetch.
	 */
	PrivatePlacement mPrivatePlacement;
	public static final String PRIVATE_PLACEMENT_ID = "private_placement_id";
	private String mProductId;

	/**
	 * Registers with the application's activity lists, reads the product id from the intent and
	 * starts the first fetch; the views are built only when that fetch succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_privateplacement);
		MainApplication.getApplication().addActivity(this);
		MainApplication.getApplication().addActivityToAboutPrivateRecharge(this);
		mContext = this;
		mProductId = getIntent().getStringExtra(PRIVATE_PLACEMENT_ID);
		LogUtils.logD(TAG, "onCreate");
		GetPrivateInfoVolley(mProductId);
		LogUtils.logD("hyh ", "private buyPrivate product_id = " + mProductId);
	}

	/**
	 * Fetches again on return to the screen, so balance, risk status and password status are
	 * current after a recharge or another screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.logD(TAG, "onRestart");
		GetPrivateInfoVolley(mProductId);

	}

	/**
	 * Results only count when they are RESULT_OK and carry data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case GO_WEBVIEW_REQUESTCODE:
				// Fetches again only when the web page reports the risk test passed, which updates
				// the notice and the risk gate before paying.
				boolean success = data.getBooleanExtra("test_success", false);
				if (success) {
					GetPrivateInfoVolley(mProductId);
				}
				break;
			case SET_PAY_PWD:
				// Fetches again only if the record held now has pwd_status "1".
				if(TextUtils.equals(mPrivatePlacement.pwd_status, "1")){
					GetPrivateInfoVolley(mProductId);
				}
				break;
			}
		}

	}

	/**
	 * Clicks from all views are dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_notice_private:
			Intent showRisk = new Intent(mContext, ShowWebActivity.class);
			showRisk.putExtra("load_url", Const.RISK_TEXT_PAGE);
			showRisk.putExtra("webview_need_token", true);
			showRisk.putExtra("title_name", "风险测评");
			startActivityForResult(showRisk, GO_WEBVIEW_REQUESTCODE);
			break;
		case R.id.tv_option:
			// Fast-double-click guard; it dials only when call permission is granted and otherwise
			// shows a toast.
			if (!Utils.isFastDoubleClick()) {
				if (Utils.getCallPermissionStatus(BuyPrivatePlacementActivity.this))
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-555-0199")));
				else {
					ToastMaster.makeText(BuyPrivatePlacementActivity.this,
							getString(R.string.no_call_permission), Toast.LENGTH_LONG);
				}
			}
			break;
		case R.id.tv_show_protect:
			if (!Utils.isFastDoubleClick()) {
				Intent enterHomePage = new Intent(this, ShowWebProtocolActivity.class);
				enterHomePage.putExtra("titleName", getString(R.string.about_safe));
				enterHomePage.putExtra("url", Const.ABOUT_SAFE);
				startActivity(enterHomePage);
			}
			break;
		// Checks run in this order and each failure shows a dialog and stops: empty input, below
		// minimum, bad increment, leading zero, leading dot, trailing dot, risk test missing,
		// balance short. Only then does the confirmation dialog appear.
		case R.id.tv_pay_private:// 支付按钮
			String payAccount = mEtAccount.getText().toString();
			if (TextUtils.isEmpty(payAccount)) {
				DialogUtil.confirmDialog(this,
						getString(R.string.please_input_account_text),
						getString(R.string.showmsgdialog_ok), "",
						new OnClickDialogBtnListener() {

							@Override
							public void onOkClick() {

							}

							@Override
							public void onCancelClick() {

							}
						}).show();
				return;
			}
			double payDouble;
			try {
				payDouble = Double.valueOf(payAccount);
			} catch (NumberFormatException e) {
				payDouble = 0;
			}
			// Text that does not parse became 0 above, so it fails this check whenever min_amount
			// is above 0.
			double originalMoney = Double.valueOf(mPrivatePlacement.min_amount);
			if (payDouble < originalMoney) {
				DialogUtil.confirmDialog(this,
						"购买金额需大于起购金额",
						getString(R.string.showmsgdialog_ok), "",
						new OnClickDialogBtnListener() {

							@Override
							public void onOkClick() {

							}

							@Override
							public void onCancelClick() {

							}
						}).show();
				return;
			}

			// Only the part above the minimum must be a whole multiple of increase_account.
			// Example: min 100000, step 10000: 130000 leaves 30000 and passes; 135000 leaves 5000
			// and is rejected. A step of 0 or less skips this check.
			double tempAccount = payDouble - originalMoney;
			LogUtils.logD("hyh", "tempAccount = " + tempAccount);
			double increaseMoney = Double.parseDouble(mPrivatePlacement.increase_account);
			if (increaseMoney > 0 && tempAccount % increaseMoney != 0) {
				DialogUtil.confirmDialog(this, "超出起购金额的部分需是" + mPrivatePlacement.increase_account + "的整数倍", getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {

					@Override
					public void onOkClick() {

					}

					@Override
					public void onCancelClick() {

					}
				}).show();
				return;
			}

			// Rejects inputs such as "05" (value 5 above 1 with a leading zero); "0.5" is not
			// caught here because its value is not above 1.
			if (payDouble > 1 && payAccount.startsWith("0")) {
				DialogUtil.confirmDialog(this,
						getString(R.string.amount_value_format_error),
						getString(R.string.showmsgdialog_ok), "",
						new OnClickDialogBtnListener() {

							@Override
							public void onOkClick() {

							}

							@Override
							public void onCancelClick() {

							}
						}).show();
				return;
			}

			// Rejects inputs such as ".5" whose value is positive but which start with a dot.
			if (payDouble > 0 && payAccount.startsWith(".")) {
				DialogUtil.confirmDialog(this,
						getString(R.string.amount_value_format_error),
						getString(R.string.showmsgdialog_ok), "",
						new OnClickDialogBtnListener() {

							@Override
							public void onOkClick() {

							}

							@Override
							public void onCancelClick() {

							}
						}).show();
				return;
			}

			// Rejects inputs such as "100." that end with a dot.
			if (payAccount.endsWith(".")) {
				DialogUtil.confirmDialog(this,
						getString(R.string.amount_value_format_error),
						getString(R.string.showmsgdialog_ok), "",
						new OnClickDialogBtnListener() {

							@Override
							public void onOkClick() {

							}

							@Override
							public void onCancelClick() {

							}
						}).show();
				return;
			}
			
			// Users who have not taken the risk test are stopped here, before the balance check.
			if(TextUtils.equals(mPrivatePlacement.risk_ability_status, "0")){//需要评测
				final ShowInfoDialog dialog = new ShowInfoDialog(mContext,R.style.CustomDialogStyle);
				dialog.setTitle("尊敬的" + PreferenceUtil.getRealName(mContext) + ":");
				dialog.setContent("您需先进行评测方可购买私募产品,产品风险等级高于您的默认风险承受能力,请立刻进行风险把脉.");
				dialog.setBtnText("开始把脉");
				dialog.setListener(new OnClickDialogBtnListener() {
					
					@Override
					public void onOkClick() {
						dialog.dismiss();
						// Reuses the notice's click handler, which in this state opens the
						// risk-test page for a result.
						mTvRiskNotice.performClick();
					}
					
					@Override
					public void onCancelClick() {
						dialog.dismiss();
					}
				});
				dialog.show();
				return;
			}
			
			// The balance is compared with the total including fees, not with the typed amount.
			if (Double.valueOf(mPrivatePlacement.balance) < mTotalAccount) {
				DialogUtil.confirmDialog(this,
						getString(R.string.money_dont_satisfy),
						getString(R.string.showmsgdialog_ok), "",
						new OnClickDialogBtnListener() {

							@Override
							public void onOkClick() {
								String userToken = PreferenceUtil.getUserToken(BuyPrivatePlacementActivity.this);
								// Checks the bank-card binding: with no binding, or with a special
								// user awaiting authorisation, the bind-card screen opens; with a
								// bound card the recharge screen opens and gets the current
								// balance. The other outcomes do nothing here.
								CheckBindBankCardUtils.getBindBankCard(BuyPrivatePlacementActivity.this, userToken, titleView, new OnCheckBindBankCardStatus() {
									
									@Override
									public void showNoticeInfo(String message) {
										
									}
									
									@Override
									public void OnSpecialUserWaitOauth(Bundle extras) {
										if (extras != null) {
											Intent intent = new Intent(BuyPrivatePlacementActivity.this, BindBankCardActivity.class);
											intent.putExtras(extras);
											startActivity(intent);
										}
									}
									
									@Override
									public void OnSpecialHadOauthFail() {
										
									}
									
									@Override
									public void OnNoBind(Bundle extras) {
										if (extras != null) {
											Intent intent = new Intent(BuyPrivatePlacementActivity.this, BindBankCardActivity.class);
											intent.putExtras(extras);
											startActivity(intent);
										}
									}
									
									@Override
									public void OnLoginOut() {
										
									}
									
									@Override
									public void OnHadBind(Bundle extras) {
										// The balance is added to the extras the callback returns
										// before they are copied into the recharge intent.
										if (extras != null) {
											Intent intent = new Intent(BuyPrivatePlacementActivity.this, InputRechargeAmountActivity.class);
											extras.putString("balance", mPrivatePlacement.balance);
											intent.putExtras(extras);
											startActivity(intent);
										}
									}
								});
							}

							@Override
							public void onCancelClick() {
							}
						}).show();
				return;
			}

			// Last step before paying; OK leads to the password dialog, or to setting a password
			// first when none is set.
			final ConfirmPrivatePlacementBuyInfoDailog dailog = new ConfirmPrivatePlacementBuyInfoDailog(mContext, R.style.CustomDialogStyle);
			dailog.setTitle(PreferenceUtil.getRealName(mContext));
			dailog.setSecondTitle(mPrivatePlacement.product_name);
			dailog.setListener(new OnClickDialogBtnListener() {

				@Override
				public void onOkClick() {
					dailog.dismiss();
					// pwd_status "1" means a pay password exists; any other value sends the user
					// to SetPayPwdActivity, whose result can trigger a new fetch.
					if(TextUtils.equals(mPrivatePlacement.pwd_status, "1")){
						mPwdDialog = new ShowPwdDialog(BuyPrivatePlacementActivity.this, R.style.CustomDialogStyle);
						mPwdDialog.setInof(mPrivatePlacement.product_name,"￥ "+Utils.formatNumber().format(mTotalAccount));
						mPwdDialog
						.setListener(new ShowPwdDialog.InputPayPwdListener() {
							
							@Override
							public void onInputFinish(String pwd) {
								// Builds the request map when the password is entered; GoPayVolley
								// reads mMap and mPwdDialog, so both must be set before it is
								// called.
								mMap = new HashMap<String, String>();
								mMap.put("product_id", mPrivatePlacement.product_id);
								// Sends the typed amount as trimmed text, and as feeIncome the fee
								// exactly as the label shows it, to two decimals.
								mMap.put("amount", mEtAccount.getText().toString().trim());
								mMap.put("feeIncome", mTvFee.getText().toString().trim());
								mMap.put("pay_pwd", Md5Algorithm.getInstance().sign(pwd, ""));
								GoPayVolley();
							}
						});
						mPwdDialog.show();
					}else {//没有设置过支付密码,先设置支付密码
						Intent toSetPwd = new Intent(BuyPrivatePlacementActivity.this, SetPayPwdActivity.class);
						toSetPwd.putExtra("from", "BuyPrivatePlacementActivity");
						startActivityForResult(toSetPwd, SET_PAY_PWD);
					}
				}

				@Override
				public void onCancelClick() {
					dailog.dismiss();
				}
			});
			dailog.show();
			break;
		case R.id.btn_back:
			finish();
			break;

		}
	}

	/**
	 * Shared by the fetch and the purchase request and overwritten by each before it is sent.
	 */
	private String url;
	/**
	 * Parameters for the purchase request: product_id, amount, feeIncome and pay_pwd.
	 */
	Map<String, String> mMap;
    ShowPwdDialog mPwdDialog;

	/**
	 * Closes the password dialog, logs the request keys and every value except the password hash,
	 * and posts the purchase with the user token.
	 */
	final void GoPayVolley() {
		if (mPwdDialog.isShowing())
			mPwdDialog.dismiss();
		url = Const.BUY_PRIVATE_PRODUCT;
		Iterator<String> it = mMap.keySet().iterator();
		while (it.hasNext()) {
			LogUtils.logD("tender", "key = " + it.next());
		}
		// Values are logged in entry order; only the pay_pwd entry is left out.
		Iterator<Map.Entry<String, String>> itr = mMap.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, String> entry = itr.next();
			// the payment password hash is kept out of the log
			if (!"pay_pwd".equals(entry.getKey())) {
				LogUtils.logD("tender", "values = " + entry.getValue());
			}
		}
		VolleySingleton.sendPostRequestString(this, url, mMap,
                PreferenceUtil.getUserToken(this), null,
				new VolleySingleton.VolleyJsonCallback() {

					@Override
					public void onSuccess(JSONObject result) {
						if (BuyPrivatePlacementActivity.this == null)
							return;
						try {
							// Status "200" means bought, "300" means the session is no longer
							// valid, and any other status shows the server message in a dialog.
							String responseStatus = result.getString("status");
							String message = result.getString("message");
							if (TextUtils.equals(responseStatus, "200")) {
								Intent intent = new Intent(BuyPrivatePlacementActivity.this, ShowPrivateBuyResult.class);
								intent.putExtra("success", true);
								// The result screen gets the total including fees as a string.
								intent.putExtra("account",String.valueOf(mTotalAccount));
								startActivity(intent);
								finish();
							} else if (TextUtils.equals(responseStatus, "300")) {
								ToastMaster.makeText(BuyPrivatePlacementActivity.this,
										message,Toast.LENGTH_LONG);
								Intent loginout = new Intent(
										BuyPrivatePlacementActivity.this,
										LoginActivity.class);
								startActivity(loginout);
							} else {
								DialogUtil.confirmDialog(
										BuyPrivatePlacementActivity.this,
										message,
										getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
											
											@Override
											public void onOkClick() {
												
											}
											
											@Override
											public void onCancelClick() {
												
											}
										}).show();
							}
						} catch (JSONException e) {
							// Missing status or message keys end in a data-error toast; a
							// BadTokenException from showing a dialog after the window has gone is
							// ignored.
							ToastMaster.makeText(BuyPrivatePlacementActivity.this,
									getString(R.string.data_exception),Toast.LENGTH_LONG);
						}catch (WindowManager.BadTokenException e) {}
					}
				});
	}

	/**
	 * Removes this screen from the application's activity list when it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.getApplication().finishActivity(this);
	}

	/**
	 * Fetches the buy-screen data for the product id in psm[0], so callers must pass at least one
	 * argument.
	 */
	private void GetPrivateInfoVolley(String... psm) {

		// The product id goes into the query string as it is.
		url = Const.SHOW_BUY_PRIVATE_PLACEMENT + "?product_id=" + psm[0];

		VolleySingleton.sendGetRequestString(this, url, PreferenceUtil.getUserToken(mContext), null,
				new VolleySingleton.VolleyJsonCallback() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							String status = result.getString("status");
							String message = result.getString("message");
							// On "300" the offline handling runs, login opens with the isreturn
							// flag and this screen finishes; on "200" the record is parsed and the
							// views are built; any other status only shows the message.
							if (status.equals("300")) {
								Utils.doWhenOutLine(BuyPrivatePlacementActivity.this);
								
								Intent intent = new Intent(BuyPrivatePlacementActivity.this, LoginActivity.class);
								intent.putExtra("isreturn", true);
								startActivity(intent);
								finish();
							} else if (TextUtils.equals(status, "200")) {
								mPrivatePlacement = analyzeJsonStr(result.getString("data"));
								initViews();
							} else {
								ToastMaster.makeText(mContext, message,Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							ToastMaster.makeText(mContext, getString(R.string.data_exception),Toast.LENGTH_LONG);
						}catch (WindowManager.BadTokenException e) {}
					}
				});

	}
	/**
	 * Maps the data object onto a new PrivatePlacement, copying each field only when its key is
	 * present; getString turns numeric JSON values into strings, so the numeric fields stay
	 * strings and are parsed where they are used.
	 */
	public PrivatePlacement analyzeJsonStr(String jsonStr)
			throws JSONException {
		PrivatePlacement privatePlacement = null;
		// Empty or null input returns null without parsing.
		if (TextUtils.isEmpty(jsonStr)) {
			return privatePlacement;
		}
		privatePlacement = new PrivatePlacement();
		JSONObject jsonObj = new JSONObject(jsonStr);
		// A missing key leaves that field with the value a new PrivatePlacement starts with.
		if (jsonObj.has("product_id")){
			privatePlacement.product_id = jsonObj.getString("product_id");
		}
		if (jsonObj.has("product_per_rate")){
			privatePlacement.product_per_rate = jsonObj.getString("product_per_rate");
		}
		if (jsonObj.has("risk_level")){
			privatePlacement.risk_level = jsonObj.getString("risk_level");
		}
		if (jsonObj.has("min_amount")){
			privatePlacement.min_amount = jsonObj.getString("min_amount");
		}
		if (jsonObj.has("product_name")){
			privatePlacement.product_name = jsonObj.getString("product_name");
		}
		if (jsonObj.has("week_asset_value")){
			privatePlacement.week_asset_value = jsonObj.getString("week_asset_value");
		}
		if (jsonObj.has("product_url")){
			privatePlacement.product_url = jsonObj.getString("product_url");
		}
		if (jsonObj.has("status_isbuyable")){
			privatePlacement.status_isbuyable = jsonObj.getString("status_isbuyable");
		}
		if (jsonObj.has("status_isol")){
			privatePlacement.status_isol = jsonObj.getString("status_isol");
		}
		if (jsonObj.has("risk_ability_status")){
			privatePlacement.risk_ability_status = jsonObj.getString("risk_ability_status");
		}
		if (jsonObj.has("risk_ability")){
			privatePlacement.risk_ability = jsonObj.getString("risk_ability");
		}
		if (jsonObj.has("private_status")){
			privatePlacement.private_status = jsonObj.getString("private_status");
		}
		if (jsonObj.has("subscription_rate")){
			privatePlacement.subscription_rate = jsonObj.getString("subscription_rate");
		}
		if (jsonObj.has("platform_rate")){
			privatePlacement.platform_rate = jsonObj.getString("platform_rate");
		}
		if (jsonObj.has("increase_account")){
			privatePlacement.increase_account = jsonObj.getString("increase_account");
		}
		if (jsonObj.has("balance")){
			privatePlacement.balance = jsonObj.getString("balance");
		}
		if (jsonObj.has("pwd_status")){
			privatePlacement.pwd_status = jsonObj.getString("pwd_status");
		}

		return privatePlacement;
	}
}
