/*
 * Shows one bank card's details (bank name, card number, phone and logo), all taken from Intent
 * extras, and offers back, option and bind actions. onCreate must read the extras before initView,
 * because initView uses isUnBandCard to choose which layout is visible and uses userphone for the
 * phone text. The logo and the text are filled only after initView has found their views. Taps are
 * routed through onClick to DepositUtil, which runs the unbind or rebind flow with this activity
 * as its context.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

public class BankCardManagerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTitleView;
    private TextView mTvBank, mTvCardId, mTvtitle, mOption, mPhone;
    private ImageView mBankLogo;
    private Button mBankMsgBtn;
    private boolean mIsLode = false;
    private String isUnBandCard;
    private String mBankCardNumber;
    private String mBankCardName;
    private String mBankLogoUrl;
    private String userphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_manager);
        Intent intent = getIntent();
        mBankCardNumber = intent.getStringExtra("bank_account");
        mBankCardName = intent.getStringExtra("bank");
        mBankLogoUrl = intent.getStringExtra("bank_logo_info");
        userphone=intent.getStringExtra("bank_user_phone");
        // Only the exact string "true" counts as unbound; a missing extra (null) or any other
        // value shows the bound-card layout.
        isUnBandCard = intent.getStringExtra("isUnBandCard");
        // Must run before the lines below, since it assigns mBankLogo, mTvCardId and mTvBank;
        // calling them earlier would dereference null views.
        initView();
        VolleySingleton.getVolleySingleton(BankCardManagerActivity.this).imageLoader(mBankLogoUrl, mBankLogo, -0, -0);
        mTvCardId.setText(mBankCardNumber);
        mTvBank.setText(mBankCardName);
    }

    private void initView() {
        mTitleView= (RelativeLayout) findViewById(R.id.titlebar_more);
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        mTvtitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mTvtitle.setText(getString(R.string.bank_card_manager));
        mTvtitle.setTextColor(getResources().getColor(R.color.color_common_red));
        mOption = (TextView) mTitleView.findViewById(R.id.tv_option);
        mOption.setOnClickListener(this);
        mOption.setText(getString(R.string.modify_sub_bank));
        mOption.setTextColor(getResources().getColor(R.color.c1));
        mOption.setVisibility(View.VISIBLE);

        LinearLayout bandCard = (LinearLayout) findViewById(R.id.ll_bandCard);
        LinearLayout unbandCard = (LinearLayout) findViewById(R.id.ll_unbindCard);

        // TextUtils.equals tolerates a null isUnBandCard. In the unbound state the title option is
        // hidden and btn_bindCard gets a listener, so tv_option and btn_bindCard clicks can only
        // arrive in opposite states.
        if (TextUtils.equals(isUnBandCard, "true")) {
            mOption.setVisibility(View.GONE);
            Button btn_bindCard = (Button) findViewById(R.id.btn_bindCard);
            btn_bindCard.setOnClickListener(this);
            bandCard.setVisibility(View.GONE);
            unbandCard.setVisibility(View.VISIBLE);
        } else {
            bandCard.setVisibility(View.VISIBLE);
            unbandCard.setVisibility(View.GONE);
        }
        mBankLogo = (ImageView) findViewById(R.id.bank_logo);
        mBankMsgBtn = (Button) findViewById(R.id.btn_bank_msg);
        mBankMsgBtn.setOnClickListener(this);
        mTvBank = (TextView) findViewById(R.id.tv_bank_value);
        mTvCardId = (TextView) findViewById(R.id.tv_card_value);
        mPhone = (TextView) findViewById(R.id.tv_phone_value);
        // userphone was read in onCreate before this call; if the extra was absent it is null
        // here.
        mPhone.setText(userphone);

        //标题栏监听
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_option:
                // Taps that Utils.isFastDoubleClick reports as a rapid repeat are dropped, so a
                // double tap does not start the unbind call twice.
                if (!Utils.isFastDoubleClick()) {
                    DepositUtil.callToUnbindCard(BankCardManagerActivity.this);
                }
                break;
            case R.id.btn_bindCard:
                // Reachable only when the unbound layout is shown, because that is the only case
                // where btn_bindCard gets this listener.
                DepositUtil.ReBindCardVolley(BankCardManagerActivity.this, 33);
                break;
            default:
                break;
        }
    }

}
