/*
 * Shows a full-screen dialog-style activity with a code image: a tap on the close text finishes
 * it, and a long press on the image saves it through Utils.saveImageViewRes under a fixed file
 * name, then shows a toast.
 */
package com.belnodex.wallet.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;

public class ShowWXCodeDialogActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private ImageView mIvCodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_wxcode);
        MainApplication.getApplication().addActivity(this);

        findViewById(R.id.tv_close_code).setOnClickListener(this);
        mIvCodeImage = (ImageView) findViewById(R.id.iv_wx_code);
        mIvCodeImage.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_code:
                finish();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.iv_wx_code) {
            Utils.saveImageViewRes(this, mIvCodeImage, "91wallet_wxpulis_code.png");
            ToastMaster.makeText(this, "二维码已保存", Toast.LENGTH_LONG);
        }
        // Returning true consumes the long press for any view this listener is attached to, even
        // when the id check fails.
        return true;
    }
}
