/*
 * Lets a signed-in user enter an amount to invest in one product, shows what they must pay after
 * an optional red-bonus saving along with the expected interest, and submits a pre-transaction
 * request that opens a payment web page. Product details arrive as intent extras. The server then
 * supplies the remaining purchasable amount once, the account balance on every resume, and the
 * count of usable red bonuses on first window focus. A text watcher recomputes mTotalMoney and
 * mNeedMoney on each edit and drops any chosen bonus, while a chosen bonus comes back through
 * onActivityResult and is subtracted from the total. Pressing pay runs checkInputAccount, then
 * compares mNeedMoney with the balance to choose between a recharge prompt, an agreement reminder
 * or the payment request.
 */
package com.belnodex.wallet.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebProtocolActivity;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;
import com.belnodex.wallet.user.InputRechargeAmountActivity;
import com.belnodex.wallet.user.UseRedBonusListDialogActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.dialog.ProfitCalculatorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class TenderActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvProName, tvHt1, tvHt2;
	private Button btnRed;
	EditText mEtBuyCount;
	private TextView mTvAgree;
	RelativeLayout mTitleView;
	private Map<String, String> mMap;
	/**
	 * Starts true and is flipped by the agreement text; the payment request is sent only while it
	 * is true.
	 */
	private boolean mIsAgree = true;
	private String mWaitAccount;
	/**
	 * mMaxAccount starts as the intent extra and may be replaced by the server's surplus_money;
	 * mBalance stays null until the first balance response, and the pay button treats that as
	 * zero.
	 */
	String mMaxAccount, mPeriodLang, mBorrowApr, mBalance;
	/**
	 * mTotalMoney is the typed amount; mNeedMoney is that amount minus cheapMoney, and it is the
	 * value compared against the balance before paying.
	 */
	double mTotalMoney, mNeedMoney;
	TextView mTvUseAmount, mTvBalance, mTvWillGet;
	/**
	 * mBuyAccountInput is a snapshot of the edit text taken at click time; checkInputAccount
	 * validates it and goPayVolley sends it unchanged as "money".
	 */
	private String mProductName, mMinAccount, mBorrowNid, url, mBuyAccountInput;
	public static final String PRODUCT_ID = "product_id";
	public static final String PRODUCT_NAME = "product_name";
	public static final String PERIOD_LANG = "period_lang";
	public static final String MIN_ACCOUNT = "min_account", BORROW_APR = "borrow_apr";
	public static final String MAX_ACCOUNT = "max_account";
	public static final String WAIT_ACCOUNT = "wait_account";
	/**
	 * An empty id means no bonus is chosen; the id is sent as redbonusId and handed back to the
	 * picker so it can show the current choice.
	 */
	String mRedBoundsId = "";
	/**
	 * Saving of the chosen bonus; it is reset to 0 on every edit, so a bonus only counts until the
	 * amount changes.
	 */
	double cheapMoney = 0;
	/**
	 * Message code posted once the bonus count arrives, so that initRedBonus runs through the
	 * handler.
	 */
	private static final int REDBOUNS_COUNT = 0;
	/**
	 * Count text from the server; the value "0" greys out and disables the bonus button.
	 */
	String redBoundsCount;
	private String saveMoney;
	private String realMoney;
	/**
	 * Ensures the bonus count loads only once per instance, even though window focus can be gained
	 * many times.
	 */
	private boolean mIsLode = false;
	/**
	 * Gate that stops repeated taps on the bonus button from firing several list requests; it is
	 * closed on tap and reopened by onResume or by an inner status "1" reply.
	 */
	boolean hasAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application's activity lists so that code elsewhere can
		// reach it.
		MainApplication.getApplication().addActivity(this);
		MainApplication.getApplication().addActivityToAboutTender(this);
		setContentView(R.layout.activity_tender);

		Intent intent = getIntent();
		mBorrowNid = intent.getStringExtra(PRODUCT_ID);
		mProductName = intent.getStringExtra(PRODUCT_NAME);
		mPeriodLang = intent.getStringExtra(PERIOD_LANG);
		mMinAccount = intent.getStringExtra(MIN_ACCOUNT);
		mMaxAccount = intent.getStringExtra(MAX_ACCOUNT);
		mWaitAccount = intent.getStringExtra(WAIT_ACCOUNT);
		mBorrowApr = intent.getStringExtra(BORROW_APR);

		// Must run after the extras are read, because the input hint is formatted with
		// mMaxAccount.
		initViews();
		// The reply may replace mMaxAccount and the hint with the server's surplus amount.
		CheckSurplusCanBuyNumVolley();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        // Focus is gained many times, for example after every dialog closes; mIsLode limits the
        // count request to the first time, and onDestroy clears the flag.
        if(hasFocus){
            if(!mIsLode){
                mIsLode=true;
                RedBonusCountsVolley();
            }
        }
	}

	private void initViews() {
		tvHt1 = (TextView) findViewById(R.id.tv_ht1);
		tvHt2 = (TextView) findViewById(R.id.tv_ht2);

		btnRed = (Button) findViewById(R.id.btn_red);
		btnRed.setOnClickListener(this);

		mTitleView = (RelativeLayout) findViewById(R.id.titlebar_recharge);
		mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
		TextView title = (TextView) mTitleView.findViewById(R.id.tv_title);
		title.setText(getString(R.string.buy_name));

		mTvProName = (TextView) findViewById(R.id.tv_tender_xieyi);
		mTvProName.setOnClickListener(this);

		mEtBuyCount = (EditText) findViewById(R.id.et_count_recharge);
		mEtBuyCount.addTextChangedListener(watcher);
		// Uses the intent's mMaxAccount for now; CheckSurplusCanBuyNumVolley may overwrite the
		// hint later.
		mEtBuyCount.setHint(String.format(getString(R.string.wc_tender_notice),
				mMaxAccount));
		mTvBalance = (TextView) findViewById(R.id.tv_balance_recharge);

		mTvWillGet = (TextView) findViewById(R.id.tv_will_get);

		findViewById(R.id.btn_okpay_recharge).setOnClickListener(this);
		mTvAgree = (TextView) findViewById(R.id.tv_agree_recharge);
		mTvAgree.setOnClickListener(this);
		// Reflects the default of mIsAgree, so the agreement starts out selected.
		mTvAgree.setSelected(mIsAgree);

		mTvUseAmount = (TextView) findViewById(R.id.tv_amount);

		hasAsyncTask = true;

		findViewById(R.id.tv_show_protect).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is reloaded on each return to this screen, for example after the user
		// recharges, so the balance check on pay uses fresh data.
		LoadUserMoneyInfoVolley();
		// Reopens the bonus-list gate, including after the bonus picker closes.
		hasAsyncTask = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the bonus picker is started for a result in this class, so any returned data is
		// read as a bonus choice.
		if (data != null) {
			saveMoney = data.getStringExtra("redbonus_save_money");
			mRedBoundsId = data.getStringExtra("redbonus_id");
			realMoney = data.getStringExtra("redbonus_real_money");

			// All three extras present means a bonus was chosen; for example, with a total of 1000
			// and a saving of 20, 980 is shown as the amount to pay.
			if (!TextUtils.isEmpty(saveMoney) && !TextUtils.isEmpty(mRedBoundsId) && !TextUtils.isEmpty(realMoney)) {
				cheapMoney = Double.valueOf(saveMoney);
				mNeedMoney = mTotalMoney - cheapMoney;
				mTvUseAmount.setText(NumberFormat.getInstance().format(mNeedMoney));

				String str = String.valueOf(cheapMoney);
				
				tvHt1.setText(getString(R.string.redbonus_real_need_money));
				tvHt1.setTextColor(getResources().getColor(R.color.c1));
				tvHt2.setText(str + "元");
				tvHt2.setTextColor(getResources().getColor(R.color.color_common_red));
				btnRed.setText(realMoney + "元红包");
			} else if (TextUtils.isEmpty(saveMoney) && TextUtils.isEmpty(mRedBoundsId) && TextUtils.isEmpty(realMoney)) {
				initRedBonus();
				mNeedMoney = mTotalMoney;
				mRedBoundsId = "";
				mTvUseAmount.setText(NumberFormat.getInstance().format(mNeedMoney));
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_show_protect:
            // Ignores a second tap that comes too soon after the first, so the page is not opened
            // twice.
            if(!Utils.isFastDoubleClick()){
                intent = new Intent(this, ShowWebProtocolActivity.class);
                intent.putExtra("titleName", getString(R.string.about_safe));
                intent.putExtra("url", Const.ABOUT_SAFE);
                startActivity(intent);
            }
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_red:
			// Read here because checkInputAccount validates the field, not the view.
			mBuyAccountInput = mEtBuyCount.getText().toString();
			if (!checkInputAccount()) {
				// Requests the list only when the amount is valid and no earlier request is still
				// pending.
				if(hasAsyncTask){
					hasAsyncTask = false;
					GetCanUseRedBonusVolley();
				}
			}
			break;
		case R.id.tv_agree_recharge:
			mIsAgree = !mIsAgree;
			mTvAgree.setSelected(mIsAgree);
			break;
		case R.id.tv_tender_xieyi:
			UmengUtils.statisUserEvent("goumai_xieyi");
			intent = new Intent(this, ShowWebProtocolActivity.class);
			String url = Const.PROTOCOL_TENDER_URL_DEPOSIT;
			intent.putExtra("url", url);
			intent.putExtra("titleName", "债权转让及回购协议");
			startActivity(intent);
			break;
		case R.id.btn_okpay_recharge:
			if(!Utils.isFastDoubleClick()){
				double ammount = 0;
				// A missing balance counts as zero, so any positive amount then leads to the
				// recharge prompt.
				if (!TextUtils.isEmpty(mBalance)) {
					ammount = Double.valueOf(mBalance);
				}
				
				mBuyAccountInput = mEtBuyCount.getText().toString();
				if (!checkInputAccount()) {
					// For example, a need of 980 against a balance of 500 shows the recharge
					// prompt instead of paying.
					if (mNeedMoney > ammount) {
						DialogUtil.confirmDepositDialog(
								TenderActivity.this,
								getString(R.string.money_dont_satisfy),
								getString(R.string.showmsgdialog_cancel),
								getString(R.string.go_recharge),
								new OnClickDialogBtnListener() {
	
									@Override
									public void onOkClick() {
									}
	
									@Override
									public void onCancelClick() {
										// The recharge path first checks deposit status through
										// DepositUtil, and only its isDeposit callback opens the
										// recharge screen with the current balance.
										DepositUtil.CheckIsDepositVolley(TenderActivity.this, 20, new DepositUtil.DepositCallback() {
											@Override
											public void isDeposit() {
												Intent intent = new Intent(
														TenderActivity.this,
														InputRechargeAmountActivity.class);
												intent.putExtra("balance", mBalance);
												startActivity(intent);
											}
										},null,"recharge", mTitleView);
									}
								}).show();
					} else {
						// With the agreement unselected, only a reminder dialog is shown and no
						// request is sent.
						if (mIsAgree) {
							goPayVolley();
						} else {
							DialogUtil
									.confirmDialog(
											TenderActivity.this,
											getString(R.string.tips_agree_tender_deal),
											getString(R.string.showmsgdialog_ok),
											"", new OnClickDialogBtnListener() {
	
												@Override
												public void onOkClick() {
												}
	
												@Override
												public void onCancelClick() {
												}
											}).show();
						}
					}
				}				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the input is rejected, after showing one dialog that explains why, and
	 * false only when every check passes. The checks run in this order: empty, malformed, below
	 * the minimum, above the project's remaining amount, above the personal limit.
	 */
	private boolean checkInputAccount() {
		boolean error = true;
		if (TextUtils.isEmpty(mBuyAccountInput)) {
			DialogUtil.confirmDialog(TenderActivity.this,
					"请先填写“投资金额”", 
					getString(R.string.showmsgdialog_ok), "",
					new OnClickDialogBtnListener() {

						@Override
						public void onOkClick() {
						}

						@Override
						public void onCancelClick() {
						}
					}).show();
			return error;
		} else {
			// Parses the raw text as typed; the format checks that follow look at the string
			// itself, not the number.
			double number = Double.valueOf(mBuyAccountInput);
			// Rejects a leading zero on values above 1, for example "05"; "0.5" passes because 0.5
			// is not above 1.
			if (number > 1 && mBuyAccountInput.startsWith("0")) {
				DialogUtil.confirmDialog(TenderActivity.this,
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
			} else if (number > 0 && mBuyAccountInput.startsWith(".")) {
				DialogUtil.confirmDialog(TenderActivity.this,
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
			} else if (mBuyAccountInput.endsWith(".")) {
				DialogUtil.confirmDialog(TenderActivity.this,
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
			} else {
				if (!TextUtils.isEmpty(mMinAccount)) {
					// For example, a minimum of 100 with an input of 50 shows the minimum-amount
					// dialog.
					if (Double.valueOf(mBuyAccountInput) < Double.valueOf(mMinAccount)) {
						DialogUtil.confirmDialog(TenderActivity.this,
								"最小起投" + mMinAccount + "元,请修改…",
								getString(R.string.showmsgdialog_ok), "", 
								new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {
                                    }
                                    @Override
                                    public void onCancelClick() {
                                    }
                                }).show();
						return error;
					}
				}
				if (!TextUtils.isEmpty(mWaitAccount)) {
					// Compares against the product's remaining amount that came from the intent.
					if (Double.valueOf(mBuyAccountInput) > Double.valueOf(mWaitAccount)) {
						DialogUtil.confirmDialog(TenderActivity.this,"投资金额超过了当前项目剩余金额,请修改…",
								getString(R.string.showmsgdialog_ok), "",
								new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {
                                    }
                                    @Override
                                    public void onCancelClick() {
                                    }
                                }).show();
						return error;
					}
				}
				if (!TextUtils.isEmpty(mMaxAccount)) {
					// Compares against the personal limit, which the surplus request may have
					// replaced.
					if (Double.valueOf(mBuyAccountInput) > Double.valueOf(mMaxAccount)) {
						DialogUtil.confirmDialog(TenderActivity.this,"投资金额超过了个人可投限制，请修改…\n",
								getString(R.string.showmsgdialog_ok), "",
								new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {
                                    }
                                    @Override
                                    public void onCancelClick() {
                                    }
                                }).show();
						return error;
					}
				}
				// Reached only when no check failed and returned early.
				error = false;
			}
		}
		return error;
	}

	/**
	 * The value "0" turns the button grey and unclickable; any other value shows the count and a
	 * selectable button, which also clears any shown saving text.
	 */
	final void initRedBonus() {
		if (TextUtils.equals(redBoundsCount, "0")) {
			tvHt1.setVisibility(View.INVISIBLE);
			tvHt2.setVisibility(View.INVISIBLE);
			btnRed.setBackgroundResource(R.drawable.bg_circle_btn_redbonus_grey);
			btnRed.setText(getString(R.string.redbonus_use_status_none));
			btnRed.setClickable(false);
		} else {
			tvHt1.setText(redBoundsCount + "个");
			tvHt1.setTextColor(getResources().getColor(R.color.color_common_red));
			tvHt2.setText(getString(R.string.red_bonus_text));
			tvHt2.setTextColor(getResources().getColor(R.color.c1));
			btnRed.setBackgroundResource(R.drawable.shape_redbonus_select);
			btnRed.setText(getString(R.string.redbonus_use_status_no_select));
			btnRed.setClickable(true);
		}

	}

	/**
	 * Posts to the handler, so initRedBonus runs on the thread the handler was created on, which
	 * is the thread that built this activity.
	 */
	final void sendHandlerMsg(int code) {
		Message msg = new Message();
		msg.what = code;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REDBOUNS_COUNT:
				initRedBonus();
				break;
			default:
				break;
			}
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// Any edit resets the bonus display, because a saving picked for the old amount no
			// longer applies.
			initRedBonus();
			
			cheapMoney = 0;
			if (s.toString().contains(".")) {
				// Keeps at most two decimals, for example "12.345" has a length of 6 and its dot
				// at index 2, so 6 - 1 - 2 = 3 > 2 and it becomes "12.34"; setText fires this
				// watcher again with the shortened text.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					mEtBuyCount.setText(s);
					mEtBuyCount.setSelection(s.length());
				}
			}
			// A lone "." becomes "0." with the cursor placed after it.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				mEtBuyCount.setText(s);
				mEtBuyCount.setSelection(2);
			}
			// A leading zero may be followed only by a dot, for example "05" becomes "0"; the
			// return skips the rest, and the setText call re-runs the watcher with "0".
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					mEtBuyCount.setText(s.subSequence(0, 1));
					mEtBuyCount.setSelection(1);
					return;
				}
			}

			// For example, "1000" gives mTotalMoney 1000 and mNeedMoney 1000, since cheapMoney was
			// just reset to 0.
			String amount = s.toString().trim();
			if (!TextUtils.isEmpty(amount)) {
				mTotalMoney = Double.valueOf(amount);
				mNeedMoney = mTotalMoney - cheapMoney;
				mTvUseAmount.setText(Utils.NumTwoFormat(mNeedMoney));

				// Drops the chosen bonus id, so the id sent with the payment matches the current
				// amount.
				mRedBoundsId = "";

				// Expected interest from the amount, the product period and the rate, shown to two
				// decimals.
				String getMoney = ProfitCalculatorDialog.getEndInterest(amount, mPeriodLang, mBorrowApr);
				mTvWillGet.setText(Utils.NumTwoFormat(getMoney));
			} else {
				mNeedMoney = 0;
				mTvWillGet.setText("--");
				mTvUseAmount.setText("0");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Reads the account balance with the stored token. Status "0" stores and shows data.balance;
	 * any other status shows the server message, and its OK button runs doWhenOutLine and opens
	 * the login screen.
	 */
	private void LoadUserMoneyInfoVolley() {
		String token;
			token = PreferenceUtil.getUserToken(getApplication());
		url = Const.USER_ACCOUNT_INFO_V2;

		VolleySingleton.sendGetRequestString(this, url, token, null,
				new VolleySingleton.VolleyJsonCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						if (TenderActivity.this == null)
							return;
						try {
							String status = response.getString("status");
							String message = response.getString("message");
							if (TextUtils.equals(status, "0")) {
								if (response.has("data")) {
									// The data field is read as text and parsed again as an
									// object.
									JSONObject jData = new JSONObject(
											response.getString("data"));
									mBalance = jData.getString("balance");
									mTvBalance.setText(Utils.NumTwoFormat(mBalance));
								}
							} else {
								DialogUtil
										.confirmDialog(
												TenderActivity.this,
												message,
												getString(R.string.showmsgdialog_ok),
												"", new OnClickDialogBtnListener() {

													@Override
													public void onOkClick() {
														Utils.doWhenOutLine(TenderActivity.this);
														Intent intent = new Intent(
																TenderActivity.this,
																LoginActivity.class);
														startActivity(intent);
													}

													@Override
													public void onCancelClick() {
													}
												}).show();
							}
						} catch (JSONException e) {
							// A dialog that appears after this window is gone throws
							// BadTokenException, which is ignored here.
							ToastMaster.makeText(TenderActivity.this,
									getString(R.string.data_exception),
									Toast.LENGTH_LONG);
						} catch (WindowManager.BadTokenException e) {
						}
					}
				});
	}
	/**
	 * Asks the server how much of this product can still be bought, using productNid.
	 */
	private void CheckSurplusCanBuyNumVolley() {
		url = Const.CHECK_SURPLUS_MONEY;

		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("productNid", mBorrowNid);

		VolleySingleton.sendPostRequestString(this, url, mapParams,
				PreferenceUtil.getUserToken(this), null,
				new VolleySingleton.VolleyJsonCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						if (TenderActivity.this == null || TextUtils.isEmpty(response.toString()))
							return;
						try {
							String status = response.getString("status");
							String data = response.getString("data");
							if (TextUtils.equals(status, "0")) {
								JSONObject jData = new JSONObject(data);
								// Defaults to empty, so a reply without an inner status matches
								// none of the branches below.
								String mDataStatus = "";
	                            if(jData.has("status")){
	                                mDataStatus = jData.getString("status");
	                            }
								// Read before branching, so a reply without a message throws and
								// ends in the data-exception toast.
								String message = jData.getString("message");
								if (TextUtils.equals(mDataStatus, "0")) {
									// Inner status "0" replaces the personal limit, which both the
									// hint and checkInputAccount use.
									mMaxAccount = jData.getString("surplus_money");
									mEtBuyCount.setHint(String.format(
											getString(R.string.wc_tender_notice),
											mMaxAccount));
								} else if (TextUtils.equals(mDataStatus,
										"1")) {
									// Inner status "1" keeps the current limit and only refreshes
									// the hint with it.
									mEtBuyCount.setHint(String.format(
											getString(R.string.wc_tender_notice),
											mMaxAccount));
								} else if(TextUtils.equals(mDataStatus,
	                                    "524")){
	                                // Inner status "524" shows the server message as a toast.
	                                ToastMaster.makeText(TenderActivity.this, message, Toast.LENGTH_LONG);
                                }
							} else {
								// An outer status other than "0" shows a timeout dialog.
								DialogUtil
										.confirmDialog(
												TenderActivity.this,
												getString(R.string.timeout),
												getString(R.string.showmsgdialog_ok),
												"", new OnClickDialogBtnListener() {

													@Override
													public void onOkClick() {
													}

													@Override
													public void onCancelClick() {
													}
												}).show();
							}
						} catch (JSONException e) {
							ToastMaster.makeText(TenderActivity.this,
									getString(R.string.data_exception),
									Toast.LENGTH_LONG);
						}catch (WindowManager.BadTokenException e) {
                        }
					}
				});
	}

	/**
	 * Sends a TENDER pre-transaction from a mobile device with the product, the validated amount
	 * text and the bonus id, which is empty when no bonus is chosen.
	 */
	private void goPayVolley() {
		String token = PreferenceUtil.getUserToken(this);
		url = Const.domain + "/xiamen/deposit/user_pre_transaction";

		Map<String, String> mapParams=new HashMap<String, String>();
		mapParams.put("bizType", "TENDER");
		mapParams.put("userDevice", "MOBILE");
		mapParams.put("redbonusId", mRedBoundsId);
		mapParams.put("product_nid", mBorrowNid);
		mapParams.put("money", mBuyAccountInput);
		
		VolleySingleton.sendPostRequestString(this, url, mapParams,token, null, new VolleySingleton.VolleyJsonCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						// A reply without a status is ignored, so nothing is shown to the user.
						if (response.has("status")) {
							try {
								String status = response.getString("status");
								// Status "300" sends the user to log in; "1" shows the server
								// message, if there is one.
								if (TextUtils.equals(status, "300")) {
									ToastMaster.makeText(TenderActivity.this,getString(R.string.login_first), Toast.LENGTH_LONG);
									Intent intent = new Intent(TenderActivity.this,LoginActivity.class);
									startActivity(intent);
								}else if (TextUtils.equals(status,"1")) {
									if(response.has("message"))
									ToastMaster.makeText(TenderActivity.this,response.getString("message"), Toast.LENGTH_LONG);
								} else if (TextUtils.equals(status,"0")) {
									// Status "0" opens the payment page only when data carries a
									// url; param is optional and defaults to empty.
									if(response.has("data")){
									JSONObject jData = response.getJSONObject("data");
									if(jData.has("url")){
										String goPayUrl = jData.getString("url");
										String goPayUrlParam = "";
										if(jData.has("param")){
											goPayUrlParam = jData.getString("param");
										}
										// DepositUtil converts the returned address before it is
										// loaded.
										String newUrl = DepositUtil.convertUrl(goPayUrl);
										
										Intent intent=new Intent(TenderActivity.this,ShowXiaMenWebActivity.class);
										intent.putExtra("url", newUrl);
										intent.putExtra("url_param", goPayUrlParam);
										intent.putExtra("title", "购买");
										intent.putExtra("open_flag", ShowXiaMenWebActivity.DETAIL_BUY_NOW_TO_PAY_OR_RECHARGE);
										startActivity(intent);
									}
								}
								}
							} catch (JSONException e) {
								ToastMaster.makeText(TenderActivity.this,getString(R.string.data_exception), Toast.LENGTH_LONG);
							}
						}
					}
		});
	}

	/**
	 * Fetches how many red bonuses the user can use. Status "200" stores the count, and any other
	 * status shows the server message, except "418", which opens the login screen.
	 */
	private void RedBonusCountsVolley() {
		String token = PreferenceUtil.getUserToken(this);
		url = Const.REDBONUS_COUNTS;

		VolleySingleton.sendGetRequestString(this, url, token, mTitleView,
				new VolleySingleton.VolleyJsonCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						if (response == null || TextUtils.isEmpty(response.toString()))
							return;
						try {
							String status = response.getString("status");
							String message = response.getString("message");

							if (TextUtils.equals(status, "200")) {
								// get(...).toString() accepts the count whether it comes as a
								// number or as text.
								redBoundsCount = response.get("count").toString();
								sendHandlerMsg(REDBOUNS_COUNT);
							} else if (TextUtils.equals(status, "418")) {
								Intent intent = new Intent(TenderActivity.this,LoginActivity.class);
								startActivity(intent);
							} else if(TextUtils.equals(status, "508")){
								ToastMaster.makeText(TenderActivity.this,message, Toast.LENGTH_LONG);
							}else {
								ToastMaster.makeText(TenderActivity.this,message, Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							ToastMaster.makeText(TenderActivity.this,getString(R.string.data_exception), Toast.LENGTH_LONG);
						}
					}
				});
	}
	
	/**
	 * Asks which red bonuses fit this amount and product, sending mTotalMoney as a double string,
	 * for example 1000.0.
	 */
	private void GetCanUseRedBonusVolley() {
		String token = PreferenceUtil.getUserToken(getApplication());
		url = Const.REDBONUS_CAN_USE_LIST_NEW;

		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("tenderMoney", String.valueOf(mTotalMoney));
		mapParams.put("product_nid", mBorrowNid);

		VolleySingleton.sendPostRequestString(this, url, mapParams, token, mTitleView,
				new VolleySingleton.VolleyJsonCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						if (response == null || TextUtils.isEmpty(response.toString()))
							return;

						JSONObject json = null;
						String data = null;
						String message = "";
						try {
							String status = response.getString("status");
							message = response.getString("message");

							// Needs outer status "200" and then inner status "0"; an empty list
							// opens nothing.
							if (TextUtils.equals(status, "200")) {
								json = new JSONObject(response.getString("data"));
								data = json.getString("status");

								if (TextUtils.equals(data,
										"0")) {
									String listStr = json.getString("data");
									JSONArray jArray = new JSONArray(listStr);
									if (jArray.length() > 0) {
										Intent intent = new Intent(getApplication(), UseRedBonusListDialogActivity.class);
										intent.putExtra("redbonus_list_json", json.getString("data"));
										// Passes the current choice, so the picker can mark it;
										// the result returns to onActivityResult through request
										// code 100.
										if (!TextUtils.isEmpty(mRedBoundsId)) {
											intent.putExtra("redbonus_id", mRedBoundsId);
										}
										startActivityForResult(intent, 100);
									}
								} else if (TextUtils.equals(data, "1")) {
	                                // Inner status "1" opens no picker, so the gate is reopened
	                                // here and another tap can retry.
	                                hasAsyncTask = true;
                                }
							} else {
								ToastMaster.makeText(TenderActivity.this,message, Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
						}catch (WindowManager.BadTokenException e) {
                        }
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the guard, so the next instance of this screen loads the bonus count again.
		mIsLode=false;
	}
}
