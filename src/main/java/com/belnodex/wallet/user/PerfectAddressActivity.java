/*
 * Form for adding a new delivery address or editing an existing one, with fields for the address,
 * receiver name, mobile number and email. If the launching intent carries a UserAddressInfo under
 * INDEX_VALUE, the form is filled from it and saving posts to the modify endpoint with its id;
 * otherwise saving posts to the add endpoint. Four text watchers cap each field's trimmed length
 * and share the temp and selection fields as scratch space. A save tap copies the field texts into
 * member strings, then saveAddress checks them in a fixed order before choosing the request. On a
 * "200" reply the screen either returns result code 100 or opens the address list, depending on
 * the addressStatus extra.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.UserAddressInfo;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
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

public class PerfectAddressActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the UserAddressInfo to edit; onCreate reads
     * it.
     */
    public static String INDEX_VALUE = "index_value";
    public static String MODIFY = "modify";
    public static String ADD = "add";
    public static String ACTION = "action";

    EditText mAddress;
    EditText mTel;
    EditText mEmail;
    EditText mName;

    private String mNameValue;
    private String mAddressValue;
    private String mTelValue;
    private String mEmailValue;

    /**
     * Scratch state shared by all four watchers. Each watcher's afterTextChanged reads the temp
     * value that its own onTextChanged set for the same edit.
     */
    int selectionStart;
    int selectionEnd;
    CharSequence temp;

    /**
     * Set in initView only when an address was passed in; saveAddress uses it to pick the modify
     * request over the add request.
     */
    private boolean isModify = false;
    private UserAddressInfo userAddressInfo;
    /**
     * Read only after a successful add: the value "0" makes the screen open the address list
     * instead of returning a result.
     */
    String addressStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_perfect);
        userAddressInfo = (UserAddressInfo) getIntent().getSerializableExtra(INDEX_VALUE);
        // May be null when the caller does not pass it; saveAddressVolley then uses its setResult
        // branch.
        addressStatus = getIntent().getStringExtra("addressStatus");
        initView();
    }

    private void initView() {
        RelativeLayout mTitleRlPerfectAddress = (RelativeLayout) findViewById(R.id.titlebar_address_perfect);
        Button back = (Button) mTitleRlPerfectAddress.findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.address_perfect_title));

        TextView save = (TextView) mTitleRlPerfectAddress.findViewById(R.id.tv_option);
        save.setText(getString(R.string.address_save));
        save.setOnClickListener(this);

        mAddress = (EditText) findViewById(R.id.tv_address_value);
        mName = (EditText) findViewById(R.id.tv_name_value);
        mTel = (EditText) findViewById(R.id.tv_tel_value);
        mEmail = (EditText) findViewById(R.id.tv_email_value);

        // The watchers are attached before the prefill below, so the values loaded from
        // UserAddressInfo pass through the same length limits.
        mAddress.addTextChangedListener(addressWatch);
        mName.addTextChangedListener(nameWatch);
        mTel.addTextChangedListener(telWatch);
        mEmail.addTextChangedListener(emailWatch);

        if (userAddressInfo != null) {
            isModify = true;
            // Filling the fields here is the only source of the old values in edit mode; saving
            // sends whatever the fields hold at tap time.
            mAddress.setText(userAddressInfo.address);
            mName.setText(userAddressInfo.reciever_name);
            mTel.setText(userAddressInfo.mobile);
            mEmail.setText(userAddressInfo.email);

        }

    }

    @Override
    public void onClick(View v) {
        // All four values are read before the switch, so saveAddress and the request methods
        // always use the text as it was at this tap.
        mAddressValue = mAddress.getText().toString();
        mNameValue = mName.getText().toString();
        mTelValue = mTel.getText().toString();
        mEmailValue = mEmail.getText().toString();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_option:// 保存
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                saveAddress();

                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 在这里处理物理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The physical back key closes the screen without setResult, so a caller waiting for
            // code 100 sees no result.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 邮箱输入长度限制
    private TextWatcher emailWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Whitespace at either end is not counted toward the limit, because the length check
            // uses this trimmed copy.
            temp = s.toString().trim();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mEmail.getSelectionStart();
            selectionEnd = mEmail.getSelectionEnd();
            // When the trimmed text exceeds 50 characters, the range from one before the selection
            // start to the selection end is removed, which for a plain caret is the character just
            // typed. The delete and the setText both fire this watcher again, but by then the text
            // is back within the limit.
            if (temp.length() > 50) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                mEmail.setText(s);
                mEmail.setSelection(tempSelection);
            }
        }
    };
    // 手机号输入长度限制
    private TextWatcher telWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s.toString().trim();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mTel.getSelectionStart();
            selectionEnd = mTel.getSelectionEnd();
            // Same scheme as the email watcher with a limit of 11: typing a twelfth digit after an
            // 11-digit number removes that digit again.
            if (temp.length() > 11) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                mTel.setText(s);
                mTel.setSelection(tempSelection);
            }
        }
    };
    // 地址输入长度限制
    private TextWatcher addressWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s.toString().trim();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mAddress.getSelectionStart();
            selectionEnd = mAddress.getSelectionEnd();
            // Same scheme as the email watcher with a limit of 100 trimmed characters.
            if (temp.length() > 100) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                mAddress.setText(s);
                mAddress.setSelection(tempSelection);
            }
        }
    };
    // 收件人输入长度限制
    private TextWatcher nameWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s.toString().trim();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mName.getSelectionStart();
            selectionEnd = mName.getSelectionEnd();
            // Same scheme as the email watcher with a limit of 20 trimmed characters for the
            // receiver name.
            if (temp.length() > 20) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                mName.setText(s);
                mName.setSelection(tempSelection);
            }
        }
    };

    private void saveAddress() {

        // When every field is empty, the user sees the same "address is empty" message as when
        // only the address is missing.
        if (TextUtils.isEmpty(mAddressValue) && TextUtils.isEmpty(mNameValue) && TextUtils.isEmpty(mTelValue)
                && TextUtils.isEmpty(mEmailValue)) {
            DialogUtil.confirmDialog(this, getString(R.string.address_address_null), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                @Override
                public void onOkClick() {

                }

                @Override
                public void onCancelClick() {

                }
            }).show();
            return;
        }

        if (!TextUtils.isEmpty(mAddressValue) || !TextUtils.isEmpty(mNameValue) || !TextUtils.isEmpty(mTelValue)
                || !TextUtils.isEmpty(mEmailValue)) {
            // The fields are checked in the order address, name, mobile, email, and only the first
            // empty one is reported. For example, with an empty name and an empty email, only the
            // name message appears.
            if (TextUtils.isEmpty(mAddressValue)) {
                DialogUtil.confirmDialog(this, getString(R.string.address_address_null), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                    @Override
                    public void onOkClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();

                return;
            }
            if (TextUtils.isEmpty(mNameValue)) {
                DialogUtil.confirmDialog(this, getString(R.string.address_user_null), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                    @Override
                    public void onOkClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();

                return;
            }
            if (TextUtils.isEmpty(mTelValue)) {
                DialogUtil.confirmDialog(this, getString(R.string.address_tel_null), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                    @Override
                    public void onOkClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();

                return;
            }
            if (TextUtils.isEmpty(mEmailValue)) {
                DialogUtil.confirmDialog(this, getString(R.string.address_email_null), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                    @Override
                    public void onOkClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();

                return;
            }

            if (!TextUtils.isEmpty(mAddressValue) && !TextUtils.isEmpty(mNameValue) && !TextUtils.isEmpty(mTelValue) && !TextUtils.isEmpty(mEmailValue)) {
                // The format checks run only after all four fields are non-empty; the mobile
                // number is checked first, and each failure shows a toast instead of a dialog.
                if (!Utils.isMobileNO(mTelValue)) {
                    ToastMaster.makeText(this, "手机号格式不对！", Toast.LENGTH_LONG);
                    return;
                }

                if (!Utils.isEmail(mEmailValue)) {
                    ToastMaster.makeText(this, "邮箱号格式不对！", Toast.LENGTH_LONG);
                    return;
                }
                // Edit mode sends the existing address id; add mode sends none.
                if (isModify) {
                    modifyAddressVolley();
                } else {
                    saveAddressVolley();
                }
            }
        }

    }


    /**
     * 修改地址
     */
    private void modifyAddressVolley() {
        String url = Const.ADDRESS_MODIFY;

        Map<String, String> params = new HashMap<String, String>();

        // userAddressInfo is non-null here, because isModify is true only when initView found it
        // set.
        params.put("address_id", userAddressInfo.id);
        params.put("address", mAddressValue);
        params.put("mobile", mTelValue);
        params.put("email", mEmailValue);
        params.put("receiver_name", mNameValue);
        // The stored user token goes with the request; the reply status decides what happens next.
        String token = PreferenceUtil.getUserToken(getApplication());
        VolleySingleton.sendPostRequestString(this, url, params, token, null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.toString() != null) {
                    try {
                        // getString throws JSONException when "status" or "message" is missing,
                        // which ends in the data-exception toast in the catch below.
                        String statusCode = response.getString("status");
                        String message = response.getString("message");
                        if (TextUtils.equals(statusCode, "200")) {
                            Intent intent = new Intent(PerfectAddressActivity.this, UserAddressListActivity.class);
                            // Result code 100 with this intent tells the calling screen that the
                            // address changed.
                            setResult(100, intent);
                            finish();
                            ToastMaster.makeText(PerfectAddressActivity.this, message, Toast.LENGTH_LONG);
                        } else if (TextUtils.equals(statusCode, "300")) {
                            // For status "300" the login screen is opened on top of this one, but
                            // this screen stays open.
                            ToastMaster.makeText(PerfectAddressActivity.this, message, Toast.LENGTH_LONG);
                            Intent intent = new Intent(PerfectAddressActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if (TextUtils.equals(statusCode, "202")) {
                            // Status "202" only shows the server message; any status other than
                            // 200, 300 and 202 gets no feedback.
                            ToastMaster.makeText(PerfectAddressActivity.this, message, Toast.LENGTH_LONG);
                        }

                    } catch (JSONException e) {
                        ToastMaster.makeText(PerfectAddressActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                    }
                }
            }
        });

    }


    /**
     * 保存地址
     */
    private void saveAddressVolley() {
        String url = Const.ADDRESS_ADD;

        Map<String, String> params = new HashMap<String, String>();

        // Same fields as the modify request but without an address id, since the server creates a
        // new record.
        params.put("address", mAddressValue);
        params.put("mobile", mTelValue);
        params.put("email", mEmailValue);
        params.put("receiver_name", mNameValue);
        String token = PreferenceUtil.getUserToken(getApplication());
        VolleySingleton.sendPostRequestString(this, url, params, token, null, new VolleySingleton.VolleyJsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response.toString() != null) {
                    try {
                        String statusCode = response.getString("status");
                        String message = response.getString("message");
                        if (TextUtils.equals(statusCode, "200")) {

                            // With addressStatus "0", the add is followed by opening the address
                            // list as a new screen rather than returning to a caller. Any other
                            // value, including null, returns result 100.
                            if (!TextUtils.isEmpty(addressStatus) && TextUtils.equals(addressStatus, "0")) {
                                Intent intent = new Intent(PerfectAddressActivity.this, UserAddressListActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(PerfectAddressActivity.this, UserAddressListActivity.class);
                                setResult(100, intent);
                                finish();
                            }

                            ToastMaster.makeText(PerfectAddressActivity.this, message, Toast.LENGTH_LONG);
                        } else if (TextUtils.equals(statusCode, "300")) {
                            ToastMaster.makeText(PerfectAddressActivity.this, message, Toast.LENGTH_LONG);
                            Intent intent = new Intent(PerfectAddressActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if (TextUtils.equals(statusCode, "418")) {
                            ToastMaster.makeText(PerfectAddressActivity.this, message, Toast.LENGTH_LONG);
                        }

                    } catch (JSONException e) {
                        ToastMaster.makeText(PerfectAddressActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }


}
