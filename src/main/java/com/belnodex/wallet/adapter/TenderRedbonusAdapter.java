/*
 * Binds red bonus entries to list rows (check mark, value, end date, optional hint) and tracks
 * which single row is checked. Before any click, the row whose id equals the constructor's id is
 * checked. Once clickPosition has been called, the stored position and flag decide instead, and
 * getView reads them for each row. Rows with validity "0" are grey and their check box is not
 * clickable, while validity "1" rows are red.
 */
package com.belnodex.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.RedBonusInfo;

import java.util.List;

public class TenderRedbonusAdapter extends BaseAdapter {

    private Context mContext;
    private List<RedBonusInfo> mList;
    /**
     * Id of the bonus checked before any click; it is compared with each row's id and ignored when
     * empty.
     */
    private String mRedbonusId;
    /**
     * Overwritten by every getView call with that row's validity and read only within the same
     * call.
     */
    private String validity;
    /**
     * Row of the latest click; -1 means no click yet, the only state in which the preselected id
     * still checks its row.
     */
    private int clickPosition = -1;
    /**
     * Selected state of the clicked row, kept here so that repeated getView calls do not change it.
     */
    private boolean clickSelected;

    public TenderRedbonusAdapter(Context context, List<RedBonusInfo> redBonusInfos, String redbonusId) {
        this.mContext = context;
        this.mList = redBonusInfos;
        this.mRedbonusId = redbonusId;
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
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tender_redbonus, null);
            mHolder = new ViewHolder();
            mHolder.mCbMoney = (CheckBox) convertView.findViewById(R.id.cb_money);//选中图标
            mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);//过期时间
            mHolder.mTvSaveMoney = (TextView) convertView.findViewById(R.id.tv_value);//红包可用余额
            mHolder.mTvUseHint = (TextView) convertView.findViewById(R.id.tv_value_desc);//红包使用提示

            mHolder.mtvRedbonusText = (TextView) convertView.findViewById(R.id.tv_redbonus);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        RedBonusInfo mRedBonusInfo = mList.get(position);
        validity = mRedBonusInfo.validity;
        mHolder.mTvSaveMoney.setText(mRedBonusInfo.money + mContext.getString(R.string.redbonus_money_unit));
        if (TextUtils.equals(validity, "0")) {
            mHolder.mCbMoney.setClickable(false);
            mHolder.mTvSaveMoney.setTextColor(mContext.getResources().getColor(R.color.c3));
            mHolder.mtvRedbonusText.setTextColor(mContext.getResources().getColor(R.color.c3));
        } else if (TextUtils.equals(validity, "1")) {
            mHolder.mTvSaveMoney.setTextColor(mContext.getResources().getColor(R.color.color_common_red));
            mHolder.mtvRedbonusText.setTextColor(mContext.getResources().getColor(R.color.c1));
        }
        // The clicked row shows the selected state stored on click, but only if it is valid.
        // Pressing the same valid row twice therefore selects it and then clears it.
        if (position == clickPosition && !TextUtils.isEmpty(validity) && TextUtils.equals(validity, "1")) {
            mHolder.mCbMoney.setSelected(clickSelected);
        }else if (!TextUtils.isEmpty(mRedbonusId) && TextUtils.equals(mRedBonusInfo.id, mRedbonusId)) {
            // A click anywhere clears the preselected row, even a click on an invalid row whose
            // own state the branch above ignores.
            if (clickPosition != -1) {
                mHolder.mCbMoney.setSelected(false);
            } else {
                mHolder.mCbMoney.setSelected(true);
            }
        } else {
            mHolder.mCbMoney.setSelected(false);
        }

        // endTime needs at least three dash-separated parts (year, month, day), so a Y-M-D value
        // shows as 截至Y年M月D日; fewer parts throw ArrayIndexOutOfBoundsException.
        String[] split = mRedBonusInfo.endTime.split("-");
        String timeShow = "截至" + split[0] + "年" + split[1] + "月" + split[2] + "日";
        mHolder.mTvTime.setText(timeShow);

        if (TextUtils.isEmpty(mRedBonusInfo.condition_description)) {
            mHolder.mTvUseHint.setVisibility(View.GONE);
        } else {
            mHolder.mTvUseHint.setVisibility(View.VISIBLE);
            mHolder.mTvUseHint.setText(mRedBonusInfo.condition_description);
        }
        return convertView;
    }

    private class ViewHolder {
        private CheckBox mCbMoney;
        private TextView mTvTime;
        private TextView mTvSaveMoney;
        private TextView mTvUseHint;
        private TextView mtvRedbonusText;
    }


    /**
     * For a new row the stored flag is true, except on a first click that lands on the preselected
     * row, which stores false. Example with row 2 preselected: clicking 2 stores false, clicking 2
     * again stores true, and then clicking 5 stores true while row 2 stays unchecked.
     */
    public void clickPosition(int position) {
        if (position == clickPosition) {
            clickSelected = !clickSelected;
        } else {
            // Out-of-range positions short-circuit to true before mList.get is reached.
            clickSelected = clickPosition != -1 || position < 0 || position >= mList.size()
                    || TextUtils.isEmpty(mRedbonusId)
                    || !TextUtils.equals(mList.get(position).id, mRedbonusId);
        }
        this.clickPosition = position;
    }

}
