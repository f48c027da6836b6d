/*
 * Fetches a bank list from the server and shows each bank's logo, name and limits in a ListView.
 * Tapping a row returns that bank's name, code, combined limit text and logo URL to the caller
 * with result code 1, then finishes. When the "type" extra is exactly "private", the request adds
 * a private query. On a status of "0", the response's data.first object is parsed, one
 * BankLimitInfo per key, into mBankList, and BankListAdapter displays that list. Status "2" shows
 * a toast, and any other status leaves the screen unchanged.
 */
package com.belnodex.wallet.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.BankLimitInfo;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:银行选择
 */
public class BankChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only by loadInfoVolley's success callback; mAdapter stays null until the first
     * successful parse.
     */
    ListView mLvShowBank;
    List<BankLimitInfo> mBankList;
    BankListAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_choose);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.bank_title));
        mLvShowBank = (ListView) findViewById(R.id.lv_banklist);
        loadInfoVolley();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadInfoVolley() {
        Intent intent = getIntent();
        String ChoosePrivate = intent.getStringExtra("type");
        String bankUrl;
        // A null or any other "type" value falls back to the plain list URL.
        if (TextUtils.equals(ChoosePrivate, "private")) {
            bankUrl = Const.GET_BANK_LIST + "?type=private";
        } else {
            bankUrl = Const.GET_BANK_LIST;
        }

        // Only the success callback is supplied here, so the list is built solely inside
        // onSuccess.
        VolleySingleton.sendGetRequestString(this, bankUrl,
                "", null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            String reslut = result.getString("status");
                            if (TextUtils.equals(reslut, "0")) {
                                // getString returns the value's JSON text, and new JSONObject
                                // re-parses it. This works whether "data" and "first" arrive as
                                // nested objects or as JSON-encoded strings.
                                String data = result.getString("data");
                                String first = new JSONObject(data).getString("first");
                                JSONObject bankInfoJson = new JSONObject(first);
                                // Each key of "first" becomes one row, in the order keys() yields
                                // them. The key itself is not stored; only its value object is
                                // read.
                                Iterator iterator = bankInfoJson.keys();
                                // A fresh list on each successful response. Fields missing from a
                                // bank's object keep BankLimitInfo's defaults, because each one is
                                // read only when has() reports it.
                                mBankList = new ArrayList<>();
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    BankLimitInfo limitInfo = new BankLimitInfo();
                                    JSONObject bankJson = new JSONObject(bankInfoJson.getString(key));
                                    if (bankJson.has("bank_name")) {
                                        limitInfo.bank_name = bankJson.getString("bank_name");
                                    }
                                    if (bankJson.has("single")) {
                                        limitInfo.single = bankJson.getString("single");
                                    }
                                    if (bankJson.has("bank_code")) {
                                        limitInfo.bank_code = bankJson.getString("bank_code");
                                    }
                                    if (bankJson.has("one_month")) {
                                        limitInfo.one_month = bankJson.getString("one_month");
                                    }
                                    if (bankJson.has("one_day")) {
                                        limitInfo.one_day = bankJson.getString("one_day");
                                    }
                                    if (bankJson.has("bank_logo_url")) {
                                        limitInfo.bank_logo_url = bankJson.getString("bank_logo_url");
                                    }
                                    mBankList.add(limitInfo);
                                }
                                LogUtils.logD("bankList size = " + mBankList.size());
                                // The first success creates the adapter around the list just built
                                // and attaches it to the ListView.
                                if (mAdapter == null) {
                                    mAdapter = new BankListAdapter(BankChooseActivity.this, mBankList);
                                    mLvShowBank.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else if (TextUtils.equals(reslut, "2")) {
                                ToastMaster.makeText(BankChooseActivity.this, "充值受理中...", Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            LogUtils.logD("银行卡限额异常");
                            ToastMaster.makeText(BankChooseActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                });
    }

    /**
     * Keeps a reference to the list it is given, not a copy. Each row's id is simply its position.
     */
    class BankListAdapter extends BaseAdapter {
        public BankListAdapter(Context context, List<BankLimitInfo> banklist) {
            mContext = context;
            mList = banklist;
            mInflater = LayoutInflater.from(context);
        }

        private List<BankLimitInfo> mList;
        private LayoutInflater mInflater;
        Context mContext;

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its child lookups are
            // cached in a ViewHolder stored as the view's tag and reused on later binds.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_bank_limit, null);
                holder = new ViewHolder();
                holder.mIvLogo = (ImageView) convertView.findViewById(R.id.iv_item_bank_logo);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_bank_name);
                holder.mTvCountLimit = (TextView) convertView.findViewById(R.id.tv_item_bank_countlimit);
                holder.mTvDayLitmitText = (TextView) convertView.findViewById(R.id.tv_item_daylimit_text);
                holder.mTvDayLimit = (TextView) convertView.findViewById(R.id.tv_item_bank_daylimit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BankLimitInfo limitInfo = mList.get(position);
            VolleySingleton.getVolleySingleton(mContext).imageLoader(limitInfo.bank_logo_url, holder.mIvLogo, -1, -1);
            holder.mTvName.setText(limitInfo.bank_name);
            holder.mTvDayLimit.setText(limitInfo.one_day);
            // The count-limit label is the resource prefix followed by single. For example, a
            // prefix plus "5000" shows that amount; a missing single is appended as the text null.
            holder.mTvCountLimit.setText(getResources().getString(R.string.count_limit_text) + limitInfo.single);

            // holder is assigned in two branches, so it is not effectively final; this final copy
            // lets the click listener below capture it.
            final ViewHolder viewHolder = holder;
            // Only bank_code "2" uses the icbc_text label; every other code, including a missing
            // one, uses day_limit_text.
            if (TextUtils.equals(limitInfo.bank_code, "2")) {
                holder.mTvDayLitmitText.setText(getString(R.string.icbc_text));
            } else {
                holder.mTvDayLitmitText.setText(getString(R.string.day_limit_text));
            }
            // A new listener is set on every bind, so a recycled row always reports the bank at
            // its current position rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("bank", limitInfo.bank_name);
                    intent.putExtra("bank_code", limitInfo.bank_code);
                    // Joins the three visible texts in order. For example, the count label with
                    // "5000", then the day label, then "20000" become one string, so the caller
                    // receives exactly what the row displays.
                    intent.putExtra("bank_limit_info", viewHolder.mTvCountLimit.getText().toString()
                            + viewHolder.mTvDayLitmitText.getText().toString() + viewHolder.mTvDayLimit.getText().toString());
                    intent.putExtra("bank_logo_info", limitInfo.bank_logo_url);
                    ((Activity) mContext).setResult(1, intent);
                    ((Activity) mContext).finish();
                }
            });
            return convertView;
        }

        /**
         * Holds one row's child views so getView does not repeat findViewById on recycled rows.
         */
        class ViewHolder {
            ImageView mIvLogo;
            TextView mTvCountLimit;
            TextView mTvDayLitmitText;
            TextView mTvDayLimit;
            TextView mTvName;
        }
    }

}
