/*
 * Lets the user edit one profile text field (company name, WeChat ID or Weibo nickname), chosen by
 * the index extra and prefilled from the value extra. initView sets that field's character limit
 * (100, 20 or 30) and hint, and adds a TextWatcher that keeps a remaining-count label current and
 * cuts input past the limit. On save, text equal to the starting value just closes the screen if
 * it is non-empty, while changed text goes through saveMessage to one of three POST requests. Only
 * a server status of "200" sets result code 200, with the text and field key, and closes the
 * screen.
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
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//完善用户信息activity
public class PerfectMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Label showing how many characters are still allowed, as the remaining number followed by a
     * suffix; it can show a negative number for a moment before the watcher cuts the text.
     */
    TextView mEdInfo;
    EditText mInfo;
    private TextView mOption;
    private  Button backBtn;
    private TextView titleValue;

    /**
     * Starting text from the intent, or null when the extra is absent; save compares the box
     * against it to decide whether a request is needed.
     */
    private String mValue;
    /**
     * Trimmed length of mValue, left at 0 when mValue is empty; used only for the first label
     * before any typing.
     */
    private int valueLength;
    /**
     * Box text captured at each click, so saveMessage and the save requests work on the text as it
     * was at the moment of the tap.
     */
    String value;
    /**
     * Selects the field. Any value other than the three constants gets no limit, hint or watcher,
     * and a save with changed text then does nothing.
     */
    String mIndex;


    /**
     * Overwritten by whichever save method runs, just before its request is sent.
     */
    private String url;

    /**
     * These three strings are both the values expected in the index extra and the index written
     * back into the result intent.
     */
    public static  String COMPANYNAME = "company_name";
    public static  String WECHAT  = "Wechat";
    public static  String WEIBO  = "weibo";
    /**
     * Extra key under which the saved text is returned to the caller.
     */
    public static  String VALUE  = "value";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_message);

        // Both extras are read before initView because it uses them to prefill the box and pick
        // the limit.
        mIndex  =   getIntent().getStringExtra(HomePageActivity.index);
        mValue = getIntent().getStringExtra(HomePageActivity.value);
        initView();
    }

    // init view
    private void initView() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar_perfect_info);

        mEdInfo = (TextView) findViewById(R.id.ed_count);
        // 保存
        mOption = (TextView) titleBar.findViewById(R.id.tv_option);
        mOption.setText(getString(R.string.bank_save));
        mOption.setOnClickListener(this);
        //返回
        backBtn = (Button) titleBar.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        mInfo = (EditText) findViewById(R.id.ed_info);
        mInfo.setFocusable(true);
        mInfo.setOnClickListener(this);

        titleValue = (TextView) findViewById(R.id.tv_title);
        titleValue.setText(getString(R.string.home_page_message_title));

        // The label is computed by hand here because the watcher is attached only afterwards, so
        // this setText does not fire it. Example: "Acme Ltd " trims to 8 characters, so the
        // company label starts at 92.
        if(!TextUtils.isEmpty(mValue)) {
            mInfo.setText(mValue);
            valueLength = mValue.trim().length();
        }

        // An index with no match leaves the label and hint as the layout set them and attaches no
        // watcher.
        if (!TextUtils.isEmpty(mIndex)) {
            if (TextUtils.equals(mIndex,COMPANYNAME)) {
                mEdInfo.setText((100-valueLength)+"字");
                mInfo.setHint(getString(R.string.home_page_company_hint));
                mInfo.addTextChangedListener(watcher);
            }else if (TextUtils.equals(mIndex,WECHAT)) {
                mEdInfo.setText((20-valueLength)+"字");
                mInfo.setHint(getString(R.string.home_page_wechat_hint));
                mInfo.addTextChangedListener(watcher);
            }else if (TextUtils.equals(mIndex,WEIBO)) {
                mEdInfo.setText((30-valueLength)+"字");
                mInfo.setHint(getString(R.string.home_page_weibo_hint));
                mInfo.addTextChangedListener(watcher);
            }
        }

    }



    @Override
    public void onClick(View v) {
        // Read on every click, including back, so the save branch always sees current text.
        value = String.valueOf(mInfo.getText());
        switch (v.getId()) {
            //back
            case R.id.btn_back:
                finish();
                break;
            //save
            case R.id.tv_option:

                // TextUtils.equals treats two nulls as equal but null and "" as different. So an
                // empty box on a screen opened without a value still goes to saveMessage, which
                // shows the empty-field toast.
                if (!TextUtils.equals(mValue,value)) {
                    saveMessage();
                }else{
                    // Unchanged text sends no request, but empty text is still refused with the
                    // same per-field toast that saveMessage uses.
                    if (TextUtils.equals(mIndex,COMPANYNAME)) {
                        if(!TextUtils.isEmpty(value)){
                            finish();
                        }else {
                            ToastMaster.makeText(this,getString(R.string.company_null),Toast.LENGTH_LONG);
                        }
                    }else if (TextUtils.equals(mIndex,WECHAT)) {
                        if(!TextUtils.isEmpty(value)){
                            finish();
                        }else {
                            ToastMaster.makeText(this,getString(R.string.wechat_null),Toast.LENGTH_LONG);
                        }
                    }else if (TextUtils.equals(mIndex,WEIBO)) {
                        if(!TextUtils.isEmpty(value)){
                            finish();
                        }else {
                            ToastMaster.makeText(this,getString(R.string.weibo_null),Toast.LENGTH_LONG);
                        }
                    }else {
                        // Unknown index with unchanged text just closes the screen.
                        finish();
                    }
                }

                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED; returning true stops
        // the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty input is rejected per field with a toast and the screen stays open. Other input is sent
     * to the server; the screen returns it to the caller and closes once the server has saved it.
     */
    private void saveMessage() {
        // The result intent is built here and passed to the save method, which hands it to
        // setResult only after a "200" reply. With an unknown index nothing happens and the screen
        // stays open.
        Intent intent = new Intent();
        if (TextUtils.equals(mIndex,COMPANYNAME)) {
            if(!TextUtils.isEmpty(value)){
                intent.putExtra(VALUE,value);
                intent.putExtra(HomePageActivity.index, COMPANYNAME);
                //网络请求
                saveCompantVolley(intent);
            }else{
                ToastMaster.makeText(this, getString(R.string.company_null), Toast.LENGTH_LONG);
            }
        } else if (TextUtils.equals(mIndex, WECHAT)) {
            if (!TextUtils.isEmpty(value)) {
                intent.putExtra(VALUE, value);
                intent.putExtra(HomePageActivity.index, WECHAT);
                saveWechatVolley(intent);
            } else {
                ToastMaster.makeText(this, getString(R.string.wechat_null), Toast.LENGTH_LONG);
            }
        } else if (TextUtils.equals(mIndex, WEIBO)) {
            if (!TextUtils.isEmpty(value)) {
                intent.putExtra(VALUE, value);
                intent.putExtra(HomePageActivity.index, WEIBO);
                saveWeiboVolley(intent);
            } else {
                ToastMaster.makeText(this, getString(R.string.weibo_null), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * One watcher serves all three fields and branches on mIndex in every call.
     */
    TextWatcher watcher = new TextWatcher() {
        // Text from the last onTextChanged. afterTextChanged reads its length, which relies on
        // TextWatcher calling onTextChanged first.
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            temp = s;
            if (TextUtils.equals(mIndex,COMPANYNAME)){
                // Example: 98 characters in the company field shows 2; a 101st character briefly
                // shows -1 until afterTextChanged removes it.
                mEdInfo.setText((100-temp.length())+"字");
            }else if (TextUtils.equals(mIndex,WECHAT)) {
                mEdInfo.setText((20-temp.length())+"字");
            }else if (TextUtils.equals(mIndex,WEIBO)) {
                mEdInfo.setText((30-temp.length())+"字");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is read after the edit, so the cursor sits just after the character
            // that was entered.
            selectionStart = mInfo.getSelectionStart();
            selectionEnd = mInfo.getSelectionEnd();
            if (TextUtils.equals(mIndex, COMPANYNAME)) {
                if (temp.length() >100) {
                    // Over the limit, one character before the cursor is removed, the shortened
                    // text is written back and the cursor position is restored.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mInfo.setText(s);
                    mInfo.setSelection(tempSelection);
                }
            } else if (TextUtils.equals(mIndex, WECHAT)) {
                if (temp.length() > 20) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mInfo.setText(s);
                    mInfo.setSelection(tempSelection);
                }
            } else if (TextUtils.equals(mIndex, WEIBO)) {
                if (temp.length() > 30) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mInfo.setText(s);
                    mInfo.setSelection(tempSelection);
                }
            }
        }
    };


    /**
     * Posts the text as "company" with the stored user token. The callback's status string decides
     * whether the screen closes with a result, opens login, or only shows a toast.
     */
    private void saveCompantVolley(final Intent intent) {
        url = Const.SET_COMPANY;
        Map<String, String> params = new HashMap<>();
        params.put("company",value);

        VolleySingleton.sendPostRequestString(this, url, params,
                PreferenceUtil.getUserToken(getApplication()), null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (PerfectMessageActivity.this == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(jsonObject.toString())) {
                            return;
                        }

                        try {
                            // Both "status" and "message" must be present; if either is missing, a
                            // JSONException is thrown and the data_exception toast is shown while
                            // the screen stays open.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (TextUtils.equals(status, "200")) {
                                // 数据获取成功
                                ToastMaster.makeText(PerfectMessageActivity.this, message, Toast.LENGTH_LONG);
                                // Result code 200 with the VALUE and index extras is what the
                                // caller receives, and only on this branch.
                                setResult(200, intent);
                                finish();

                            }else if (TextUtils.equals(status, "300")){
                                // token 失效
                                ToastMaster.makeText(PerfectMessageActivity.this, "请先登录", Toast.LENGTH_LONG);
                                // This local intent shadows the result intent only inside this
                                // branch; login opens on top while this screen stays open with no
                                // result set.
                                Intent intent = new Intent(PerfectMessageActivity.this, LoginActivity.class);
                                startActivity(intent);

                            }else if (TextUtils.equals(status, "508")){
                                // Statuses "508" and "418" only show the server's message. Any
                                // other status gives no feedback at all.
                                ToastMaster.makeText(PerfectMessageActivity.this,message,Toast.LENGTH_LONG);

                            }else if (TextUtils.equals(status, "418")) {
                                ToastMaster.makeText(PerfectMessageActivity.this, message, Toast.LENGTH_LONG);

                            }
                        } catch (JSONException e) {
                            ToastMaster.makeText(PerfectMessageActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        }


                    }
                }
        );

    }

    /**
     * Same reply handling as saveCompantVolley, but posts the text as "weibo_nickname" to
     * SET_WEIBO.
     */
    private void saveWeiboVolley(final Intent intent) {
        url = Const.SET_WEIBO;
        Map<String, String> params = new HashMap<>();
        params.put("weibo_nickname",value);

        VolleySingleton.sendPostRequestString(this, url, params,
                PreferenceUtil.getUserToken(getApplication()), null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (PerfectMessageActivity.this == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(jsonObject.toString())) {
                            return;
                        }

                        try {
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (TextUtils.equals(status, "200")) {
                                // 数据获取成功
                                ToastMaster.makeText(PerfectMessageActivity.this, message, Toast.LENGTH_LONG);
                                // Closing here returns the Weibo value under the WEIBO index.
                                setResult(200, intent);
                                finish();

                            }else if (TextUtils.equals(status, "300")){
                                // token 失效
                                ToastMaster.makeText(PerfectMessageActivity.this, "请先登录", Toast.LENGTH_LONG);
                                Intent intent = new Intent(PerfectMessageActivity.this, LoginActivity.class);
                                startActivity(intent);

                            }else if (TextUtils.equals(status, "508")){
                                ToastMaster.makeText(PerfectMessageActivity.this,message,Toast.LENGTH_LONG);

                            }else if (TextUtils.equals(status, "418")) {
                                ToastMaster.makeText(PerfectMessageActivity.this, message, Toast.LENGTH_LONG);

                            }
                        } catch (JSONException e) {
                            ToastMaster.makeText(PerfectMessageActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        }


                    }
                }
        );

    }

    /**
     * Same reply handling as saveCompantVolley, but posts the text as "wechat_id" to SET_WECHAT.
     */
    private void saveWechatVolley(final Intent intent) {
        url = Const.SET_WECHAT;
        Map<String, String> params = new HashMap<>();
        params.put("wechat_id",value);

        VolleySingleton.sendPostRequestString(this, url, params,
                PreferenceUtil.getUserToken(getApplication()), null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (PerfectMessageActivity.this == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(jsonObject.toString())) {
                            return;
                        }

                        try {
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (TextUtils.equals(status, "200")) {
                                // 数据获取成功
                                ToastMaster.makeText(PerfectMessageActivity.this, message, Toast.LENGTH_LONG);
                                // Closing here returns the WeChat value under the WECHAT index.
                                setResult(200, intent);
                                finish();

                            }else if (TextUtils.equals(status, "300")){
                                // token 失效
                                ToastMaster.makeText(PerfectMessageActivity.this, "请先登录", Toast.LENGTH_LONG);
                                Intent intent = new Intent(PerfectMessageActivity.this, LoginActivity.class);
                                startActivity(intent);

                            }else if (TextUtils.equals(status, "508")){
                                ToastMaster.makeText(PerfectMessageActivity.this,message,Toast.LENGTH_LONG);

                            }else if (TextUtils.equals(status, "418")) {
                                ToastMaster.makeText(PerfectMessageActivity.this, message, Toast.LENGTH_LONG);

                            }
                        } catch (JSONException e) {
                            ToastMaster.makeText(PerfectMessageActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        }


                    }
                }
        );

    }


}
