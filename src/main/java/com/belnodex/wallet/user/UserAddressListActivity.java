/*
 * Shows the signed-in user's saved addresses, fetched ten per page from the server with the user
 * token, and lets the user refresh, load further pages, open an address for editing, add a new one
 * or delete one by long press. Every fetch goes through getAddressListVolley, whose callback
 * either replaces or appends rows in addressValueList. The adapter is built once over that same
 * list, so later changes only need notifyDataSetChanged. mPage holds the page to request.
 * Returning from the add or edit screen resets it to 1 and reloads.
 */
package com.belnodex.wallet.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.AddressAdapter;
import com.belnodex.wallet.entity.UserAddressInfo;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.pullandloadlayout.PullToRefreshLayout;
import com.belnodex.wallet.widget.pullandloadlayout.PullableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户地址列表
 */
public class UserAddressListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
    /**
     * Request code for both the add and the edit screen; onActivityResult reloads on it.
     */
    public static final int INDEX = 100;
    /**
     * Rows in display order; click positions index straight into this list, and the adapter is
     * constructed over this same object, so it is changed in place rather than replaced.
     */
    List<UserAddressInfo> addressValueList;
    /**
     * Stays null until the first response that adds at least one row.
     */
    public AddressAdapter mAddressAdapter;

    PullableListView mPullAndLoadListView;

    private PullToRefreshLayout mRefreshLayout;
    /**
     * Passed as the index argument of getAddressListVolley. Only DRAG_INDEX clears the list before
     * the new rows are added, so it means "replace", and LOADMORE_INDEX means "append".
     */
    private static final int DRAG_INDEX = 1;
    private static final int LOADMORE_INDEX = 2;
    /**
     * 1-based page number sent as page_num; reset to 1 before each reload and incremented before
     * each load-more.
     */
    private int mPage = 1;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address_list);
        initView();
        // Must exist before the first request, because its callback clears and fills this list.
        addressValueList = new ArrayList<UserAddressInfo>();
        getAddressListVolley(DRAG_INDEX);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode and data are not checked, so backing out of the edit screen also triggers a
        // full reload from page 1.
        if(requestCode == INDEX){
            mPage = 1;
            getAddressListVolley(DRAG_INDEX);
        }

    }

    private void initView() {

        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar_address_list);
        Button btnBack = (Button) titlebar.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(this.getString(R.string.home_page_address_list));
        TextView tvOp = (TextView) findViewById(R.id.tv_option);
        tvOp.setText(this.getString(R.string.home_page_address_list_add));
        tvOp.setOnClickListener(this);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_listview);
        mRefreshLayout.setOnRefreshListener(this);
        mPullAndLoadListView = (PullableListView) findViewById(R.id.lv_address_list);
        // Only the pull-up load-more gesture is enabled on the list; pull-down is switched off
        // here.
        mPullAndLoadListView.setCanPullUp(true);
        mPullAndLoadListView.setCanPullDown(false);
        mPullAndLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent(UserAddressListActivity.this,PerfectAddressActivity.class);
                Bundle bundle = new Bundle();
                // Hands the tapped row to the edit screen as a Serializable extra under
                // PerfectAddressActivity.INDEX_VALUE.
                bundle.putSerializable(PerfectAddressActivity.INDEX_VALUE, (Serializable) addressValueList.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent,INDEX);
            }
        });
        mPullAndLoadListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserAddressListActivity.this);
                builder.setMessage("确认删除吗？");
                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // The button labelled 确认 is the one that deletes; the other button only dismisses
                // the dialog.
                builder.setNegativeButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the row's server id and its list position; the position is
                                // used to drop the row locally once the server accepts.
                                deleteAddressVolley(addressValueList.get(position).id, position);
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
              // Returning true consumes the long press, so the item click listener does not also
              // open the edit screen.
              return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back opens HomePageActivity explicitly and then finishes this screen.
                Intent intent = new Intent(UserAddressListActivity.this, HomePageActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.tv_option:
                Intent intent1 = new Intent(UserAddressListActivity.this,PerfectAddressActivity.class);
                // No extras are passed, so the edit screen gets no address; the same request code
                // makes the list reload afterwards.
                startActivityForResult(intent1,INDEX);

                break;

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        mPage = 1;
        getAddressListVolley(DRAG_INDEX);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page number is advanced before the request, e.g. from 2 to 3 for the third page.
        mPage++;
        getAddressListVolley(LOADMORE_INDEX);
    }
    /**
     * Stops both the load-more and the refresh indicators, whichever one is running.
     */
    final void onLoad(){
        mRefreshLayout.loadmoreFinish(0);
        mRefreshLayout.refreshFinish(0);
    }

    /**
     * Deletes one address with a GET request carrying address_id and the user token. On status 200
     * the row at index is removed from the list and the adapter is notified, without fetching
     * again. For 300 and 202 only the server message is shown.
     */
    final void deleteAddressVolley(String addressId,final int index){

        VolleySingleton.sendGetRequestString(this, Const.ADDRESS_DELETE + "?address_id=" + addressId, PreferenceUtil.getUserToken(getApplication()), null, new VolleySingleton.VolleyJsonCallback() {

            @Override
            public void onSuccess(JSONObject responseJsonObject) {
                if (responseJsonObject.toString() != null) {
                    try {
                        String status = responseJsonObject.getString("status");
                        String message = responseJsonObject.getString("message");

                        if (TextUtils.equals(status, "200")) {
                            addressValueList.remove(index);
                            mAddressAdapter.notifyDataSetChanged();
                            ToastMaster.makeText(UserAddressListActivity.this, message, Toast.LENGTH_LONG);
                        } else if (TextUtils.equals(status, "300")) {
                            ToastMaster.makeText(UserAddressListActivity.this, message, Toast.LENGTH_LONG);
                        } else if (TextUtils.equals(status, "202")) {
                            ToastMaster.makeText(UserAddressListActivity.this, message, Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        ToastMaster.makeText(UserAddressListActivity.this, UserAddressListActivity.this.getString(R.string.data_exception), Toast.LENGTH_LONG);
                    }

                }
            }

        });
    }

    /**
     * index is DRAG_INDEX to replace the list or LOADMORE_INDEX to append the returned page.
     */
    private void getAddressListVolley(final int index){

        // With mPage = 3 this requests the ADDRESS_INFO path with "?page_size=10&page_num=3".
        url = Const.ADDRESS_INFO+"?page_size=10&page_num="+ mPage;

        VolleySingleton.sendGetRequestString(UserAddressListActivity.this, url, PreferenceUtil.getUserToken(getApplication()), null, new VolleySingleton.VolleyJsonCallback() {

            @Override
            public void onSuccess(JSONObject responseJsonObject) {
                // Indicators are stopped before any parsing, so they also stop when the JSON is
                // malformed.
                onLoad();
                // The clear happens before the status is read, so a refresh whose status is not
                // 200 leaves the list empty.
                if (index == DRAG_INDEX) {
                    addressValueList.clear();
                    if (null != mAddressAdapter) {
                        mAddressAdapter.notifyDataSetChanged();
                    }
                }
                if(UserAddressListActivity.this != null && !TextUtils.isEmpty(responseJsonObject.toString())) {
                    try {
                        String status = responseJsonObject.getString("status");
                        String message = responseJsonObject.getString("message");

                        if (TextUtils.equals(status, "200")) {
                            if (responseJsonObject.has("data")) {
                                String data = responseJsonObject.getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.has("count")) {
                                    int count = Integer.valueOf(jsonObject.getString("count"));
                                    // With a count of zero or less, or with no address_list,
                                    // nothing is added and the adapter is neither created nor
                                    // notified again.
                                    if (count > 0) {
                                        if (jsonObject.has("address_list")) {
                                            JSONArray array = jsonObject.getJSONArray("address_list");
                                            for(int i = 0; i < array.length(); i++){
                                                // Each array element is turned back into a string
                                                // and parsed again as its own JSONObject.
                                                JSONObject object = new JSONObject(array.get(i).toString());
                                                UserAddressInfo info = new UserAddressInfo();
                                                // A key missing from the response leaves that
                                                // UserAddressInfo field at its default.
                                                if(object.has("id")){
                                                    info.id = object.getString("id");
                                                }
                                                if(object.has("user_id")){
                                                    info.user_id = object.getString("user_id");
                                                }
                                                if(object.has("address")){
                                                    info.address = object.getString("address");
                                                }
                                                if(object.has("receiver_name")){
                                                    // The server key receiver_name is stored into the
                                                    // field spelled reciever_name.
                                                    info.reciever_name = object.getString("receiver_name");
                                                }
                                                if(object.has("mobile")){
                                                    info.mobile = object.getString("mobile");
                                                }
                                                if(object.has("email")){
                                                    info.email = object.getString("email");
                                                }
                                                if(object.has("is_default")){
                                                    info.is_default = object.getString("is_default");
                                                }
                                                if(object.has("add_time")){
                                                    info.add_time = object.getString("add_time");
                                                }
                                                addressValueList.add(info);
                                            }
                                            // The first page that yields rows creates the adapter
                                            // and attaches it; later pages reuse it and only
                                            // notify.
                                            if (null == mAddressAdapter) {
                                                mAddressAdapter = new AddressAdapter(UserAddressListActivity.this, addressValueList);
                                                mPullAndLoadListView.setAdapter(mAddressAdapter);
                                            }else{
                                                mAddressAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (TextUtils.equals(status, "300")) {
                            // Status 300 shows the server message and opens LoginActivity; this
                            // screen is not finished.
                            ToastMaster.makeText(UserAddressListActivity.this, message, Toast.LENGTH_LONG);
                            Intent intent = new Intent(UserAddressListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        ToastMaster.makeText(UserAddressListActivity.this, UserAddressListActivity.this.getString(R.string.data_exception), Toast.LENGTH_LONG);
                    }

                }
            }

        });
    }
}
