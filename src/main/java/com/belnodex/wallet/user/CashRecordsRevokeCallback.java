/*
 * Handles the server reply after a withdrawal is revoked. When the outer status is "0", the "data"
 * string is parsed and its inner message is always shown as a toast. An inner "0" also resets the
 * fragment to page 0 and reloads, so the list refreshes from the start. Any other outer status is
 * ignored without feedback.
 */
package com.belnodex.wallet.user;

import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.belnodex.wallet.R;
import com.belnodex.wallet.user.fragment.TransDetailsWithdrawalFragment;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class CashRecordsRevokeCallback implements VolleySingleton.VolleyJsonCallback {

    final TransDetailsWithdrawalFragment.CashRecordsAdapter adapter;

    public CashRecordsRevokeCallback(final TransDetailsWithdrawalFragment.CashRecordsAdapter cashRecordsAdapter) {
        super();
        adapter = cashRecordsAdapter;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            String status = result.getString("status");
            String message = result.getString("message");
            if (TextUtils.equals(status, "0")) {
                JSONObject data = NBSJSONObjectInstrumentation.init(result.getString("data"));
                status = data.getString("status");
                message = data.getString("message");
                // The message is shown for both inner success and inner failure.
                ToastMaster.makeText(adapter.fragment.getActivity(), message, Toast.LENGTH_SHORT);
                if (TextUtils.equals(status, "0")) {
                    // mPage is reset before loadDataVolley, so the reload fetches the first page
                    // and CashRecordsLoadCallback caches it again.
                    adapter.fragment.mPage = 0;
                    adapter.fragment.loadDataVolley();
                }
            }
        } catch (JSONException e) {
            ToastMaster.makeText(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.data_exception), Toast.LENGTH_LONG);
        } catch (WindowManager.BadTokenException e) {
        }
    }

}
