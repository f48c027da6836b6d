/*
 * Shows and edits the user's automatic tendering settings: an annual-rate range, a term range in
 * months, a tender amount, a reserve amount and an on/off switch. onCreate builds the form hidden
 * and locked, then GetAutotenderVolley loads the saved settings and, depending on the reply's
 * status, fills the fields, sets the switch and makes the switch usable. Turning the switch on
 * passes a deposit-authorization check and reaches initSetAutoTenderView, which clears and unlocks
 * the form; the submit button then validates it and posts it through SetAutotenderDepositVolley.
 * Turning the switch off when settings exist posts through CloseSwitchDepositVolley. Both posts
 * may open a web page and set mNeedReload, so onResume fetches the settings again when the user
 * comes back.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles every click itself in onClick, which branches on the view id. The rate and term rows
 * open picker activities, and their picks come back through onActivityResult.
 */
public class AutoTenderActivity extends BaseActivity implements View.OnClickListener {

    private View mViewTitle;// 标题
    private TextView mTvTitle;// 标题
    /**
     * Its selected state mirrors switchStatus: each place in this class that assigns switchStatus
     * calls setSelected with it right after.
     */
    ImageView mIvSwitch;// 开关
    private RelativeLayout mRlApr, mRlTimelimit;
    EditText mEtApr, mEtTimelimit, mEtAmount, mEtAmountKeep;
    private TextView mTvAmountUnit, mTvAmountUnitKeep;
    private Button mBtnSubmit;//提交
    private ImageView mIvApr, mIvTimelimit;

    boolean switchStatus;// 开关状态

    /**
     * aprMin/aprMax and timelimitFirst/timelimitLast come from the pickers or the load reply and
     * are sent unchanged in the save request. amount and amountKeep are read from the fields on
     * submit. The real* copies keep the display text from the last load so that a failed close can
     * put it back.
     */
    String aprMin, aprMax, timelimitFirst, timelimitLast, amount, amountKeep, realApr, realTimelimit, realAmount,
            realAmountKeep;

    /**
     * apr and timelimit hold the display text read on submit, and it is used only for the empty
     * checks. url is overwritten by each request method before that method uses it.
     */
    private String apr, timelimit, url;

    /**
     * True while the form is editable and the button saves; false while the form is locked and the
     * button reads as modify. infoEnabled keeps it in step with the button label.
     */
    private boolean btnStatus;

    /**
     * Set from the load reply: true for status "0", false for "2". Decides whether switching off
     * needs a server round trip or only hides the form on screen.
     */
    boolean hasAutoInfo;

    /**
     * Set just before a save or close web page is opened, so that onResume reloads once when the
     * user returns and then clears it.
     */
    boolean mNeedReload;

    /**
     * Stays false until a load reply with status "0" or "2" arrives; until then a tap on the
     * switch only shows a wait toast.
     */
    boolean canUseSwitch;

    /**
     * Registers with the application's activity list, builds the views in their hidden, locked
     * state and starts the first load. onResume does not load again on this first pass because
     * mNeedReload starts false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_tender);
        MainApplication.getApplication().addActivity(this);

        initViews();

        GetAutotenderVolley();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after a web flow was started from this screen; clearing the flag keeps
        // later resumes from fetching again.
        if (mNeedReload) {
            GetAutotenderVolley();
            mNeedReload = false;
        }
    }

    /**
     * Looks up each view, wires one shared click listener and attaches the decimal watcher to the
     * reserve field only. The form is left hidden and locked until the load reply decides what to
     * show.
     */
    private void initViews() {

        mViewTitle = findViewById(R.id.title_auto_tender);
        mViewTitle.findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.rl_tips).setOnClickListener(this);

        mRlApr = (RelativeLayout) findViewById(R.id.rl_apr);
        mRlTimelimit = (RelativeLayout) findViewById(R.id.rl_timelimit);

