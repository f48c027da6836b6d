/*
 * Binds red-bonus entries into list rows, with one display mode chosen per adapter through the
 * type passed to the constructor. getView first fills the fields every row shares: the validity
 * period and up to three condition lines. It then applies mType. Type 1 gives red styling and a
 * clickable use label, while types 2 and 3 give grey styling with the redbonus_used or
 * redbonus_expired text. A cold_status of "2" finally shows the frozen overlay and disables the
 * use label, whatever the type.
 */
package com.belnodex.wallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.RedBonusInfo;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.utils.UmengUtils;

import java.util.List;

public class RedBonusAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<RedBonusInfo> mList;
    /**
     * Cast to Activity in the use-label click, so with type 1 the adapter must be built with an
     * Activity.
     */
    Context mContext;
    /**
     * Fixed in the constructor and shared by all rows of this adapter.
     */
    private int mType;

    public RedBonusAdapter(Context context, List<RedBonusInfo> list, int type) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        mType = type;
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycles convertView: children are looked up once and kept in the ViewHolder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_redbonus, null);
            holder = new ViewHolder();
            holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_item_money);
            holder.mTvConditionTop = (TextView) convertView.findViewById(R.id.tv_item_conditions_top);
            holder.mTvConditionCenter = (TextView) convertView.findViewById(R.id.tv_item_conditions_center);
            holder.mTvConditionBottom = (TextView) convertView.findViewById(R.id.tv_item_conditions_bottom);
            holder.mTvUseTime = (TextView) convertView.findViewById(R.id.tv_use_time);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mRlRedBonus = (RelativeLayout) convertView.findViewById(R.id.rl_redbonus);
            holder.mUseDesc = (TextView) convertView.findViewById(R.id.tv_can_use);
            holder.mNoUseDesc = (TextView) convertView.findViewById(R.id.tv_cannot_use);
            holder.mTvSymbol = (TextView) convertView.findViewById(R.id.tv_item_symbol);
            holder.mRlFrostStatus = (RelativeLayout) convertView.findViewById(R.id.rl_show_frost_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedBonusInfo redBonusInfo = mList.get(position);
        // The red_packet_use_tiem pattern takes the start and end time as its two format
        // arguments.
        String time = String.format(mContext.getString(R.string.red_packet_use_tiem),
                redBonusInfo.startTime, redBonusInfo.endTime);
        holder.mTvUseTime.setText(time);
        // A null condition hides all three condition lines. An empty
        // single field hides only that line.
        if (redBonusInfo.condition != null) {
            String money = redBonusInfo.condition.money;
            if (TextUtils.isEmpty(money)) {
                holder.mTvConditionTop.setVisibility(View.GONE);
            } else {
                // VISIBLE is set explicitly because a recycled row may have had this line hidden
                // by an earlier bind.
                holder.mTvConditionTop.setVisibility(View.VISIBLE);
                holder.mTvConditionTop.setText(money);
            }
            String apr = redBonusInfo.condition.apr;
            if (TextUtils.isEmpty(apr)) {
                holder.mTvConditionCenter.setVisibility(View.GONE);
            } else {
                holder.mTvConditionCenter.setVisibility(View.VISIBLE);
                holder.mTvConditionCenter.setText(apr);
            }
            String day = redBonusInfo.condition.day;
            if (TextUtils.isEmpty(day)) {
                holder.mTvConditionBottom.setVisibility(View.GONE);
            } else {
                holder.mTvConditionBottom.setVisibility(View.VISIBLE);
                holder.mTvConditionBottom.setText(day);
            }
        } else {
            holder.mTvConditionTop.setVisibility(View.GONE);
            holder.mTvConditionCenter.setVisibility(View.GONE);
            holder.mTvConditionBottom.setVisibility(View.GONE);
        }

        // Values other than 1, 2 and 3 skip every case, so a recycled row keeps the name, money
        // and colors of its previous bind.
        switch (mType) {
            case 1:
                holder.mTvName.setText(redBonusInfo.name);
                holder.mTvMoney.setText(redBonusInfo.money);
                holder.mRlRedBonus.setBackgroundResource(R.drawable.redbonus_red_bg);
                holder.mUseDesc.setVisibility(View.VISIBLE);
                holder.mUseDesc.setClickable(true);
                // Each bind sets a new listener, replacing the one from the row's last bind. A tap
                // finishes the current Activity, logs the "hongbao_ljsy" event and opens
                // HomeTabActivity on the TAB_LICAI tab.
                holder.mUseDesc.setOnClickListener(new View.OnClickListener() {     //点击去使用
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).finish();
                        UmengUtils.statisUserEvent("hongbao_ljsy");
                        Intent intent = new Intent(mContext, HomeTabActivity.class);
                        intent.putExtra("tab_tag", HomeTabActivity.TAB_LICAI);
                        mContext.startActivity(intent);
                    }
                });
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                holder.mNoUseDesc.setVisibility(View.INVISIBLE);
                holder.mTvMoney.setTextColor(mContext.getResources().getColor(R.color.redbonus_red));
                holder.mTvSymbol.setTextColor(mContext.getResources().getColor(R.color.redbonus_red));
                break;
            case 2:
                holder.mTvName.setText(redBonusInfo.name);
                holder.mTvMoney.setText(redBonusInfo.money);
                holder.mTvMoney.setTextColor(mContext.getResources().getColor(R.color.c3));
                holder.mTvSymbol.setTextColor(mContext.getResources().getColor(R.color.c3));
                holder.mRlRedBonus.setBackgroundResource(R.drawable.redbonus_gray_bg);
                holder.mUseDesc.setVisibility(View.INVISIBLE);
                holder.mNoUseDesc.setVisibility(View.VISIBLE);
                holder.mNoUseDesc.setText(R.string.redbonus_used);
                break;
            case 3:
                holder.mTvName.setText(redBonusInfo.name);
                holder.mTvMoney.setText(redBonusInfo.money);
                holder.mTvMoney.setTextColor(mContext.getResources().getColor(R.color.c3));
                holder.mTvSymbol.setTextColor(mContext.getResources().getColor(R.color.c3));
                holder.mRlRedBonus.setBackgroundResource(R.drawable.redbonus_gray_bg);
                holder.mUseDesc.setVisibility(View.INVISIBLE);
                holder.mNoUseDesc.setVisibility(View.VISIBLE);
                holder.mNoUseDesc.setText(R.string.redbonus_expired);
                break;
            default:
                break;
        }
        // Runs after the type switch so it can override the clickable state set in case 1. The
        // else branch does not turn clickability back on; for type 1 the switch has already done
        // that on this bind.
        if (TextUtils.equals(redBonusInfo.cold_status, "2")) {         //当已冻结的时候
            holder.mRlFrostStatus.setVisibility(View.VISIBLE);
            holder.mUseDesc.setClickable(false);
        } else {
            holder.mRlFrostStatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mTvMoney;
        private TextView mTvConditionTop;
        private TextView mTvConditionCenter;
        private TextView mTvConditionBottom;
        private TextView mUseDesc;
        private TextView mNoUseDesc;
        private TextView mTvUseTime;
        private TextView mTvName;
        private TextView mTvSymbol;
        private RelativeLayout mRlRedBonus;
        private RelativeLayout mRlFrostStatus;
    }


}
