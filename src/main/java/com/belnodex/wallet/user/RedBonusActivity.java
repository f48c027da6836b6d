/*
 * Shows the user's red bonuses in three swipeable tabs and lets the user redeem a code. initView
 * finds the views and then calls initData, which builds three RedBonusFragment pages with
 * redbonus_type 1, 2 and 3 and binds them to the pager and tab strip. Tapping tv_get posts the
 * trimmed code. When both the outer and inner statuses are "0", the first page reloads, the input
 * clears and the pager returns to the first tab. A soft-keyboard listener shows the mark view
 * while the keyboard is open, and tapping that view hides the keyboard.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.SlidPageAdapter;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.SoftInputManager;
import com.belnodex.wallet.utils.SoftKeyboardStateHelper;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.PagerSlidingTabStrip;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedBonusActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerTabStrip;

    private EditText mEtInputCode;

    private List<Fragment> mFragmentList;

    private SlidPageAdapter mAdapter;

    private View viewMark;

    /**
     * Created in onCreate after initView; its callback toggles viewMark.
     */
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    /**
     * Kept as a field because a successful redeem must reload this page, which sits at position 0.
     */
    RedBonusFragment redBonusNoUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redbonus);
        initView();

        // Registered after initView so viewMark is already found when the first keyboard event
        // arrives.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateCallback());
    }

    // init view
    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.redbonus_title));

        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.redbonus_pagerslidingtabstrip);
        mViewPager = (ViewPager) findViewById(R.id.redbonus_viewpager);
        findViewById(R.id.tv_get).setOnClickListener(this);

        viewMark  = findViewById(R.id.view_mark);
        viewMark.setOnClickListener(this);

        mEtInputCode = (EditText) findViewById(R.id.et_input_code);

        // Called last because it needs mViewPager and mPagerTabStrip to be found already.
        initData();
    }

    //init data
    private void initData() {
        // The order of adding sets the page order: type 1 at position 0, type 2 at 1 and type 3 at
        // 2, matching the redbonus_header titles in order.
        mFragmentList = new ArrayList<Fragment>();

        Bundle data = new Bundle();
        redBonusNoUse = new RedBonusFragment();
        data.putInt("redbonus_type", 1);
        redBonusNoUse.setArguments(data);
        mFragmentList.add(redBonusNoUse);

        RedBonusFragment redBonusUsed = new RedBonusFragment();
        Bundle data1 = new Bundle();
        data1.putInt("redbonus_type", 2);
        redBonusUsed.setArguments(data1);
        mFragmentList.add(redBonusUsed);

        RedBonusFragment redBonusOutdated = new RedBonusFragment();
        Bundle data2 = new Bundle();
        data2.putInt("redbonus_type", 3);
        redBonusOutdated.setArguments(data2);
        mFragmentList.add(redBonusOutdated);

        mAdapter = new SlidPageAdapter(this, getResources().getStringArray(R.array.redbonus_header), mFragmentList);

        mViewPager.setAdapter(mAdapter);
        mPagerTabStrip.setViewPager(mViewPager);

        mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Example: selecting the third tab (i = 2) logs "hongbao_ygq"; position 0 logs no
                // event.
                switch (i) {
                    case 1: // 已使用 友盟事件
                        UmengUtils.statisUserEvent("hongbao_ysy");
                        break;
                    case 2: // 已过期 友盟事件
                        UmengUtils.statisUserEvent("hongbao_ygq");
                        break;

                    default:
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_get:
                // Taps that Utils.isFastDoubleClick reports as fast repeats are ignored. A blank
                // or all-space code only shows a toast and sends nothing.
                if (!Utils.isFastDoubleClick()) {
                    String number = mEtInputCode.getText().toString().trim();
                    if (TextUtils.isEmpty(number)) {
                        ToastMaster.makeText(this,getString(R.string.redbonus_input_code),Toast.LENGTH_LONG);
                    }else{
                        getRedBonusVolley(number);
                    }

                }

                break;
            case R.id.view_mark:
                // Hides the keyboard; the keyboard callback then sets the mark view to GONE.
                SoftInputManager.hideSoftInput(this);
                break;
        }
    }


    /**
     * Sends the code with the stored user token. The outer "status" says whether the request was
     * handled, and "data" holds a JSON string carrying its own status and message.
     */
    private void getRedBonusVolley(String number) {
        String cookie = PreferenceUtil.getUserToken(getApplication());

        String url = Const.REDBONUS_GET;
        Map<String, String> params = new HashMap<>();
        params.put("code",number);

        VolleySingleton.sendPostRequestString(this, url, params, cookie, null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        try {
                            String status = jsonObject.getString("status");
                           if(TextUtils.equals(status,"0")) {
                               JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                               String data1 = jsonData.getString("status");
                               String message = jsonData.getString("message");
                               if (TextUtils.equals(data1,"0")) {
                                   //红包领取成功
                                   RedBonusFragment.sRedbonusNew = true;
                                   ToastMaster.makeText(RedBonusActivity.this,message,Toast.LENGTH_LONG);
                                   redBonusNoUse.loadData();
                                   refreshEditText();
                                   // Jumps back to the first tab, where the reloaded page is
                                   // shown.
                                   mViewPager.setCurrentItem(0);
                               }else{
                                   //失败的toast
                                   refreshEditText();
                                   // On an inner failure the input is cleared too, so the user
                                   // must type the code again.
                                   ToastMaster.makeText(RedBonusActivity.this,message,Toast.LENGTH_SHORT);
                               }

                           }else if (TextUtils.equals(status,"1")) {
                               //没有登录的toast
                               ToastMaster.makeText(RedBonusActivity.this,getString(R.string.login_first),Toast.LENGTH_LONG);
                               Intent intent = new Intent(RedBonusActivity.this,LoginActivity.class);
                               intent.putExtra("isreturn",true);
                               startActivity(intent);
                           }
                        } catch (JSONException e) {
                                // error
                            ToastMaster.makeText(RedBonusActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);

                        }catch (WindowManager.BadTokenException e){

                        }

                    }
                }

        );

    }

    /**
     * Used on both inner outcomes: it hides the keyboard, empties the box and sets the input hint
     * again.
     */
    final void refreshEditText() {
        SoftInputManager.hideSoftInput(this);
        mEtInputCode.setText("");
        mEtInputCode.setHint(getString(R.string.input_code_hint));
    }


    /**
     * Shows viewMark while the keyboard is open, so a tap outside the input lands on it, and
     * removes it with GONE once the keyboard closes.
     */
    private class SoftKeyboardStateCallback implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            // Guarded so a keyboard event arriving when viewMark has not been found does nothing.
            if (viewMark != null) {
                viewMark.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSoftKeyboardClosed() {
            if (viewMark != null) {
                viewMark.setVisibility(View.GONE);
            }
        }
    }

}
