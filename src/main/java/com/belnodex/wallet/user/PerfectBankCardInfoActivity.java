/*
 * Lets the user complete a bank card's location: it shows the bank name and card code from the
 * starting intent, lets the user pick province, city and area from a side popup, and posts that
 * choice with a branch address to the server. The region tree comes from a JSON string cached in
 * preferences or, when that is empty, from a network request that also caches it. showData turns
 * the tree into a province list plus two name-keyed maps. onItemClick, the popup's back button and
 * closePopupWindow move the shared fields locationIndex, locationList and locationStr through the
 * "province", "city" and "area" stages. The back key, the back button and the next button all go
 * through saveLocationData, which checks both fields before sending.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.BankLocationListAdapter;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补充银行卡信息页面
 */
public class PerfectBankCardInfoActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private RelativeLayout mTitleView;

    /**
     * List view inside the popup; initData looks it up again each time a popup is built.
     */
    private ListView mBankLocationList;
    private TextView mTvTitle;
    private EditText mEtOpenBank;
    private TextView mTvBank;
    private TextView mTvBankCode;
    private TextView mTvLocation;
    private RelativeLayout mRlLocation;
    /**
     * Non-null only while a popup exists: initPopuptWindow creates it and closePopupWindow sets it
     * back to null.
     */
    private PopupWindow mPopupWindow;
    /**
     * Wraps locationList itself, so clearing and refilling that list and then calling
     * notifyDataSetChanged changes the rows shown.
     */
    BankLocationListAdapter mElvLocationListAdapter;
    /**
     * province, city and area are filled only by onActivityResult.
     */
    private String province;// 省
    private String city;// 市
    private String area;// 地区
    private String bank;
    private String bankCode;
    Map<String, List<String>> citysMap;// 省对应的下级（市或区）列表
    String provinceItem;// 当前选中的省
    List<String> locationList;// listview里面的内容
    /**
     * Built with two-space separators, for example "P  C  A"; changeBankInfoVolley splits the
     * shown text on that same separator.
     */
    StringBuffer locationStr;// 上方地址的内容
    /**
     * Holds one of "province", "city" or "area" and picks the branch taken in onItemClick and in
     * the popup's back handler.
     */
    String locationIndex;// 当前位置index
    private String infoOpenBank;
    private String bankAddress;
    /**
     * Set when the address field is tapped; a tap on the location row then hides the keyboard once
     * and clears it.
     */
    private boolean softInput;
    List<String> provincesList;// 一级全部省
    private Map<String, List<String>> areasMap;// 市对应的区列表
    /**
     * Set in initPopuptWindow; onItemClick overwrites it with the name of each tapped item.
     */
    TextView popupTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views in it.
        setContentView(R.layout.activity_perfect_bank_card_info);
        MainApplication.getApplication().addActivity(this);
        Intent intent = getIntent();
        // Both extras are read before initView because initView writes them straight into their
        // text views.
        bank = intent.getStringExtra("bank");
        bankCode = intent.getStringExtra("bank_code");
        initView();
        // Json数据
        String locationJsonStr = PreferenceUtil.getLocationData(this);
        // With no cached tree the provinces stay null until the request's reply reaches showData;
        // a popup opened before then gets no adapter in initData.
        if (TextUtils.isEmpty(locationJsonStr)) {
            loadLocationDataVolley();
        } else {
            showData(locationJsonStr);
        }
    }

    private void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_perfect_info);
        View backBtn = mTitleView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.perfect_title));
        mRlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        mRlLocation.setOnClickListener(this);
        View nextStepBtn = findViewById(R.id.btn_next_step);
        nextStepBtn.setOnClickListener(this);
        mTvLocation = (TextView) findViewById(R.id.
                tv_location_desc);
        mEtOpenBank = (EditText) findViewById(R.id.et_open);
        mEtOpenBank.setOnClickListener(this);
        mEtOpenBank.setFocusable(true);
        mTvLocation.setOnClickListener(this);
        mTvBank = (TextView) findViewById(R.id.tv_perfect_bank_desc);
        mTvBank.setText(bank);
        mTvBankCode = (TextView) findViewById(R.id.tv_perfect_card_id_desc);
        mTvBankCode.setText(bankCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location string keeps only a leading chain of non-null parts: province P, city null
        // and area A gives just "P".
        if (resultCode == RESULT_OK && data != null) {
            province = data.getStringExtra("bank_province");
            city = data.getStringExtra("bank_city");
            area = data.getStringExtra("bank_area");
            StringBuffer location = new StringBuffer();
            if (province != null) {
                location.append(province);
                if (city != null) {
                    location.append("  ").append(city);
                    if (area != null) {
                        location.append("  ").append(area);
                    }
                }

            }
            if (!TextUtils.isEmpty(location.toString())) {
                mTvLocation.setText(location.toString());
                bankAddress = data.getStringExtra("bank_location");
                mEtOpenBank.setText(bankAddress);
            }
            mTvLocation.setText(location);
            mEtOpenBank.setText(data.getStringExtra("bank_location"));
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the instrumentation library before the click is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // The back button does not close the page by itself; saveLocationData finishes it
                // only from the success dialog's OK button or on status 414.
                saveLocationData();
                break;
            case R.id.btn_next_step:
                //点击下一步
                saveLocationData();
                break;
            case R.id.rl_location:
                //点击所在地区
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //判断是否显示软件盘
                if (softInput) {
                    // Hides the keyboard that the address field opened, so it does not sit over
                    // the popup.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    softInput = false;
                }
                // getPopupWindow closes an existing window and sets mPopupWindow to null, so
                // showAtLocation is only called when a window is still there to show.
                getPopupWindow();
                if (mPopupWindow != null) {
                    mPopupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
                }
                break;
            case R.id.et_open:
                //点击开户银行地址输入框
                mEtOpenBank.setFocusable(true);
                softInput = true;
                softInput = true;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs and the same
        // check-and-save path as the buttons is used instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveLocationData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存所在地区和开户行地址
     */
    private void saveLocationData() {
        //获取所在地区的文字
        String location = mTvLocation.getText().toString().trim();
        //获取开户行地址
        String openBankAddress = mEtOpenBank.getText().toString().trim();

        // The location is checked before the address, so when both are empty only the location
        // prompt shows; both dialogs have empty listeners and only inform.
        if (TextUtils.isEmpty(location)) {
            DialogUtil.confirmDialog(this, "请选择所在地区", getString(R.string.showmsgdialog_ok),
                    "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
        } else if (TextUtils.isEmpty(openBankAddress)) {

            DialogUtil.confirmDialog(this, "请输入开户行地址", getString(R.string.showmsgdialog_ok),
                    "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
        } else {
            // The texts are read again here, with the same trimming as above.
            changeBankInfoVolley(mTvLocation.getText().toString().trim(), mEtOpenBank.getText().toString().trim());
        }

    }

    /**
     * 展示区域信息
     */
    final void showData(String locationJsonStr) {
        // Expects an array of objects, each with a "name" and, optionally, a key equal to that
        // name whose value holds the child array. For example, [{"name":"P","P":[{"name":"C"}]}]
        // gives provincesList [P], citysMap {P:[C]}, and no areasMap entry for C. getString
        // coerces a nested array to its text, so children may be given as arrays or as array
        // strings.
        if (!TextUtils.isEmpty(locationJsonStr)) {
            JSONArray jsonObjs = null;
            JSONObject provinces = null;
            try {
                jsonObjs = NBSJSONArrayInstrumentation.init(locationJsonStr);
                // All three collections are replaced on every call, so a second call discards the
                // earlier tree.
                provincesList = new ArrayList<String>();
                citysMap = new HashMap<String, List<String>>();
                areasMap = new HashMap<String, List<String>>();
                for (int i = 0; i < jsonObjs.length(); i++) {
                    provinces = (JSONObject) jsonObjs.get(i);
                    String proName = provinces.getString("name");
                    provincesList.add(proName);
                    // 如果有市级省会就取市，没有就取省会，然后获取区
                    if (provinces.has(proName)) {
                        String citys = provinces.getString(proName);
                        JSONArray cityJsonObjs = NBSJSONArrayInstrumentation.init(citys);
                        List<String> cityList = new ArrayList<String>();
                        for (int j = 0; j < cityJsonObjs.length(); j++) {
                            JSONObject cityObj = (JSONObject) cityJsonObjs.get(j);
                            String cityName = cityObj.getString("name");
                            // 省级的下级（市或者区）
                            cityList.add(cityName);
                            // 如果有区就取，没有则无需操作
                            if (cityObj.has(cityName)) {
                                String areas = cityObj.getString(cityName);
                                // 区的JsonArray
                                JSONArray areaJsonObjs = NBSJSONArrayInstrumentation.init(areas);
                                List<String> areasList = new ArrayList<String>();
                                for (int k = 0; k < areaJsonObjs.length(); k++) {
                                    JSONObject areaObj = (JSONObject) areaJsonObjs.get(k);
                                    String areaName = areaObj.getString("name");
                                    areasList.add(areaName);
                                }
                                // Keyed by city name alone, so a later city with the same name
                                // replaces the earlier list.
                                areasMap.put(cityName, areasList);
                            }
                        }
                        // 所有省的map
                        citysMap.put(proName, cityList);
                    }

                }
            } catch (JSONException e) {
                // The collections were already assigned before the loop, so on a parse error they
                // keep whatever was read so far.
                ToastMaster.makeText(this, getString(R.string.data_exception), Toast.LENGTH_LONG);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping province P with cities swaps the list to P's cities and moves to
        // "city"; tapping C with no areas writes "P  C" to the location text and closes the popup.
        if (mElvLocationListAdapter.getCount() > 0) {
            String itemName = (String) mElvLocationListAdapter.getItem(position);
            popupTitle.setText(itemName);
            if (TextUtils.equals(locationIndex, "province")) {
                provinceItem = itemName;
                // Choosing a province starts a new locationStr, dropping anything left from an
                // earlier pick.
                locationStr = new StringBuffer();
                locationStr.append(itemName);
                List<String> list = citysMap.get(itemName);
                // 没有二级数据
                if (list == null) {
                    locationIndex = "province";
                    // The text is set before closePopupWindow, because closing empties
                    // locationStr.
                    mTvLocation.setText(locationStr.toString());
                    closePopupWindow();
                } else {
                    locationList.clear();
                    locationList.addAll(list);
                    locationIndex = "city";
                    mElvLocationListAdapter.notifyDataSetChanged();
                    mBankLocationList.setSelection(0);
                }
            } else if (TextUtils.equals(locationIndex, "city")) {
                // Relies on locationStr having been started at the province stage.
                locationStr.append("  ").append(itemName);
                List<String> list = areasMap.get(itemName);
                //没有区级信息
                if (list == null) {
                    locationIndex = "province";
                    mTvLocation.setText(locationStr.toString());
                    closePopupWindow();
                } else {
                    locationList.clear();
                    locationList.addAll(list);
                    locationIndex = "area";
                    mElvLocationListAdapter.notifyDataSetChanged();
                    mBankLocationList.setSelection(0);
                }
            } else if (TextUtils.equals(locationIndex, "area")) {
                locationStr.append("  ").append(itemName);
                locationIndex = "province";
                mTvLocation.setText(locationStr.toString());
                // Unlike the other two closing branches, the area stage also empties the list.
                locationList.clear();
                closePopupWindow();
            }
        }
    }

    /**
     * Does nothing unless a popup is showing. It resets the stage to "province", empties
     * locationStr and sets the window alpha back to 1.0, undoing the 0.7 dim from
     * initPopuptWindow.
     */
    final void closePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            if (locationStr != null) {
                locationStr.delete(0, locationStr.length());
            }
            locationIndex = "province";
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Builds the popup view, its title and back handling, and the list through initData, then dims
     * the activity. The popup's back button moves up one level: from "area" to the chosen
     * province's cities, from "city" to all provinces, and from "province" it closes.
     */
    protected void initPopuptWindow() {
        View mLocationView = getLayoutInflater().inflate(R.layout.activity_location_select, null, false);
        RelativeLayout locationTitleBar = (RelativeLayout) mLocationView.
                findViewById(R.id.titlebar_location);
        Button backBtn = (Button) mLocationView.findViewById(R.id.btn_back);
        backBtn.setText("");
        popupTitle = (TextView) locationTitleBar.findViewById(R.id.tv_title);
        popupTitle.setText(getString(R.string.perfect_bank_area));

        popupTitle.setTextColor(getResources().getColor(R.color.c1));
        locationTitleBar.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (TextUtils.equals(locationIndex, "province")) {
                    closePopupWindow();
                } else if (TextUtils.equals(locationIndex, "city")) {
                    locationList.clear();
                    locationList.addAll(provincesList);
                    locationIndex = "province";
                    locationStr.delete(0, locationStr.length());
                    popupTitle.setText(getString(R.string.perfect_bank_area));
                    mElvLocationListAdapter.notifyDataSetChanged();
                } else if (TextUtils.equals(locationIndex, "area")) {
                    locationList.clear();
                    // citysMap has an entry for provinceItem here, because the "area" stage is
                    // reached only through a province that had a city list.
                    locationList.addAll(citysMap.get(provinceItem));
                    locationIndex = "city";
                    // locationStr is rebuilt to just the province, dropping the city that was
                    // appended.
                    locationStr.delete(0, locationStr.length());
                    locationStr.append(provinceItem);
                    popupTitle.setText(provinceItem);
                    mElvLocationListAdapter.notifyDataSetChanged();
                }
            }
        });

        initData(mLocationView);
        // The popup is 80 percent of the screen width and full height, and it is focusable; on a
        // 1080-pixel-wide screen the width is 864.
        int mScreenWith = getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(mLocationView, (int) (mScreenWith * 0.8),
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.AnimationFade);
        // 弹出时背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // Any touch on the popup's root view closes it; returning false leaves the event
        // unconsumed.
        mLocationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                closePopupWindow();
                return false;
            }

        });
    }

    /**
     * When a location is already shown, the list is reset to all provinces. Otherwise a new list
     * is made, and the adapter and click listener are attached only if provinces are loaded, so
     * with no data the list stays empty and onItemClick never fires.
     */
    private void initData(View mLocationView) {
        mBankLocationList = (ListView) mLocationView.findViewById(R.id.lv_bank_location_list);
        if (!TextUtils.isEmpty(mTvLocation.getText().toString())) {
            if (locationList == null) {
                locationList = new ArrayList<String>();
                locationIndex = "province";
            }
            locationList.clear();
            locationList.addAll(provincesList);
            mElvLocationListAdapter = new BankLocationListAdapter(this, locationList);
            mBankLocationList.setAdapter(mElvLocationListAdapter);
            mBankLocationList.setItemsCanFocus(false);
            mBankLocationList.setOnItemClickListener(this);
        } else {
            locationList = new ArrayList<String>();
            if (provincesList != null) {
                locationList.addAll(provincesList);
            }
            // 有一级省会数据
            if (locationList.size() != 0) {
                locationIndex = "province";
                mElvLocationListAdapter = new BankLocationListAdapter(this, locationList);
                mBankLocationList.setAdapter(mElvLocationListAdapter);
                mBankLocationList.setItemsCanFocus(false);
                mBankLocationList.setOnItemClickListener(this);
            }
        }
    }

    /**
     * Acts as a toggle: an existing popup is closed and nulled, otherwise a new one is built.
     */
    private void getPopupWindow() {
        if (mPopupWindow != null) {
            closePopupWindow();
        } else {
            initPopuptWindow();
        }
    }

    /**
     * 修改银行地址信息
     */
    private void changeBankInfoVolley(String location, String branch) {
        // 获取Token
        String userToken = PreferenceUtil.getUserToken(getApplication());
        Map<String, String> paramsMap = new HashMap<>();
        // Splits on the two-space separator used when the location text was built: "P  C" sends
        // province P and city C. Three or more pieces send the first three as province, city and
        // area.
        String[] locations = location.split("  ");
        if (locations.length == 1) {
            paramsMap.put("province", locations[0]);
        } else if (locations.length == 2) {
            paramsMap.put("province", locations[0]);
            paramsMap.put("city", locations[1]);
        } else {
            paramsMap.put("province", locations[0]);
            paramsMap.put("city", locations[1]);
            paramsMap.put("area", locations[2]);
        }
        // The branch address is sent even though the server keys above vary with how many location
        // parts there are.
        paramsMap.put("branch", branch);
        //发送异步请求方法
        VolleySingleton.sendPostRequestString(PerfectBankCardInfoActivity.this, Const.MODIFY_BANK_INFO,
                paramsMap, userToken, mTitleView, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // "200" shows a success dialog whose OK finishes the page. "300" runs
                            // the offline handling and opens login. "408" only shows the message.
                            // "414" restarts this page without the bank extras and finishes. Any
                            // other status does nothing.
                            String responseStatus = response.getString("status");
                            String responseMsg = response.getString("message");
                            //修改收款银行卡地址信息成功
                            if (TextUtils.equals(responseStatus, "200")) {

                                DialogUtil.confirmDialog(PerfectBankCardInfoActivity.this,
                                        PerfectBankCardInfoActivity.this.getString(R.string.perfect_notice_success),
                                        PerfectBankCardInfoActivity.this.getString(R.string.showmsgdialog_ok),
                                        "", new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {
                                                finish();
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        }).show();
                            }
                            //用户账号信息失效
                            else if (TextUtils.equals(responseStatus, "300")) {
                                ToastMaster.makeText(PerfectBankCardInfoActivity.this, responseMsg, Toast.LENGTH_SHORT);
                                Utils.doWhenOutLine(PerfectBankCardInfoActivity.this);
                                Intent intent = new Intent(PerfectBankCardInfoActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                            }
                            else if (TextUtils.equals(responseStatus, "408")) {
                                ToastMaster.makeText(PerfectBankCardInfoActivity.this, responseMsg, Toast.LENGTH_LONG);
                            }
                            else if (TextUtils.equals(responseStatus, "414")) {
                                ToastMaster.makeText(PerfectBankCardInfoActivity.this, responseMsg, Toast.LENGTH_LONG);
                                Intent intent = new Intent(PerfectBankCardInfoActivity.this,
                                        PerfectBankCardInfoActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            ToastMaster.makeText(PerfectBankCardInfoActivity.this,
                                    PerfectBankCardInfoActivity.this.getString(R.string.data_exception), Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                });
    }

    /**
     * Volley获取所在地区信息
     */
    private void loadLocationDataVolley() {
        //获取Token
        String userToken = PreferenceUtil.getUserToken(PerfectBankCardInfoActivity.this);

        //发起Volley请求区域信息
        VolleySingleton.sendPostRequestString(PerfectBankCardInfoActivity.this, Const.AREA_LIST,
                null, userToken, null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Handles the same "200", "300" and "408" cases as the save request,
                            // but has no "414" branch.
                            String responseStatus = response.getString("status");
                            String responseMsg = response.getString("message");
                            //请求区域信息成功
                            if (TextUtils.equals(responseStatus, "200")) {
                                //区域信息不为空
                                if (response.has("data") &&
                                        !TextUtils.isEmpty(response.get("data").toString())) {

                                    // The tree is parsed before it is cached; the cached string is
                                    // what onCreate reads on later visits.
                                    String data = response.getString("data");
                                    showData(data);
                                    PreferenceUtil.saveLocationData(PerfectBankCardInfoActivity.this, data);
                                }
                                //区域信息为空
                                else {
                                    Toast.makeText(PerfectBankCardInfoActivity.this,
                                            PerfectBankCardInfoActivity.this.getResources().
                                                    getString(R.string.no_location), Toast.LENGTH_SHORT).show();

                                }
                            }
                            //用户的账号信息失效
                            else if (TextUtils.equals(responseStatus, "300")) {
                                ToastMaster.makeText(PerfectBankCardInfoActivity.this, responseMsg, Toast.LENGTH_SHORT);
                                Utils.doWhenOutLine(PerfectBankCardInfoActivity.this);
                                Intent intent = new Intent(PerfectBankCardInfoActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else if (TextUtils.equals(responseStatus, "408")) {
                                ToastMaster.makeText(PerfectBankCardInfoActivity.this, responseMsg, Toast.LENGTH_LONG);
                            }
                        } catch (JSONException jsonException) {
                            ToastMaster.makeText(PerfectBankCardInfoActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                });
    }
}
