/*
 * Takes a redemption amount, checks it against the limit passed in the intent, asks for the
 * payment password, then posts the redemption and shows the server's reply in a dialog. Control
 * runs from onCreate, which reads the extras and sets the hint, to onClick, which validates the
 * amount and opens the password dialog. Its callback fills the shared mParpam, and only then calls
 * redeemVolley, which sends that map. A successful redemption leaves through a dialog whose button
 * closes the redeem-related activities.
 */
package com.belnodex.wallet.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.Md5Algorithm;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.dialog.PromptDialog;
import com.belnodex.wallet.widget.dialog.ShowPwdDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemApplyActivity extends BaseActivity implements View.OnClickListener {
    private View mTitleView;
    private Context mContext;
    private EditText mEtReedemAmount;
    private ShowPwdDialog mPwdDialog;
    
    /**
     * Set from the "is_bespeak" extra; it picks the scheduled-redemption wording and adds
     * "schedule"="true" to the request.
     */
    boolean mIsBespack = false;
    /**
     * Upper bound for the amount; without the "can_redeem_amount" extra it is 0, so every positive
     * amount fails the limit check.
     */
    private double mAbleRedeemAmount;
    Map<String, String> mParpam;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_apply);

        // Registers this activity with the application object, which the success dialog later asks
        // to finish redeem-related activities.
        MainApplication.getApplication().addActivity(this);

        mContext = this;
        initViews();
        // 获取赎回类型
		mIsBespack = getIntent().getBooleanExtra("is_bespeak", false);
		// 获取可赎回金额
		mAbleRedeemAmount = getIntent().getDoubleExtra("can_redeem_amount", 0d);
		String tip = "";
		if (mIsBespack) {
			// Both hints format the limit through Utils.NumTwoFormat before putting it into the
			// string resource.
			tip = String.format(getString(R.string.max_bespeak_redeem_amount_text), Utils.NumTwoFormat(mAbleRedeemAmount));
		} else {
			tip = String.format(getString(R.string.max_redeem_amount_text), Utils.NumTwoFormat(mAbleRedeemAmount));
		}
		mEtReedemAmount.setHint(tip);
    }

    private void initViews() {
        mTitleView = findViewById(R.id.title_redeem_apply);
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);

        TextView tvTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.redeem_apply_text));
        mEtReedemAmount = (EditText) findViewById(R.id.et_redeem_amount);
        findViewById(R.id.tv_commit_redeem_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_commit_redeem_apply:
                // Final so the password callback sends exactly the text that passed validation.
                final String amountStr = mEtReedemAmount.getText().toString();
            	if (TextUtils.isEmpty(amountStr)) {
                    ToastMaster.makeText(mContext, "请输入赎回金额", Toast.LENGTH_LONG);
            		break;
            	} else if (TextUtils.equals(amountStr, ".")) {
            		ToastMaster.makeText(mContext, mContext.getString(R.string.amount_value_format_error),
    						Toast.LENGTH_LONG);
    				break;
            	}
            	
            	double amount = Double.valueOf(amountStr);
				// Checks run in order and the first match shows a toast and stops. "0" fails as
				// non-positive, "05" fails as a leading zero while "0.5" passes because it is not
				// above 1, ".5" fails for its leading dot, and "5." fails for its trailing dot.
				if (amount <= 0) {
					ToastMaster.makeText(mContext, mContext.getString(R.string.input_right_amount), Toast.LENGTH_LONG);
					break;
				} else if (amount > 1 && amountStr.startsWith("0")) {
					ToastMaster.makeText(mContext, mContext.getString(R.string.amount_value_format_error),
							Toast.LENGTH_LONG);
					break;
				} else if (amount > 0 && amountStr.startsWith(".")) {
					ToastMaster.makeText(mContext, mContext.getString(R.string.amount_value_format_error),
							Toast.LENGTH_LONG);
					break;
				} else if (amountStr.endsWith(".")) {
					ToastMaster.makeText(mContext, mContext.getString(R.string.amount_value_format_error),
							Toast.LENGTH_LONG);
					break;
				} else if (amount > mAbleRedeemAmount) {
					if (mIsBespack) {
						ToastMaster.makeText(mContext, "输入的金额大于最大预约赎回金额" , Toast.LENGTH_LONG);
					} else {
						ToastMaster.makeText(mContext, "输入的金额大于最大赎回金额" , Toast.LENGTH_LONG);
					}
					mEtReedemAmount.setText(Utils.NumTwoFormat(mAbleRedeemAmount));
					break;
				} 
            	
            	// A new dialog is created for each submission, and its callback builds a new
            	// parameter map.
            	mPwdDialog = new ShowPwdDialog(this, R.style.CustomDialogStyle);
				mPwdDialog.setInof("", "");
				mPwdDialog.setListener(new ShowPwdDialog.InputPayPwdListener() {
					@Override
					public void onInputFinish(String pwd) {
						mParpam = new HashMap<String, String>();
						mParpam.put("buyId", getIntent().getStringExtra(
								"buy_nid"));
						// The typed password is never put in the map; only the output of
						// Md5Algorithm's sign goes out, as "md5_pay_pwd".
						mParpam.put("md5_pay_pwd", Md5Algorithm.getInstance()
								.sign(pwd, ""));
						mParpam.put("money", amountStr);
						if (mIsBespack) {
							// 是预约赎回
							mParpam.put("schedule", "true");
						}

						redeemVolley();
					}
				});
			
				mPwdDialog.show();
                break;
        }
    }

    /**
     * Sends whatever mParpam holds, so it relies on the password callback having filled the map
     * just before.
     */
    final void redeemVolley() {
        String url = Const.TAD_REDEEM;
        final String token = PreferenceUtil.getUserToken(RedeemApplyActivity.this);
        VolleySingleton.sendPostRequestString(this, url, mParpam, token, mTitleView,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JSONObject mJsonObject;
                        try {
                            // Outer status "0" means "data" is a JSON string with its own status
                            // and message. Otherwise the outer message is shown in an OK-only
                            // dialog.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (TextUtils.equals(status, "0")) {
                                mJsonObject = new JSONObject(jsonObject.getString("data"));
                                final String backStatus = mJsonObject.getString("status");
                                message = mJsonObject.getString("message");
                                // Inner "0" is success. Any other inner status shows the inner
                                // message with a plain OK button that does nothing more.
                                if (TextUtils.equals(backStatus, "0")) {
                                	PromptDialog.Builder builder = DialogUtil.confirmDialog(RedeemApplyActivity.this, message,"在我的财富中查看", "", new OnClickDialogBtnListener() {
            							
            							@Override
            							public void onOkClick() {
            								// Closes the activities the application groups as
            								// redeem-related, then this one as well.
            								MainApplication.getApplication().finishAboutRedeemActivity();
            								RedeemApplyActivity.this.finish();
            							}
            							
            							@Override
            							public void onCancelClick() {
            							}
            						});
            						builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            							@Override
            							public boolean onKey(DialogInterface dialog,
            									int keyCode, KeyEvent event) {
            								// Swallowing the back key means the success dialog can
            								// only be left through its button, so the closing step
            								// above always runs.
            								if (keyCode == KeyEvent.KEYCODE_BACK) {
            									return true;
            								}
            								return false;
            							}
            						});
            						builder.show();
                                } else {
                                	DialogUtil.confirmDialog(RedeemApplyActivity.this, message,getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                						
                						@Override
                						public void onOkClick() {
                						}
                						
                						@Override
                						public void onCancelClick() {
                						}
                					}).show();
                                }
                            } else {
                            	DialogUtil.confirmDialog(RedeemApplyActivity.this, message,getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
            						
            						@Override
            						public void onOkClick() {
            						}
            						
            						@Override
            						public void onCancelClick() {
            						}
            					}).show();
                            }
                        } catch (JSONException e) {
                            // Reached when an expected key is missing or the nested data string
                            // cannot be parsed.
                            ToastMaster.makeText(RedeemApplyActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                });
    }
}
