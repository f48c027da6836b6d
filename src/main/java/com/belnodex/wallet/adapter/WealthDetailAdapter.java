/*
 * Binds a list of MoneyMangerInfo records to rows of the item_moneymanager layout for an Android
 * list view. getView reuses row views through a ViewHolder stored as the view's tag. It reads each
 * record's tender_status as an integer and then its product_style string to choose labels, icons,
 * dates and which remark views show. Because rows are recycled, each branch writes the fields it
 * relies on, and a shared tail then sets the invested amount, the name and the status icon through
 * showStatusImage. setList swaps the backing list and asks the view to redraw.
 */
package com.belnodex.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.MoneyMangerInfo;
import com.belnodex.wallet.utils.Utils;

import java.util.List;

public class WealthDetailAdapter extends BaseAdapter {

    /**
     * Status codes compared against tender_status after it is parsed to an int; each one selects a
     * branch in getView and an icon in showStatusImage.
     */
    public static final int LOAD_TYPE_TENDERING = 1;
    public static final int LOAD_TYPE_RECOVERING = 2;
    public static final int LOAD_TYPE_TENDERED = 3;


    private Context mContext;
    /**
     * Backing data, read directly by getCount, getItem and getView, so it must be non-null; the
     * reference passed in is stored as is.
     */
    private List<MoneyMangerInfo> list;
    private LayoutInflater mInflater;