        mTvTitle = (TextView) mViewTitle.findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.auto_title));

        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);

        mEtApr = (EditText) findViewById(R.id.et_apr_value);
        mEtTimelimit = (EditText) findViewById(R.id.et_timelimit_value);
        mEtAmount = (EditText) findViewById(R.id.et_amount);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        mIvApr = (ImageView) findViewById(R.id.iv_apr);
        mIvTimelimit = (ImageView) findViewById(R.id.iv_timelimit);

        mTvAmountUnit = (TextView) findViewById(R.id.tv_amount_unit);
        mTvAmountUnitKeep = (TextView) findViewById(R.id.tv_amount_unit_keep);

        mEtAmountKeep = (EditText) findViewById(R.id.et_amount_keep);

        // The watcher field is assigned when the activity object is constructed, so it is already
        // set when onCreate reaches this call.
        mEtAmountKeep.addTextChangedListener(watcher);

        mRlApr.setOnClickListener(this);
        mRlTimelimit.setOnClickListener(this);
        mIvSwitch.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mEtApr.setOnClickListener(this);
        mEtTimelimit.setOnClickListener(this);

        infoVisibility(false);

        // Besides locking the fields, this sets btnStatus to false and the button text to modify.
        infoEnabled(false);
    }


    // 限制保留金额最多两位小数，且不能以多余的0开头
    private TextWatcher watcher = new TextWatcher() {

        // Rewrites the reserve field in place; each setText runs this method again with the new
        // text, which then passes the checks. Examples: typing "12.345" is cut to "12.34", a lone
        // "." becomes "0.", and "05" falls back to "0".
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Counts the digits after the point as length minus one minus the point's index.
                // For "1.234" that is 5 - 1 - 1 = 3, which is over 2, so the text is cut to
                // indexOf + 3 characters, giving "1.23".
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    mEtAmountKeep.setText(s);
                    mEtAmountKeep.setSelection(s.length());
                }
            }
            // A lone point, after trimming, gets a leading zero, and the cursor is put after both
            // characters.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                mEtAmountKeep.setText(s);
                mEtAmountKeep.setSelection(2);
            }

            // A leading zero followed by anything except a point is cut back to "0", so "00"
            // cannot be typed. "0.5" passes because its second character is the point.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    mEtAmountKeep.setText(s.subSequence(0, 1));
                    mEtAmountKeep.setSelection(1);
                    return;
                }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.iv_switch:// 开关处理
                // Taps that Utils.isFastDoubleClick reports as too quick are dropped.
                if (!Utils.isFastDoubleClick()) {
                    if (canUseSwitch) {
                        // The switch is on, so this tap is an attempt to turn it off.
                        if (switchStatus) {
                            if (hasAutoInfo) {
                                // With saved settings, closing needs the server. Deposit status is
                                // checked first: a credit status of "0" goes on to the close
                                // request, and any other status shows DepositUtil.noticeBinkCard.
                                // switchStatus is not changed here; it stays on until a reload
                                // reflects the server's state.
                                DepositUtil.CheckDepositStatusVolley(AutoTenderActivity.this, new DepositUtil.DepositStatusCallback() {
                                    @Override
                                    public void dealDepositStatus(String accountId, String creditStatus, String tenderMaxAmount, String tenderUnitAmount) {
                                        if (TextUtils.equals(creditStatus, "0")) {// 授权成功状态
                                            CloseSwitchDepositVolley();
                                        } else {// 授权失败状态
                                            DepositUtil.noticeBinkCard(AutoTenderActivity.this, 33);
                                        }
                                    }
                                }, "");
                            } else {
                                // No settings were saved, so the switch is turned off on screen
                                // and the form is hidden and locked, with no request.
                                switchStatus = false;
                                mIvSwitch.setSelected(switchStatus);

                                infoVisibility(switchStatus);

                                infoEnabled(switchStatus);
                            }
                        } else {

                            // The switch is off, so this tap turns it on. The auth check calls
                            // back with zero, three or four elements: zero shows the unbind-card
                            // notice, while three or four open the empty, editable form.
                            DepositUtil.checkDepositAuthStatus(AutoTenderActivity.this, new DepositUtil.DepositAuthStatusCallback() {
                                @Override
                                public void AuthenticationWithZeroElements() {
                                    DepositUtil.noticeUnbindCard(AutoTenderActivity.this);
                                }

                                @Override
                                public void AuthenticationWithThreeElements() {
                                    initSetAutoTenderView();
                                }

                                @Override
                                public void AuthenticationWithFourElements() {
                                    initSetAutoTenderView();
                                }
                            }, "auto_financial", 33);
                        }
                    } else {
                        // Shown while the load reply has not arrived yet, or when it did not carry
                        // status "0" or "2".
                        ToastMaster.makeText(AutoTenderActivity.this, "自动投标信息读取中，请稍后", 1);
                    }
                }

                break;

            case R.id.rl_apr:
            case R.id.et_apr_value:

                // The rate row and its text field both open the rate picker. onActivityResult
                // fills the field when the result code is 100.
                Intent intentApr = new Intent(AutoTenderActivity.this, AprDialogActivity.class);
                intentApr.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentApr, 100);

                break;

            case R.id.rl_timelimit:
            case R.id.et_timelimit_value:

                // The term row and its text field both open the term picker. onActivityResult
                // fills the field when the result code is 101.
                Intent intentTime = new Intent(AutoTenderActivity.this, TimeLimitDialogActivity.class);
                intentTime.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentTime, 101);

                break;

            case R.id.btn_submit:// 提交处理

                // btnStatus decides the button's role. When the form is editable it saves;
                // otherwise it only unlocks the form.
                if (btnStatus) {// 保存功能
                    // The checks run in a fixed order (rate, term, amount, amount rule, reserve)
                    // and stop at the first failure with a toast or dialog.
                    apr = mEtApr.getText().toString();
                    timelimit = mEtTimelimit.getText().toString();
                    amount = mEtAmount.getText().toString().trim();
                    amountKeep = mEtAmountKeep.getText().toString().trim();

                    if (TextUtils.isEmpty(apr)) {
                        ToastMaster.makeText(AutoTenderActivity.this, getString(R.string.auto_apr_hint), 1);
                        break;
                    }

                    if (TextUtils.isEmpty(timelimit)) {
                        ToastMaster.makeText(AutoTenderActivity.this, getString(R.string.auto_timelimit_hint), 1);
                        break;
                    }

                    if (TextUtils.isEmpty(amount)) {

                        DialogUtil.confirmDialog(AutoTenderActivity.this, getString(R.string.auto_amount_hint), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();

                        break;
                    }

                    // The tender amount must be positive and a whole multiple of 100. For example,
                    // 300 passes, while 250, 0 and a lone "." are rejected. Confirming the dialog
                    // clears the field.
                    if (TextUtils.equals(amount, ".") || Double.valueOf(amount) % 100 != 0 || Double.valueOf(amount) <= 0) {

                        DialogUtil.confirmDialog(AutoTenderActivity.this, getString(R.string.auto_amount_hint2), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {
                                mEtAmount.setText("");
                            }

                            @Override
                            public void onCancelClick() {
                                //不做处理
                            }
                        }).show();

                        break;
                    }

                    // An empty reserve field blocks the save. The dialog's buttons do nothing, and
                    // the user stays on the form.
                    if (TextUtils.isEmpty(amountKeep)) {
                        DialogUtil.confirmDialog(AutoTenderActivity.this, getString(R.string.auto_amount_keep_hint), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {

                            }

                            @Override
                            public void onCancelClick() {
                                //不做处理
                            }
                        }).show();
                        break;
                    }
                    // Every check passed. The request sends the picked range values and the two
                    // amounts, not the rate and term display text read above.
                    SetAutotenderDepositVolley();
                } else {// 修改功能
                    // Unlocks the fields and turns the button into save; nothing is sent.
                    infoEnabled(true);
                }

                break;

            case R.id.rl_tips:
                // Opens the rules page in the in-app web view, using the URL from Const.
                Intent intent = new Intent(this, ShowWebActivity.class);
                intent.putExtra("load_url", Const.H5_AUTO_LC);
                intent.putExtra("title_name", "规则说明");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Clears all four fields and shows them editable with the switch on; the pickers and the
     * submit button must then fill and save them. Setting btnStatus and the save label again
     * matches what infoEnabled(true) just did.
     */
    final void initSetAutoTenderView() {
        mEtAmount.setText("");
        mEtAmountKeep.setText("");
        mEtTimelimit.setText("");
        mEtApr.setText("");

        switchStatus = true;
        mIvSwitch.setSelected(switchStatus);

        // 刷新页面为设置自动投标状态
        infoVisibility(switchStatus);

        infoEnabled(switchStatus);

        btnStatus = true;
        mBtnSubmit.setText(getString(R.string.auto_save));
    }

    /**
     * Ignores results that carry no data. Result code 100 carries the rate range and 101 the term
     * range. The raw values are kept for the save request, and a formatted range goes into the
     * field: for example, apr_min "8" and apr_max "12" show as "8% ~ 12%".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {

            if (resultCode == 100) {// 选择的年利率
                aprMin = data.getStringExtra("apr_min");
                aprMax = data.getStringExtra("apr_max");
                mEtApr.setText(aprMin + "% ~ " + aprMax + "%");

            } else if (resultCode == 101) {// 选择的时间限制
                timelimitFirst = data.getStringExtra("timelimit_first");
                timelimitLast = data.getStringExtra("timelimit_last");
                mEtTimelimit.setText(timelimitFirst + getString(R.string.auto_timelimit_unit) + " ~ " + timelimitLast
                        + getString(R.string.auto_timelimit_unit));
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden views keep their space and the layout does not
     * shift when the switch changes. The rate and term rows themselves stay visible; only their
     * text and icons, the amount fields, units and button are toggled.
     */
    final void infoVisibility(boolean statusBoolean) {
        mEtApr.setVisibility(statusBoolean ? View.VISIBLE : View.INVISIBLE);
        mIvApr.setVisibility(statusBoolean ? View.VISIBLE : View.INVISIBLE);

        mEtTimelimit.setVisibility(statusBoolean ? View.VISIBLE : View.INVISIBLE);
        mIvTimelimit.setVisibility(statusBoolean ? View.VISIBLE : View.INVISIBLE);

        mEtAmount.setVisibility(statusBoolean ? View.VISIBLE : View.INVISIBLE);
        mEtAmountKeep.setVisibility(statusBoolean ? View.VISIBLE : View.INVISIBLE);

        mTvAmountUnit.setVisibility(statusBoolean ? View.VISIBLE : View.INVISIBLE);
        mTvAmountUnitKeep.setVisibility(statusBoolean ? View.VISIBLE : View.INVISIBLE);

        mBtnSubmit.setVisibility(statusBoolean ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Locks or unlocks the editable views and the rows that open the pickers. It keeps btnStatus
     * in step with the button label: true means save, false means modify. Colour c3 marks editable
     * text and c1 locked text.
     */
    final void infoEnabled(boolean status) {

        mRlApr.setEnabled(status);
        mEtApr.setEnabled(status);

        mRlTimelimit.setEnabled(status);
        mEtTimelimit.setEnabled(status);

        mEtAmount.setEnabled(status);
        mEtAmountKeep.setEnabled(status);

        mBtnSubmit.setText(status ? getString(R.string.auto_save) : getString(R.string.auto_modify));
        btnStatus = status;

        mEtApr.setTextColor(status ? getResources().getColor(R.color.c3) : getResources().getColor(R.color.c1));
        mEtTimelimit
                .setTextColor(status ? getResources().getColor(R.color.c3) : getResources().getColor(R.color.c1));
        mEtAmount.setTextColor(status ? getResources().getColor(R.color.c3) : getResources().getColor(R.color.c1));
        mEtAmountKeep
                .setTextColor(status ? getResources().getColor(R.color.c3) : getResources().getColor(R.color.c1));

    }

    /* 获取自动投标详情 */
    private void GetAutotenderVolley() {

        // The GET carries only the user token. The top-level status picks the case: "0" means
        // settings exist, "2" means none, and "-100" shows the message, opens login and closes
        // this screen. Any other status changes nothing, so the switch stays unusable.
        url = Const.URL_GET_AUTOTENDER;

        VolleySingleton.sendGetRequestString(AutoTenderActivity.this, url, PreferenceUtil.getUserToken(this),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if (TextUtils.equals(response.getString("status"), "0")) {// 已有自动投标信息
                                hasAutoInfo = true;
                                canUseSwitch = true;
                                // data arrives as a JSON string and is parsed a second time. Its
                                // fields are read only when the inner object has its own status
                                // key.
                                JSONObject jsonObject2 = new JSONObject(response.getString("data"));
                                if (jsonObject2.has("status")) {

                                    // Each value is copied only if its key is present, so a
                                    // missing key keeps whatever that field held before, for
                                    // example a value from an earlier pick.
                                    if (jsonObject2.has("apr_first")) {
                                        aprMin = jsonObject2.getString("apr_first");// 年利率最小
                                    }

                                    if (jsonObject2.has("apr_last")) {
                                        aprMax = jsonObject2.getString("apr_last");// 年利率最大
                                    }

                                    if (jsonObject2.has("timelimit_month_first")) {
                                        timelimitFirst = jsonObject2.getString("timelimit_month_first");// 期限
                                    }

                                    if (jsonObject2.has("timelimit_month_last")) {
                                        timelimitLast = jsonObject2.getString("timelimit_month_last");// 期限
                                    }

                                    if (jsonObject2.has("tender_account")) {
                                        amount = jsonObject2.getString("tender_account");// 账户总资产用于自动投标的金额
                                    }

                                    if (jsonObject2.has("min_account")) {
                                        amountKeep = jsonObject2.getString("min_account");// 账户总资产为此金额时不进行自动投标
                                    }
                                    // Formatted the same way as picker results, so apr 8 and 12
                                    // give "8% ~ 12%". These four copies are what a failed close
                                    // restores.
                                    realApr = aprMin + "% ~ " + aprMax + "%";
                                    realTimelimit = timelimitFirst + getString(R.string.auto_timelimit_unit) + " ~ "
                                            + timelimitLast + getString(R.string.auto_timelimit_unit);
                                    realAmount = amount;
                                    realAmountKeep = amountKeep;

                                    mEtApr.setText(realApr);
                                    mEtTimelimit.setText(realTimelimit);
                                    mEtAmount.setText(realAmount);
                                    mEtAmountKeep.setText(realAmountKeep);

                                    // In both cases the form stays locked: inner status "1" shows
                                    // it with the switch on, and "0" hides it with the switch off.
                                    // Any other inner status leaves the switch and visibility as
                                    // they were.
                                    if (TextUtils.equals(jsonObject2.getString("status"), "1")) {// 开
                                        switchStatus = true;
                                        mIvSwitch.setSelected(switchStatus);

                                        infoEnabled(false);
                                        infoVisibility(true);

                                    } else if (TextUtils.equals(jsonObject2.getString("status"), "0")) {// 关
                                        switchStatus = false;
                                        mIvSwitch.setSelected(switchStatus);

                                        infoEnabled(false);
                                        infoVisibility(false);
                                    }
                                }

                            } else if (TextUtils.equals(response.getString("status"), "2")) {// 尚无自动投标信息
                                // No saved settings: the switch becomes usable in the off
                                // position. Because hasAutoInfo is false, a later switch-off will
                                // not call the server.
                                hasAutoInfo = false;
                                canUseSwitch = true;
                                switchStatus = false;
                                mIvSwitch.setSelected(switchStatus);
                                infoVisibility(false);

                            } else if (TextUtils.equals(response.getString("status"), "-100")) {
                                // The session is no longer valid: the server message is shown,
                                // login opens, and this screen finishes so that a reload after
                                // login starts fresh.
                                ToastMaster.makeText(AutoTenderActivity.this, response.getString("message"), 1);
                                Intent intent = new Intent(AutoTenderActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            // A reply with missing keys or malformed data lands here. Only a toast
                            // is shown, and canUseSwitch keeps whatever value it had.
                            ToastMaster.makeText(AutoTenderActivity.this, getString(R.string.data_exception), 1);
                        }
                    }
                });

    }

    /* 手动设置自动投标 */
    private void SetAutotenderDepositVolley() {

        // Posts the chosen ranges and amounts with fixed device and auth-list values. Status "300"
        // opens login, "1" shows the server message, and "0" with a data url opens a web page to
        // finish the authorization. On success the form and fields on this screen are not touched;
        // the reload on return shows the server's result.
        url = Const.TENDER_AUTHORIZATION;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userDevice", "MOBILE");
        params.put("authList", "TENDER");
        params.put("tender_account", amount);// 投标金额
        params.put("min_account", amountKeep);// 保留金额
        params.put("timelimit_month_first", timelimitFirst);
        params.put("timelimit_month_last", timelimitLast);
        params.put("apr_first", aprMin);
        params.put("apr_last", aprMax);

        VolleySingleton.sendPostRequestString(AutoTenderActivity.this, url, params, PreferenceUtil.getUserToken(this),
                mTvTitle, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        // A reply without a status key is ignored, and the form stays as it was.
                        if (jsonObject.has("status")) {
                            try {
                                String codeStr = jsonObject.getString("status");

                                if (TextUtils.equals(codeStr, "300")) {// logout

                                    startActivity(new Intent(AutoTenderActivity.this, LoginActivity.class));

                                } else if (TextUtils.equals(codeStr, "1")) {
                                    if (jsonObject.has("message")) {
                                        ToastMaster.makeText(AutoTenderActivity.this, jsonObject.getString("message"), 1);
                                    }
                                } else if (TextUtils.equals(codeStr, "0")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject object = jsonObject.getJSONObject("data");
                                        if (object.has("url")) {
                                            // The returned url passes through
                                            // DepositUtil.convertUrl before use. param is optional
                                            // and defaults to an empty string.
                                            String url = DepositUtil.convertUrl(object.getString("url"));

                                            String urlParam = "";
                                            if (object.has("param")) {
                                                urlParam = object.getString("param");
                                            }

                                            Intent intent = new Intent(AutoTenderActivity.this, ShowXiaMenWebActivity.class);
                                            intent.putExtra("url", url);
                                            intent.putExtra("url_param", urlParam);
                                            intent.putExtra("title", "自动理财");
                                            intent.putExtra("open_flag", 33);
                                            // Set before the page starts, so that coming back
                                            // through onResume triggers exactly one reload.
                                            mNeedReload = true;
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(AutoTenderActivity.this, getString(R.string.data_exception), 1);
                            }
                        }
                    }
                });
    }

    /**
     * In this class it is called only after the deposit check reports credit status "0". It posts
     * a fixed cancel request with no form values. "300" shows the message and opens login, "0"
     * with a url opens the close page and marks a reload, and any other status shows the message
     * and restores the on state.
     */
    final void CloseSwitchDepositVolley() {
        url = Const.CANCLE_TENDER_AUTHORIZATION;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userDevice", "MOBILE");
        params.put("biz_type", "CTA");

        VolleySingleton.sendPostRequestString(AutoTenderActivity.this, url, params, PreferenceUtil.getUserToken(this),
                mViewTitle, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject.has("status")) {
                            try {
                                String codeStr = jsonObject.getString("status");

                                if (TextUtils.equals(codeStr, "300")) {// logout
                                    if (jsonObject.has("message")) {
                                        ToastMaster.makeText(AutoTenderActivity.this, jsonObject.getString("message"), 1);
                                    }
                                    startActivity(new Intent(AutoTenderActivity.this, LoginActivity.class));
                                } else if (TextUtils.equals(codeStr, "0")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject object = jsonObject.getJSONObject("data");
                                        if (object.has("url")) {
                                            // The same url and param handling as the save flow,
                                            // but the page title differs and no open_flag extra is
                                            // passed.
                                            String url = DepositUtil.convertUrl(object.getString("url"));
                                            String urlParam = "";
                                            if (object.has("param")) {
                                                urlParam = object.getString("param");
                                            }
                                            Intent intent = new Intent(AutoTenderActivity.this, ShowXiaMenWebActivity.class);
                                            intent.putExtra("url", url);
                                            intent.putExtra("url_param", urlParam);
                                            intent.putExtra("title", "关闭自动理财");
                                            mNeedReload = true;
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    if (jsonObject.has("message")) {
                                        ToastMaster.makeText(AutoTenderActivity.this, jsonObject.getString("message"), 1);
                                    }
                                    // 关闭失败，恢复开启状态
                                    switchStatus = true;
                                    mIvSwitch.setSelected(switchStatus);

                                    infoVisibility(switchStatus);

                                    // The text comes from the real* copies made by the last load
                                    // and replaces any edits. infoEnabled is not called, so the
                                    // fields stay locked or unlocked as they were before the tap.
                                    mEtAmount.setText(realAmount);
                                    mEtAmountKeep.setText(realAmountKeep);
                                    mEtTimelimit.setText(realTimelimit);
                                    mEtApr.setText(realApr);
                                }
                            } catch (JSONException e) {
                                // A malformed reply only shows a toast; the switch and form keep
                                // their current state.
                                ToastMaster.makeText(AutoTenderActivity.this, getString(R.string.data_exception), 1);
                            }
                        }
                    }
                });
    }
}
