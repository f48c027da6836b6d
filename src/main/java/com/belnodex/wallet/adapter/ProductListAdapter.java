/*
 * Binds a list of ListProductInfo rows into product list items and turns a tap on a row's buy
 * button into navigation. getView styles each row as buyable or finished. For buyable rows it also
 * tags the buy button with its position and makes this adapter its click listener. onClick sends a
 * signed-out user to LoginActivity; otherwise it runs DepositUtil's check, whose two callbacks
 * route by product_type. Type "1" first asks the server for the user type through
 * GetIsFirstUserVolley, and any other type goes straight to toTenderActivity. The mIsLoading flag
 * is shared between onClick and the request callbacks, so buy taps are turned away while a
 * user-type request is open.
 */
package com.belnodex.wallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.ListProductInfo;
import com.belnodex.wallet.homepage.TenderActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ProductListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used for inflating and resources, and also cast to Activity in onClick and
     * GetIsFirstUserVolley, so building the adapter with a non-Activity context makes those casts
     * throw ClassCastException.
     */
    Context context;
    /**
     * True when no user-type request is in flight. GetIsFirstUserVolley sets it to false and its
     * reply or failure sets it back to true. While it is false, buy clicks only show a toast.
     */
    boolean mIsLoading = true;
    private LayoutInflater mInflater;
    /**
     * Backing rows read directly by getCount and getItem, so it must not be null; setList replaces
     * the reference.
     */
    private List<ListProductInfo> list;
    /**
     * Ends up holding the item of the row bound most recently; onClick never reads it and instead
     * looks rows up through the button tag.
     */
    private ListProductInfo product;

    public ProductListAdapter(Context c, List<ListProductInfo> llist) {
        context = c;
        list = llist;
        mInflater = LayoutInflater.from(c);
    }

    @Override
    public void onClick(View v) {
        // Only the buy button id is handled; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_item_child_buy_status:
                // A true result drops the tap before the login or loading checks run.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // A signed-out user is sent to LoginActivity, and no deposit check or purchase
                // step is made.
                if (!PreferenceUtil.getOnlineState(context)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if (!mIsLoading) {
                    com.belnodex.wallet.utils.ToastMaster.makeText(context, "加载中，请稍后", Toast.LENGTH_LONG);
                    return;
                }
                // Both callbacks run the same routing. The position comes from the tag set in
                // getView, so a button without a tag does nothing.
                DepositUtil.CheckIsDepositCanUnBindCardVolley((Activity) context, 18, new DepositUtil.DepositCallback() {
                    @Override
                    public void isDeposit() {
                        if (v.getTag() != null) {
                            int position = (Integer) v.getTag();
                            ListProductInfo product = (ListProductInfo) getItem(position);
                            // Type "1" needs the server user-type check before the tender screen
                            // opens; for example, product_type "2" opens TenderActivity at once.
                            if (TextUtils.equals(product.product_type, "1")) {
                                GetIsFirstUserVolley(position);
                            } else {
                                toTenderActivity(product);
                            }
                        }
                    }
                }, new DepositUtil.UnBindCardDepositCallback() {
                    @Override
                    public void isUnBindCardDeposit() {
                        if (v.getTag() != null) {
                            int position = (Integer) v.getTag();
                            ListProductInfo product = (ListProductInfo) getItem(position);
                            if (TextUtils.equals(product.product_type, "1")) {
                                GetIsFirstUserVolley(position);
                            } else {
                                toTenderActivity(product);
                            }
                        }
                    }
                }, "buy", null);
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycles convertView: child views are looked up once and kept in a ViewHolder tag, and
        // the bind steps below overwrite their text and style on every call so a reused row takes
        // this position's values.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_child_product, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_child_name);
            holder.mTvPeriod = (TextView) convertView.findViewById(R.id.tv_item_child_period);
            holder.mTvPer = (TextView) convertView.findViewById(R.id.tv_item_child_per);
            holder.mTvperUnit = (TextView) convertView.findViewById(R.id.tv_item_child_per_unit);
            holder.mTvFloatInfo = (TextView) convertView.findViewById(R.id.tv_item_child_float_info);
            holder.mTvTenderCount = (TextView) convertView.findViewById(R.id.tv_item_child_tenderccount);
            holder.childTenderMinAccount = (TextView) convertView.findViewById(R.id.tv_item_child_tender_account_min);
            holder.childTenderMaxAccount = (TextView) convertView.findViewById(R.id.tv_item_child_tender_account_max);

            holder.mTvHotStatus = (ImageView) convertView.findViewById(R.id.iv_item_child_hotstatus);
            holder.mIvContBuy = (ImageView) convertView.findViewById(R.id.iv_item_child_buy_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (product != null) {
            product = null;
            product = new ListProductInfo();
        }
        // getItem replaces whatever the field held before, so after this line it is the item at
        // this position.
        product = (ListProductInfo) getItem(position);

        // The tender count and minimum price use string resources as format patterns with one
        // argument each.
        holder.mTvTenderCount.setText(String.format(context.getString(R.string.borrow_tender_count_info),
                product.tender_times));
        holder.childTenderMinAccount.setText(String.format(context.getString(R.string.detail_lowest_price),
                product.unit_price));

        holder.mTvPer.setText(Utils.NumTwoFormat(product.product_per_rate));
        holder.mTvFloatInfo.setText(context.getString(R.string.year_per_text));
        // The period pattern takes two arguments, period_lang then period_type.
        holder.mTvPeriod.setText(String.format(context.getString(R.string.borrow_peroid_info), product.period_lang,
                product.period_type));
        holder.mTvName.setText(product.name);

        // Business line "2" decides buyability from the remaining amount product_account_wait;
        // every other line uses getProductStatus on status and pro_num.
        if (TextUtils.equals(product.business_line, "2")) {
            holder.childTenderMaxAccount.setText(String.format(
                    context.getString(R.string.account_wait_text),
                    product.product_account_wait));
            // An empty product_account_wait shows the finished style. A
            // non-numeric value makes Double.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(product.product_account_wait)) {
                if (Double.valueOf(product.product_account_wait) > 0) {
                    setProductView(holder);
                    // The hot badge shows only for product_type "1" on buyable rows; finished rows
                    // hide it in setProductFinishView.
                    if (TextUtils.equals(product.product_type, "1")) {      //热销
                        holder.mTvHotStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvHotStatus.setVisibility(View.GONE);
                    }
                    // Clickability is set back on because setProductFinishView may have disabled
                    // this button during an earlier bind of the recycled row.
                    holder.mIvContBuy.setClickable(true);
                    // The click callbacks depend on the position tag to find the product.
                    holder.mIvContBuy.setTag(position);
                    holder.mIvContBuy.setOnClickListener(this);
                } else {
                    setProductFinishView(holder);
                }
            } else {
                setProductFinishView(holder);
            }
        } else {
            holder.childTenderMaxAccount.setText(String.format(
                    context.getString(R.string.pro_num_text),
                    product.pro_num));
            // Example: status "3" with pro_num "4" styles the row as buyable, while status "3"
            // with pro_num "0" styles it as finished.
            if (getProductStatus(product)) {
                setProductView(holder);
                if (TextUtils.equals(product.product_type, "1")) {      //热销
                    holder.mTvHotStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvHotStatus.setVisibility(View.GONE);
                }
                holder.mIvContBuy.setClickable(true);
                holder.mIvContBuy.setTag(position);
                holder.mIvContBuy.setOnClickListener(this);
            } else {
                setProductFinishView(holder);
            }
        }
        return convertView;
    }

    /**
     * 状态为 "3" 且剩余份数大于 0 时可购买
     */
    private boolean getProductStatus(ListProductInfo product) {
        int pro_num = 0;
        // Empty text or the literal text "null" counts as 0, which makes the product unbuyable.
        // Any other non-integer text makes Integer.valueOf throw NumberFormatException. For
        // example, status "3" with pro_num "12" returns true, and status "2" with pro_num "12"
        // returns false.
        if (!TextUtils.isEmpty(product.pro_num) && !TextUtils.equals(product.pro_num, "null")) {
            pro_num = Integer.valueOf(product.pro_num);
        }
        if (TextUtils.equals(product.status, "3") && pro_num > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the buyable style: the buy-now image plus red period, rate and unit text. It sets
     * neither clickability nor the hot badge; getView does that after calling it.
     */
    private void setProductView(ViewHolder holder) {
        holder.mIvContBuy.setImageResource(R.drawable.bg_btn_buynow);
        holder.mTvPeriod.setBackgroundResource(R.drawable.bg_palered_circle_border);
        holder.mTvPeriod.setTextColor(context.getResources().getColor(R.color.color_common_red));
        holder.mTvPer.setTextColor(context.getResources().getColor(R.color.color_common_red));
        holder.mTvperUnit.setTextColor(context.getResources().getColor(R.color.color_common_red));
    }

    /**
     * Applies the finished style: hides the hot badge, shows the over image, disables the button
     * and greys the period, rate and unit text.
     */
    private void setProductFinishView(ViewHolder holder) {
        holder.mTvHotStatus.setVisibility(View.GONE);
        holder.mIvContBuy.setImageResource(R.drawable.ic_status_over);
        holder.mIvContBuy.setClickable(false);
        holder.mTvPeriod.setBackgroundResource(R.drawable.tv_grey_apr_bg);
        holder.mTvPeriod.setTextColor(context.getResources().getColor(R.color.c2));
        holder.mTvPer.setTextColor(context.getResources().getColor(R.color.c2));
        holder.mTvperUnit.setTextColor(context.getResources().getColor(R.color.c2));
        // Overwrites the amount line set in getView with zero in the account_wait_text pattern.
        // This happens even for rows outside business line "2", whose line had been filled from
        // pro_num_text.
        holder.childTenderMaxAccount.setText(String.format(
                context.getString(R.string.account_wait_text), "0"));
    }

    /**
     * Only the reference is stored, so later changes made to the passed list show up on the next
     * rebind that notifyDataSetChanged triggers.
     */
    public void setList(List<ListProductInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView mTvName;
        public TextView mTvPeriod;
        public TextView mTvPer;
        public TextView mTvperUnit;
        public TextView mTvFloatInfo;
        public ImageView mTvHotStatus;
        public TextView mTvTenderCount;
        public TextView childTenderMinAccount;
        public TextView childTenderMaxAccount;
        public ImageView mIvContBuy;
    }

    /**
     * Sends a GET to Const.GET_USER_TYPE with the user's token and opens the tender screen only
     * when the reply reports user type 1. Only position[0] is read, so a call with no argument
     * throws ArrayIndexOutOfBoundsException.
     */
    final void GetIsFirstUserVolley(final Integer... position) {
        String url = Const.GET_USER_TYPE;
        // Cleared before sending, so onClick answers taps with the wait toast until onSuccess or
        // onError sets it back.
        mIsLoading = false;
        // The product is fetched at send time, so the reply acts on this row even if setList swaps
        // the list while the request is open.
        final ListProductInfo product = (ListProductInfo) getItem(position[0]);
        VolleySingleton.sendGetRequestString((Activity) context, url, PreferenceUtil.getUserToken(context),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Reset here and in onError, so later buy clicks send a request again.
                        mIsLoading = true;
                        // The flag is reset before this early return, so a null context still
                        // frees later buy clicks.
                        if (context == null) return;
                        try {
                            // Only status "0" is acted on; any other status ends without any
                            // message. For example, status "0" with data 1 opens TenderActivity,
                            // and data 2 shows the warning dialog.
                            if (TextUtils.equals(object.getString("status"), "0")) {
                                int user_type = object.getInt("data");
                                LogUtils.logD("用户类型：" + user_type);
                                if (user_type != 1) {
                                    // Both handlers are empty, so closing the dialog takes no
                                    // further action. If the Activity's window is already gone,
                                    // show() throws BadTokenException, which the catch below
                                    // swallows.
                                    DialogUtil.confirmDialog(context, context.getString(R.string.cant_buy_warnning),
                                            context.getString(R.string.showmsgdialog_ok), "",
                                            new OnClickDialogBtnListener() {
                                                @Override
                                                public void onOkClick() {
                                                }

                                                @Override
                                                public void onCancelClick() {
                                                }
                                            }).show();
                                } else {
                                    // product is null only when the list holds a null element at
                                    // that position.
                                    if (product != null) {
                                        toTenderActivity(product);
                                    } else {
                                        com.belnodex.wallet.utils.ToastMaster.makeText(context, "点击的产品数据为空", Toast.LENGTH_LONG);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Reached when status or data is missing, or when data is not an int.
                            com.belnodex.wallet.utils.ToastMaster.makeText(context, context.getString(R.string.data_exception), Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed request only re-enables buy clicks; this adapter shows the user
                        // no message.
                        mIsLoading = true;
                    }
                });
    }


    /**
     * Copies the product's fields into string-keyed extras; the tender screen must read them under
     * these same key names. Called directly for non-type-1 products, and after the user-type check
     * for type "1".
     */
    final void toTenderActivity(final ListProductInfo product) {
        Intent toTender = new Intent(context,
                TenderActivity.class);
        toTender.putExtra("product_id", product.product_nid);
        toTender.putExtra("product_name", product.name);
        toTender.putExtra("min_account", product.tender_account_min);
        toTender.putExtra("max_account", product.tender_account_max);
        toTender.putExtra("wait_account", product.product_account_wait);
        toTender.putExtra("period_lang", product.period_lang);
        toTender.putExtra("borrow_apr", product.product_per_rate);
        context.startActivity(toTender);
    }

}
