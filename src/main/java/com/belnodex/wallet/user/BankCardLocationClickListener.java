/*
 * Handles the back control of the location picker popup, one level at a time, based on
 * activity.locationIndex. At "province" the popup closes. At "city" the province list comes back,
 * the built-up location text is cleared and the area title is restored. At "area" the cities of
 * activity.provinceItem come back, the location text is reset to that province name and the title
 * shows it. Any other locationIndex value does nothing.
 */
package com.belnodex.wallet.user;

import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;

class BankCardLocationClickListener implements View.OnClickListener {

    final PerfectBankCardInfoActivity activity;

    BankCardLocationClickListener(PerfectBankCardInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        if (TextUtils.equals(activity.locationIndex, "province")) {
            activity.closePopupWindow();
        } else if (TextUtils.equals(activity.locationIndex, "city")) {
            activity.locationList.clear();
            activity.locationList.addAll(activity.provincesList);
            activity.locationIndex = "province";
            activity.locationStr.delete(0, activity.locationStr.length());
            activity.popupTitle.setText(activity.getString(R.string.perfect_bank_area));
            activity.mElvLocationListAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(activity.locationIndex, "area")) {
            activity.locationList.clear();
            // This uses the province picked earlier. If citysMap has no entry for it, get returns
            // null and addAll throws.
            activity.locationList.addAll(activity.citysMap.get(activity.provinceItem));
            activity.locationIndex = "city";
            activity.locationStr.delete(0, activity.locationStr.length());
            activity.locationStr.append(activity.provinceItem);
            activity.popupTitle.setText(activity.provinceItem);
            activity.mElvLocationListAdapter.notifyDataSetChanged();
        }
    }

}
