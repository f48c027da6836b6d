/*
 * Shows a dialog that takes an investment amount and period, checks them, and computes the
 * expected interest for the product passed in. onCreate inflates the layout, then initViews binds
 * the views and, depending on the product style, pre-fills and locks the period or hides the
 * monthly line. Clicking the count button runs onClick's chain of checks. It then routes by style
 * to getEndInterest, getTadInterest (whose rate comes from getRate) or getCurrentInterest, and
 * writes the result into the profit text. Every formula treats a year as 360 days and rounds the
 * shown value to two decimals.
 */
package com.belnodex.wallet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.Product;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.ToastMaster;

import java.math.BigDecimal;

public class ProfitCalculatorDialog extends Dialog implements View.OnClickListener {

	private EditText mEtAmount;
	private EditText mEtPeriod;
	private TextView mTvMouthGet;//每月可以领取
	private TextView mTvProfit;
	private Context mContext;

	/**
	 * Supplies the style, unit price, rates and fixed period. Only the four-argument constructor
	 * sets it, and both initViews and onClick read it.
	 */
	private Product mProduct;

	public ProfitCalculatorDialog(Context context) {
		super(context);
		mContext = context;
	}

	public ProfitCalculatorDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
	}

	protected ProfitCalculatorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public ProfitCalculatorDialog(Context context, int theme, Product product) {
		super(context, theme);
		mContext = context;
		mProduct = product;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_profit_calculator);

		initViews();
	}

	/**
	 * Styles end and tid have a fixed term, so the period box shows the product's period_lang and
	 * cannot take focus, while tad keeps it editable. The monthly line is hidden for all three and
	 * is only shown again after a tid calculation.
	 */
	private void initViews() {
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.btn_dialog_count).setOnClickListener(this);
		mTvProfit = (TextView) findViewById(R.id.tv_show_profit);
		mEtAmount = (EditText) findViewById(R.id.et_amount_tender);
		mEtPeriod = (EditText) findViewById(R.id.et_period_tender);
		mTvMouthGet = (TextView) findViewById(R.id.tv_tid_mouth_get);
		if (TextUtils.equals(mProduct.product_style, "end")) {
			mEtPeriod.setText(mProduct.period_lang);
			mEtPeriod.setFocusable(false);
			mTvMouthGet.setVisibility(View.GONE);
		} else if (TextUtils.equals(mProduct.product_style, "tad")) {
			mTvMouthGet.setVisibility(View.GONE);
		} else if (TextUtils.equals(mProduct.product_style, "tid")) {
			mEtPeriod.setText(mProduct.period_lang);
			mEtPeriod.setFocusable(false);
			mTvMouthGet.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
				this.dismiss();
				break;
			case R.id.btn_dialog_count:
				// Checks run in order and each failure returns early, which leaves the previous
				// result on screen.
				String amount = mEtAmount.getText().toString().trim();
				if (TextUtils.isEmpty(amount)) {
					ToastMaster.makeText(mContext, "请输入投资金额", Toast.LENGTH_LONG);
					return;
				}

				String period = mEtPeriod.getText().toString().trim();
				if (TextUtils.isEmpty(period)) {
					ToastMaster.makeText(mContext, "请输入投资期限", Toast.LENGTH_LONG);
					return;
				}
				// A trailing dot such as "100." is refused even though Double.valueOf would accept
				// it; so is a lone ".", which the checks below could not parse.
				if (amount.endsWith(".")) {
					DialogUtil.confirmDialog(mContext, mContext.getString(R.string.amount_value_format_error), mContext.getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
						@Override
						public void onOkClick() {

						}

						@Override
						public void onCancelClick() {

						}
					}).show();
					return;
				}
				// Rejects a leading zero on a value above one, such as "0150". "0.5" still passes
				// because its value is not above one.
				if ((Double.valueOf(amount) > 1) && amount.startsWith("0")) {

					DialogUtil.confirmDialog(mContext, mContext.getString(R.string.amount_value_format_error), mContext.getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
						@Override
						public void onOkClick() {

						}

						@Override
						public void onCancelClick() {

						}
					}).show();
					return;
				}
				// Rejects a value that starts with a dot, such as ".5".
				if ((Double.valueOf(amount) > 0) && amount.startsWith(".")) {

					DialogUtil.confirmDialog(mContext, mContext.getString(R.string.amount_value_format_error), mContext.getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
						@Override
						public void onOkClick() {

						}

						@Override
						public void onCancelClick() {

						}
					}).show();
					return;
				}

				float unit_price = Float.valueOf(mProduct.unit_price);
				float amounts = Float.valueOf(amount);
				// With a unit_price of 100, an amount of 250 leaves 50 and is refused, while 300
				// leaves 0 and continues.
				if (amounts % unit_price != 0) {
					ToastMaster.makeText(mContext, "金额必须是" + unit_price + "的整数倍。", Toast.LENGTH_LONG);
					return;
				}
				if (amounts < 100) {
					ToastMaster.makeText(mContext, "投资金额不能少于100元。", Toast.LENGTH_LONG);
					return;
				}
				if (amounts > 500000) {
					ToastMaster.makeText(mContext, "投资金额不能大于50万元。", Toast.LENGTH_LONG);
					return;
				}
				// Styles other than the four handled below leave result empty, so the profit text
				// is cleared.
				String result = "";
				if (TextUtils.equals(mProduct.product_style, "tad")) {
					float periods = Float.valueOf(period);
					// For tad, only terms from 31 to 360 days are computed, because getRate's
					// stepping is built around that range.
					if (periods < 31 || periods > 360) {
						ToastMaster.makeText(mContext, "只能计算31-360天之间的收益。", Toast.LENGTH_LONG);
						return;
					}
					result = getTadInterest(amount, mProduct.start_pr, mProduct.float_pr, mProduct.float_period, period, mProduct.product_per_rate);
				} else if (TextUtils.equals(mProduct.product_style, "end")) {
					result = getEndInterest(amount, period, mProduct.product_per_rate);
				} else if (TextUtils.equals(mProduct.product_style, "tid")) {

					// For tid, the total term interest is shown as the profit and is also spread
					// over 30-day months for the monthly line. For example, 10000 at 6 for 90 days
					// gives 150.00, and 90 / 30 = 3 months gives 50.00 each.
					result = getEndInterest(amount, period, mProduct.product_per_rate);
					BigDecimal endPrice = new BigDecimal(result);
					String periodStr = period;
					LogUtils.logD("periodStr === " + periodStr);
					double temp = Double.valueOf(periodStr) / 30.0;
					LogUtils.logD("temp === " + temp);
					// The month count is rounded to seven places before dividing, so the
					// quotient's precision does not depend on the raw double.
					BigDecimal tempPeriod = new BigDecimal(temp);
					tempPeriod = tempPeriod.setScale(7, BigDecimal.ROUND_HALF_UP);
					BigDecimal detailEach = endPrice.divide(tempPeriod, 7, BigDecimal.ROUND_HALF_UP);
					String total = detailEach.setScale(2, 4).toString();// 每个月领取的理论金额
					mTvMouthGet.setVisibility(View.VISIBLE);
					mTvMouthGet.setText(String.format(mContext.getString(R.string.each_mouth_well_get_text), total));
				} else if (TextUtils.equals(mProduct.product_style, "current_deposit")) {
					float periods = Float.valueOf(period);
					if (periods < 0 || periods > 360) {
						ToastMaster.makeText(mContext, "只能计算1-360天之间的收益。", Toast.LENGTH_LONG);
						return;
					}
					result = getCurrentInterest(amount, period, mProduct.cdCalcalateAvgRate);
				}
				mTvProfit.setText(result);
				break;
		}
	}

	/**
	 * 计算活期收益
	 */
	private String getCurrentInterest(String mAmount, String mPeriod, String est_pr) {
		// Computes amount × days × rate / 360 with no division by 100, unlike the other formulas,
		// and rounds half up to two places. For example, 10000 for 30 days at 0.036 gives 30.00.
		BigDecimal iAmount = new BigDecimal(mAmount);
		BigDecimal iPeriod = new BigDecimal(mPeriod);
		BigDecimal iPr = new BigDecimal(est_pr);
		BigDecimal iDay = new BigDecimal("360");
		return iAmount.multiply(iPeriod).multiply(iPr).divide(iDay, 2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * Computes simple interest with the rate as a percentage: amount × rate × days / 100 / 360,
	 * rounded to two places. For example, 10000 at 6 for 90 days gives 5400000 / 100 / 360 =
	 * 150.00. Being public and static, it needs no dialog instance.
	 */
	public static String getEndInterest(String mAmount, String mPeriod, String rate) {
		BigDecimal iAmount = new BigDecimal(mAmount);
		BigDecimal iPeriod = new BigDecimal(mPeriod);
		BigDecimal iPr = new BigDecimal(rate);
		BigDecimal iDay = new BigDecimal("360");
		BigDecimal iHundred = new BigDecimal("100");
		LogUtils.logD("计算定期利息" + iAmount.toString() + iPeriod + iPr + iDay);
		iAmount = iAmount.setScale(7);
		iPr = iPr.setScale(7);
		iPeriod = iPeriod.setScale(7);
		iHundred = iHundred.setScale(7);
		iDay = iDay.setScale(7);
		return iAmount.multiply(iPr).multiply(iPeriod).divide(iHundred, 7).divide(iDay, 7, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	private String getTadInterest(String mAmount, String start_pr, String float_pr, String float_period, String mPeriod, String product_per_rate) {
		BigDecimal iAmount = new BigDecimal(mAmount);
		BigDecimal iPeriod = new BigDecimal(mPeriod);
		BigDecimal iDay = new BigDecimal("360");
		BigDecimal iHundred = new BigDecimal("100");
		LogUtils.logD("计算定活产品的利息" + iAmount.toString() + "--" + iPeriod + "--" + iDay.setScale(9) + "--" + iHundred.setScale(9));
		// Follows the same shape as getEndInterest, but the rate comes from getRate for the chosen
		// period and both divisions keep nine places. For example, 10000 for 95 days at 5.0 gives
		// 47500 / 360 = 131.944…, shown as 131.94. The logged lines recompute the value and do not
		// feed the return.
		iAmount = iAmount.setScale(7);
		iDay = iDay.setScale(7);
		iHundred = iHundred.setScale(7);
		BigDecimal temp = iAmount.multiply(iPeriod).multiply(getRate(start_pr, float_pr, float_period, mPeriod, product_per_rate));
		LogUtils.logD("乘法结果：" + temp);
		LogUtils.logD("第一次除法： " + temp.divide(iHundred, 5));
		LogUtils.logD("第2次除法： " + temp.divide(iHundred, 9, BigDecimal.ROUND_HALF_UP).divide(iDay, 9, BigDecimal.ROUND_HALF_UP));
		LogUtils.logD("最后结果： " + temp.divide(iHundred, 9, BigDecimal.ROUND_HALF_UP).divide(iDay, 9, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP));
		return iAmount.multiply(iPeriod).multiply(getRate(start_pr, float_pr, float_period, mPeriod, product_per_rate)).divide(iHundred, 9, BigDecimal.ROUND_HALF_UP).divide(iDay, 9, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	private BigDecimal getRate(String start_pr, String float_pr, String float_period, String mPeriod, String product_per_rate) {
		BigDecimal ostart_pr = new BigDecimal(start_pr);
		BigDecimal ofloat_pr = new BigDecimal(float_pr);
		BigDecimal ofloat_period = new BigDecimal(float_period);
		BigDecimal omPeriod = new BigDecimal(mPeriod);
		LogUtils.logD("计算定活产品的实际利率" + ostart_pr.toString() + ofloat_pr + ofloat_period + omPeriod);
		BigDecimal rtValue = null;
		// Only the exact text "360" uses the product's full-term rate instead of the stepped one.
		if (TextUtils.equals(mPeriod, "360")) {
			return new BigDecimal(product_per_rate);
		} else {//向下取整
			// Counts the whole float_period blocks in the period, then adds float_pr to start_pr
			// for each block after the first. For example, 95 days with blocks of 30 gives 3, so
			// the rate is 4 + (3 − 1) × 0.5 = 5.0.
			mPeriod = omPeriod.setScale(7).divideToIntegralValue(ofloat_period).setScale(0, 5).toString();
			rtValue = new BigDecimal(mPeriod).subtract(new BigDecimal(1).setScale(7)).multiply(ofloat_pr.setScale(7)).add(ostart_pr);
		}
		return rtValue;
	}

}
