/*
 * Contact screen with three click targets handled in one onClick switch: the back button, a phone
 * row that starts a direct call to a fixed service number, and a WeChat row that opens
 * ShowWXCodeDialogActivity.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;

/**
 * 联系我们：客服电话、微信公众号（二维码弹窗）
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        MainApplication.getApplication().addActivity(this);

        View titleView = findViewById(R.id.titlebar_contact_us);
        titleView.findViewById(R.id.btn_back).setOnClickListener(this);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.contact_us));
        findViewById(R.id.rl_contact_phone).setOnClickListener(this);
        findViewById(R.id.rl_contact_wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_contact_phone:
                // ACTION_CALL dials without asking the user and needs the call permission. The
                // intent is started only when Utils.getCallPermissionStatus is true; otherwise a
                // toast explains why nothing happened.
                if (Utils.getCallPermissionStatus(this)) {
                    // The analytics event is recorded only when a call is actually started, not
                    // when the permission check fails.
                    UmengUtils.statisUserEvent("zixuan_24");
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-555-0100")));
                } else {
                    ToastMaster.makeText(this, getString(R.string.no_call_permission), Toast.LENGTH_LONG);
                }
                break;
            case R.id.rl_contact_wx:
                // Opens the QR-code screen as a separate activity. Nothing comes back from it, so
                // it is started without a result request.
                startActivity(new Intent(this, ShowWXCodeDialogActivity.class));
                break;
        }
    }
}
