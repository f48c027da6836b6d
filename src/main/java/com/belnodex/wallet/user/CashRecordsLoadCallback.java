/*
 * Handles a page of withdrawal records for TransDetailsWithdrawalFragment. The reply has two
 * levels: an outer status "0" means "data" holds a JSON string with its own status, message and
 * infoList. An inner "0" passes infoList to showJsonData and caches only the first page. Any other
 * inner status shows a no-more toast. An outer status "1" marks the user offline and opens
 * LoginActivity. Other outer statuses do nothing.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.belnodex.wallet.R;
import com.belnodex.wallet.user.fragment.TransDetailsWithdrawalFragment;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class CashRecordsLoadCallback implements VolleySingleton.VolleyJsonCallback {
    final TransDetailsWithdrawalFragment fragment;

    public CashRecordsLoadCallback(TransDetailsWithdrawalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // For page 1 or later, onLoad runs before parsing. So with mPage=2 it runs even if the
            // reply then fails to parse.
            if (fragment.mPage >= 1) {
                fragment.onLoad();
            }
            String message = result.getString("message");
            String status = result.getString("status");
            if (TextUtils.equals(status, "0")) {
                // "data" arrives as a string and is parsed again. message and status are replaced
                // by the inner values.
                JSONObject data = NBSJSONObjectInstrumentation.init(result.getString("data"));
                message = data.getString("message");
                status = data.getString("status");
                if (TextUtils.equals(status, "0")) {
                    String infoList = data.getString("infoList");
                    fragment.showJsonData(infoList);
                    // Only page 0 is cached, so the saved copy is always the first page of
                    // records.
                    if (fragment.mPage == 0) {
                        PreferenceUtil.saveCashrecordInfo(fragment.getActivity(), infoList);
                    }
                } else {
                    // getActivity() is null once the fragment is detached, and then the toast is
                    // skipped.
                    if (fragment.getActivity() != null)
                        ToastMaster.makeText(fragment.getActivity(), fragment.getString(R.string.no_more), Toast.LENGTH_SHORT);
                }
            } else if (TextUtils.equals(status, "1")) {
                Utils.doWhenOutLine(fragment.getActivity());
                ToastMaster.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT);
                FragmentActivity mContext = fragment.getActivity();
                Intent intent = new Intent(mContext, LoginActivity.class);
                // The "from" extra tells LoginActivity "need_go_home".
                intent.putExtra("from", "need_go_home");
                fragment.startActivity(intent);
            }
        } catch (JSONException e) {
            ToastMaster.makeText(fragment.getActivity(), fragment.getString(R.string.data_exception), Toast.LENGTH_LONG);
        } catch (WindowManager.BadTokenException e) {

        }
    }

}
