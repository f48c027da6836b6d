/*
 * Shows the user's profile page and keeps its fields filled in. Name and phone come from saved
 * preferences and the real-name status comes from the launching intent. Address status, company,
 * WeChat ID and Weibo nickname come from a GET request sent after the views are bound. Tapping the
 * company, WeChat or Weibo row opens PerfectMessageActivity with a field key and the current text,
 * and the edited value returned through onActivityResult is written into the matching row. The
 * address row opens a different screen depending on the address status the server last reported.
 * The title bar is a PopupWindow pinned to the top of the layout whenever window focus changes.
 */
package com.belnodex.wallet.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页资料
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar holding the back button; created in initPopWindow from initView so it exists
     * before the first focus change tries to show it.
     */
    protected PopupWindow popWindow;
    private RelativeLayout mrlAddress, mrlCompanyName, mrlWeChat, mrlWeibo;
    private TextView mRealNameStatus, mPersonName, mPhoneName;
    /**
     * Last value and field key returned by the edit screen; overwritten on every result that
     * carries data.
     */
    private String textValue, indexValue;
    private String url;
    String showName, showPhone;
    /**
     * addressStatus stays null until a successful info response contains "address_status", and
     * until then a tap on the address row does nothing.
     */
    String realNameStatus, addressStatus;

    TextView mtvAddressValue, mCompanyValue, mWechatValue, mWeiboValue;

    /**
     * Used both as the extra name for the field key sent to PerfectMessageActivity and as the name
     * read back from its result, so the returned intent must echo the key under this name.
     */
    public static String index = "index";    // 跳转到完善信息界面时标明修改的是哪一项
    public static String value = "value";  // 跳转到完善信息界面时传递过去的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        // Read before initView because initView copies them into the name and phone views.
        showName = PreferenceUtil.getHomePageName(HomePageActivity.this);
        showPhone = PreferenceUtil.getHomePageTel(HomePageActivity.this);
        realNameStatus = getIntent().getStringExtra("realNameStatus");

        // Views must be bound before the request is sent, because the success callback writes
        // straight into mtvAddressValue and the other value views.
        initView();
        HomePageInfoVolley();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are not checked, so any returned intent counts. A non-empty
        // value updates the row whose key matches, an empty value changes nothing, and an unknown
        // key is ignored.
        if (data != null) {
            textValue = data.getStringExtra(PerfectMessageActivity.VALUE);
            indexValue = data.getStringExtra(index);

            if (!TextUtils.isEmpty(textValue)) {
                if (TextUtils.equals(indexValue, PerfectMessageActivity.COMPANYNAME)) {
                    mCompanyValue.setText(textValue);
                } else if (TextUtils.equals(indexValue, PerfectMessageActivity.WECHAT)) {
                    mWechatValue.setText(textValue);
                } else if (TextUtils.equals(indexValue, PerfectMessageActivity.WEIBO)) {
                    mWeiboValue.setText(textValue);
                }
            }
        }
    }

    private void initView() {
        // Built here so popWindow is non-null by the time onWindowFocusChanged runs.
        initPopWindow();

        mPersonName = (TextView) findViewById(R.id.tv_person_name);
        mPhoneName = (TextView) findViewById(R.id.tv_tel_number);

        // An empty or missing preference leaves the layout's default text in place.
        if (!TextUtils.isEmpty(showName)) {
            mPersonName.setText(showName);
        }

        if (!TextUtils.isEmpty(showPhone)) {
            mPhoneName.setText(showPhone);
        }

        mRealNameStatus = (TextView) findViewById(R.id.tv_real_name);
        // Set as received from the intent extra "realNameStatus", with no empty check unlike name
        // and phone.
        mRealNameStatus.setText(realNameStatus);

        mrlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        mrlAddress.setOnClickListener(this);
        mtvAddressValue = (TextView)findViewById(R.id.tv_address_value);

        mrlCompanyName = (RelativeLayout) findViewById(R.id.rl_company_name);
        mrlCompanyName.setOnClickListener(this);
        mCompanyValue = (TextView) findViewById(R.id.tv_value_company);

        mrlWeChat = (RelativeLayout) findViewById(R.id.rl_WeChat);
        mrlWeChat.setOnClickListener(this);
        mWechatValue = (TextView) findViewById(R.id.tv_value_weChart);

        mrlWeibo = (RelativeLayout) findViewById(R.id.rl_weibo);
        mrlWeibo.setOnClickListener(this);
        mWeiboValue = (TextView) findViewById(R.id.tv_value_weibo);
    }

    /**
     * When an existing instance receives a new intent, only the server fields are fetched again;
     * realNameStatus keeps the value read in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HomePageInfoVolley();
    }

    /**
     * 标题栏
     */
    private void initPopWindow() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view is owned by the PopupWindow, not by the
        // activity layout.
        View vPopupWindow = inflater.inflate(R.layout.home_page_title_bar, null);
        popWindow = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        View back = vPopupWindow.findViewById(R.id.btn_back);
        back.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        super.onResume();
        // Vertical offset taken from Utils.getBarHeight, so the popup is placed that many pixels
        // below the top edge of bl_home_page.
        int barHeight = Utils.getBarHeight(HomePageActivity.this);
        // Runs on both focus gain and focus loss, showing the same popup at the top with that
        // offset each time.
        popWindow.showAtLocation((View) findViewById(R.id.bl_home_page), Gravity.TOP, 0, barHeight);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.rl_address://收货地址
                // "1" opens the address list and "0" opens PerfectAddressActivity with the status
                // passed along; any other value, including null, does nothing.
                if (!TextUtils.isEmpty(addressStatus) && TextUtils.equals(addressStatus, "1")) {
                    intent = new Intent(HomePageActivity.this, UserAddressListActivity.class);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(addressStatus) && TextUtils.equals(addressStatus, "0")) {
                    intent = new Intent(HomePageActivity.this, PerfectAddressActivity.class);
                    intent.putExtra("addressStatus", addressStatus);
                    startActivity(intent);
                }
                break;

            case R.id.rl_company_name:  // 单位名
                // All three editable rows use request code 200, so the result is told apart only
                // by the key extra, not by the code.
                intent = new Intent(HomePageActivity.this, PerfectMessageActivity.class);
                intent.putExtra(index, PerfectMessageActivity.COMPANYNAME);
                intent.putExtra(value, mCompanyValue.getText());
                startActivityForResult(intent, 200);
                break;

            case R.id.rl_WeChat:  // 微信号
                intent = new Intent(HomePageActivity.this, PerfectMessageActivity.class);
                intent.putExtra(index, PerfectMessageActivity.WECHAT);
                intent.putExtra(value, mWechatValue.getText());
                startActivityForResult(intent, 200);
                break;

            case R.id.rl_weibo:  // 微博号
                intent = new Intent(HomePageActivity.this, PerfectMessageActivity.class);
                intent.putExtra(index, PerfectMessageActivity.WEIBO);
                intent.putExtra(value, mWeiboValue.getText());
                startActivityForResult(intent, 200);
                break;

            default:
                break;
        }
    }

    /**
     * Sends a GET to Const.USER_INFO with the stored user token; only the success callback is
     * handled here.
     */
    private void HomePageInfoVolley() {
        url = Const.USER_INFO;

        VolleySingleton.sendGetRequestString(HomePageActivity.this, url, PreferenceUtil.getUserToken(getApplication()), null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!TextUtils.isEmpty(response.toString())) {

                            try {
                                // getString throws if "status" or "message" is missing, which
                                // lands in the catch and shows the data_exception toast.
                                String status = response.getString("status");
                                String message = response.getString("message");

                                if (TextUtils.equals(status, "200")) {
                                    // The "data" field is read as a string and parsed again into
                                    // its own JSONObject.
                                    String data = response.getString("data");
                                    JSONObject object = new JSONObject(data);
                                    // Each field is optional. A missing or empty value leaves the
                                    // current text, so a value already set from onActivityResult
                                    // is not cleared by an empty server field.
                                    if (object.has("address_status")) {
                                        addressStatus = object.getString("address_status");
                                        // "1" clears the address text and "0" shows the default
                                        // prompt string; any other value leaves the text as it
                                        // was.
                                        if (TextUtils.equals(addressStatus,"1")){
                                            mtvAddressValue.setText("");
                                        } else if (TextUtils.equals(addressStatus,"0")){
                                            mtvAddressValue.setText(getString(R.string.home_page_address_default));
                                        }
                                    }
                                    if (object.has("company")) {
                                        String company = object.getString("company");
                                        if (!TextUtils.isEmpty(company)) {
                                            mCompanyValue.setText(company);
                                        }
                                    }
                                    if (object.has("wechat_id")) {
                                        String wechat = object.getString("wechat_id");
                                        if (!TextUtils.isEmpty(wechat)) {
                                            mWechatValue.setText(wechat);
                                        }
                                    }
                                    if (object.has("weibo_nickname")) {
                                        String weibo = object.getString("weibo_nickname");
                                        if (!TextUtils.isEmpty(weibo)) {
                                            mWeiboValue.setText(weibo);
                                        }
                                    }
                                } else if (TextUtils.equals(status, "300")) {
                                    // Status "300" shows the server message and opens
                                    // LoginActivity without finishing this screen.
                                    ToastMaster.makeText(HomePageActivity.this, message, Toast.LENGTH_LONG);
                                    Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else if (TextUtils.equals(status, "202")) {
                                    // Status "202" only shows the message; any other status is
                                    // ignored without feedback.
                                    ToastMaster.makeText(HomePageActivity.this, message, Toast.LENGTH_LONG);
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(HomePageActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
    }
}