    public WealthDetailAdapter(Context mContext,
                               List<MoneyMangerInfo> list) {
        this.mContext = mContext;
        this.list = list;
        // Built once from the context and reused for every row that has to be inflated.
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the attached view queries
     * getCount and getView again; later edits to the old list object no longer reach the screen.
     */
    public void setList(List<MoneyMangerInfo> list) {
        this.list = list;
        this.notifyDataSetChanged();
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A null convertView means no recycled row is available: inflate one, look up each child
        // view once, and keep them in a ViewHolder tag so later reuse skips findViewById.
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the layout's root element
            // are not applied against the list.
            convertView = mInflater.inflate(R.layout.item_moneymanager, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name_item_moneymanager);
            holder.mTvInput = (TextView) convertView.findViewById(R.id.tv_input_item_moneymanager);
            holder.mTvWillGet = (TextView) convertView.findViewById(R.id.tv_willget_item_moneymanager);
            holder.mTvWillGetName = (TextView) convertView.findViewById(R.id.tv_willget_name);
            holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date_item_moneymanager);
            holder.mType = (TextView) convertView.findViewById(R.id.tv_date_type);
            holder.mIvFinish = (ImageView) convertView.findViewById(R.id.iv_finish_staus);
            holder.mTvTadDetailInfo = (TextView) convertView.findViewById(R.id.tv_show_detail_info_tad_moneymanager);
            holder.mIvProductStyle = (ImageView) convertView.findViewById(R.id.iv_product_style);
            holder.mRlShowReamrk = (RelativeLayout) convertView.findViewById(R.id.rl_show_remark_info);
            holder.mTvCapital = (TextView) convertView.findViewById(R.id.tv_text_capital);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MoneyMangerInfo mi = list.get(position);


        // Integer.parseInt throws NumberFormatException when tender_status is null or not numeric;
        // values other than 1, 2 and 3 match no case, so no per-status field of that row is
        // rewritten.
        switch (Integer.parseInt(mi.tender_status)) {
            case LOAD_TYPE_TENDERING:
                // Date colour and weight are reset at the start of each status branch because a
                // recycled row may still carry the red bold style that the recovering
                // current_deposit case applies.
                holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.c3));
                Utils.setTextBoldStyle(holder.mTvDate, false);
                holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                // Hidden by default for this status; only the current_deposit branch below turns
                // it back on.
                holder.mTvTadDetailInfo.setVisibility(View.GONE);
                holder.mTvDate.setText(mi.buy_time);
                holder.mType.setText(mContext.getString(R.string.buy_time));
                // TextUtils.equals accepts null, so a missing product_style simply matches none of
                // the four styles and leaves these fields unchanged.
                if (TextUtils.equals(mi.product_style, "end")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_end);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.well_get_text));
                    holder.mTvWillGet.setText(mi.money);
                } else if (TextUtils.equals(mi.product_style, "tad")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money));
                    holder.mTvWillGetName.setText(mContext.getString(R.string.tad_yield_name));
                    // The starting rate gets a trailing plus, so a start_pr of "8" displays as "8%
                    // +".
                    holder.mTvWillGet.setText(mi.start_pr + "% +");
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_tad);
                } else if (TextUtils.equals(mi.product_style, "tid")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_tid);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.well_get_text));
                    holder.mTvWillGet.setText(mi.money);
                } else if (TextUtils.equals(mi.product_style, "current_deposit")) {
                    // Current deposits label the principal with old_money_cd and reuse the tad pie
                    // icon.
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money_cd));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_tad);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.cd_yield_name));
                    // The rate is appended as is, so a cdptTodayRate of "2.5" displays as "2.5%".
                    holder.mTvWillGet.setText(mi.cdptTodayRate + "%");
                    holder.mTvTadDetailInfo.setVisibility(View.VISIBLE);
                    holder.mTvTadDetailInfo.setText(mContext.getString(R.string.cd_tendering_text));
                }
                break;
            case LOAD_TYPE_RECOVERING:
                holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.c3));
                Utils.setTextBoldStyle(holder.mTvDate, false);
                // Here the date slot moves away from buy time to a date specific to each style,
                // and every style sets remark visibility itself because this status has no shared
                // default.
                if (TextUtils.equals(mi.product_style, "tad")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_tad);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.tad_yield_name));
                    holder.mType.setText(mContext.getString(R.string.interest_begin_time));
                    holder.mTvDate.setText(mi.interest_begin_time);
                    holder.mTvWillGet.setText(mi.start_pr + "% +");
                    holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                    holder.mTvTadDetailInfo.setVisibility(View.VISIBLE);
                    holder.mTvTadDetailInfo.setText(mi.remark);
                } else if (TextUtils.equals(mi.product_style, "end")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_end);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.well_get_text));
                    holder.mType.setText(mContext.getString(R.string.finish_time_text));
                    holder.mTvWillGet.setText(mi.money);
                    holder.mTvDate.setText(mi.end_time);
                    // Only the exact string "0" hides the remark; any other value, null included,
                    // shows end_detail_info filled with invested and remaining days, such as "5"
                    // and "25".
                    if (!TextUtils.equals("0", mi.hasInvestDays)) {
                        holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                        holder.mTvTadDetailInfo.setVisibility(View.VISIBLE);
                        holder.mTvTadDetailInfo.setText(String.format(mContext.getString(R.string.end_detail_info), mi.hasInvestDays
                                , mi.surplusInvestDays));
                    } else {
                        holder.mRlShowReamrk.setVisibility(View.GONE);
                        holder.mTvTadDetailInfo.setVisibility(View.GONE);
                    }

                } else if (TextUtils.equals(mi.product_style, "tid")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_tid);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.well_get_text));
                    holder.mType.setText(mContext.getString(R.string.finish_time_text));
                    holder.mTvWillGet.setText(mi.money);
                    holder.mTvDate.setText(mi.end_time);
                    holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                    holder.mTvTadDetailInfo.setVisibility(View.VISIBLE);
                    holder.mTvTadDetailInfo.setText(mi.remark);
                } else if (TextUtils.equals(mi.product_style, "current_deposit")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money_cd));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_tad);
                    // For current deposits the date slot holds yesterday's interest instead of a
                    // date, shown in red and bold.
                    holder.mType.setText(mContext.getString(R.string.cd_yesterday_income_text));
                    holder.mTvDate.setText(mi.cdptYesterdayInterest);
                    holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.color_common_red));
                    Utils.setTextBoldStyle(holder.mTvDate, true);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.cd_yield_name));
                    holder.mTvWillGet.setText(mi.cdptTodayRate + "%");
                    holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                    holder.mTvTadDetailInfo.setVisibility(View.VISIBLE);
                    // The recovering text is formatted with the total redeemable interest as its
                    // only argument.
                    holder.mTvTadDetailInfo.setText(String.format(mContext.getString(R.string.cd_recovering_text)
                            , mi.redeem_interest_all));
                }
                break;
            case LOAD_TYPE_TENDERED:
                holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.c3));
                Utils.setTextBoldStyle(holder.mTvDate, false);
                // Settled rows keep the remark row but hide the detail text; only current_deposit
                // shows it again below.
                holder.mTvTadDetailInfo.setVisibility(View.GONE);
                holder.mRlShowReamrk.setVisibility(View.VISIBLE);
                holder.mTvDate.setText(mi.end_time);
                holder.mType.setText(mContext.getString(R.string.recover_time));
                if (TextUtils.equals(mi.product_style, "end")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_end);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.well_get_text));
                    // Double.valueOf throws on null or non-numeric money, so settled rows need a
                    // parseable amount, unlike the other statuses, which show money as raw text.
                    holder.mTvWillGet.setText(Utils.FormatFloatToStr(Double.valueOf(mi.money)));
                } else if (TextUtils.equals(mi.product_style, "tad")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_tad);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.well_get_text));
                    // This branch has the same need for a parseable money value as the end branch
                    // above.
                    holder.mTvWillGet.setText(Utils.FormatFloatToStr(Double.valueOf(mi.money)));
                } else if (TextUtils.equals(mi.product_style, "tid")) {
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_tid);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.well_get_text));
                    holder.mTvWillGet.setText(Utils.FormatFloatToStr(Double.valueOf(mi.money)));
                } else if (TextUtils.equals(mi.product_style,"current_deposit")){
                    holder.mTvCapital.setText(mContext.getString(R.string.old_money_cd));
                    holder.mTvTadDetailInfo.setVisibility(View.VISIBLE);
                    holder.mTvTadDetailInfo.setText(String.format(mContext.getString(R.string.cd_recovered_text)
                            , mi.redeem_interest_all));
                    holder.mIvProductStyle.setImageResource(R.drawable.ic_piechart_tad);
                    holder.mTvWillGetName.setText(mContext.getString(R.string.cd_yield_name));
                    // The rate stays raw text with a percent sign, unlike money in the other
                    // settled styles, which is parsed and formatted.
                    holder.mTvWillGet.setText(mi.cdptTodayRate + "%");
                }
                break;
        }


        // Runs for every row after the status switch: current deposits show cdptCapital as the
        // invested amount, and every other style shows account.
        if (TextUtils.equals(mi.product_style, "current_deposit")) {
            holder.mTvInput.setText(mi.cdptCapital);
        } else {
            holder.mTvInput.setText(mi.account);
        }

        holder.mTvName.setText(mi.name);

        // The status string is parsed a second time inside showStatusImage to pick the icon.
        showStatusImage(mi.tender_status, holder.mIvFinish);


        return convertView;
    }


    /**
     * Child views of one inflated row, kept as that row's tag; getView fills the fields once when
     * the row is inflated and rewrites the views' contents on every bind.
     */
    public class ViewHolder {
        public TextView mTvName;
        public TextView mTvInput;
        public TextView mTvWillGet;
        public TextView mTvDate;
        public ImageView mIvFinish;
        public TextView mType;
        public TextView mTvWillGetName;
        public TextView mTvTadDetailInfo;
        public ImageView mIvProductStyle;
        public RelativeLayout mRlShowReamrk;
        public TextView mTvCapital;
    }


    /**
     * Integer.valueOf is unboxed for the switch, so status has the same numeric requirement as in
     * getView; codes 1, 2 and 3 each map to their own icon.
     */
    private void showStatusImage(String status, ImageView iv) {
        switch (Integer.valueOf(status)) {
            case LOAD_TYPE_TENDERING:
                iv.setImageResource(R.drawable.ic_buying);
                break;
            case LOAD_TYPE_RECOVERING:
                iv.setImageResource(R.drawable.ic_jixi);
                break;
            case LOAD_TYPE_TENDERED:
                iv.setImageResource(R.drawable.ic_finish);
                break;
            default:
                iv.setImageResource(-1);
        }
    }


}
