/*
 * Handles the cancel button on one withdrawal record row. A click opens a confirm dialog with OK
 * and cancel buttons. OK stores the record's nid as the only entry of the fragment's mParamMap and
 * then calls adapter.revokeCashVolley. Cancel does nothing, so nothing is sent.
 */
package com.belnodex.wallet.user;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;
import com.belnodex.wallet.user.fragment.TransDetailsWithdrawalFragment;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import java.util.HashMap;

public class CashRecordsCancelListener implements View.OnClickListener {

    final TransDetailsWithdrawalFragment.CashRecordsAdapter adapter;
    final TransDetailsWithdrawalFragment.CashRecoder cashRecoder;

    public CashRecordsCancelListener(final TransDetailsWithdrawalFragment.CashRecordsAdapter cashRecordsAdapter, final TransDetailsWithdrawalFragment.CashRecoder cashRecoder) {
        super();
        adapter = cashRecordsAdapter;
        this.cashRecoder = cashRecoder;
    }

    @Override
    public void onClick(View paramView) {
        NBSEventTrace.onClickEvent(paramView);
        DialogUtil.confirmDialog(adapter.fragment.getActivity(),
                adapter.fragment.getString(R.string.cancel_cash_notice),
                adapter.fragment.getString(R.string.showmsgdialog_ok),
                adapter.fragment.getString(R.string.showmsgdialog_cancel), new OnClickDialogBtnListener() {

                    @Override
                    public void onOkClick() {
                        // A new map drops parameters left from other requests. It is filled before
                        // revokeCashVolley is called.
                        adapter.fragment.mParamMap = new HashMap<>();
                        adapter.fragment.mParamMap.put("nid", cashRecoder.nid);
                        adapter.revokeCashVolley();
                    }

                    @Override
                    public void onCancelClick() {
                    }

                }).show();
    }

}
