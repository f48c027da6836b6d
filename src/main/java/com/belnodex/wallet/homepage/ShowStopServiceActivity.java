/*
 * Keeps the user on a screen showing an optional image from the url_str extra and a spinning icon.
 * It polls the service-status endpoint on every resume and finishes itself once the server reports
 * server_status true. The back key does not leave the screen. A first press shows a toast, and a
 * second press within two seconds exits the whole application.
 */
package com.belnodex.wallet.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class ShowStopServiceActivity extends BaseActivity {
    private ImageView mTvInfo, mTvRotate;
    private RotateAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_stop_service);
        MainApplication.getApplication().addActivity(this);
        String mInfo = getIntent().getStringExtra("url_str");
        initView();
        LogUtils.logD("hyh", "url = " + mInfo);
        // The image is loaded only when the extra is non-empty and isn't the literal "url".
        if (!TextUtils.isEmpty(mInfo) && !TextUtils.equals(mInfo, "url")) {
            VolleySingleton.getVolleySingleton(getApplication()).imageLoader(mInfo, mTvInfo, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polled on each resume, so coming back to the app checks again; nothing repeats the check
        // while the screen stays in front.
        getServiceStatus(this);
    }

    private void initView() {
        mTvInfo = (ImageView) findViewById(R.id.iv_show_stop_service_info);
        rotateAnimation = (RotateAnimation)AnimationUtils.loadAnimation(this, R.anim.rotating);
        mTvRotate=(ImageView)findViewById(R.id.rotate_icon);
        mTvRotate.startAnimation(rotateAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByTwiceClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so the two-second window is shared by all instances; the timer thread writes it back
     * to false.
     */
    static Boolean isExit = false;

    private void exitByTwiceClick() {
        if (!isExit) {
            isExit = true;
            ToastMaster.makeText(this, getString(R.string.repress_finish), Toast.LENGTH_SHORT);
            // Each first press starts a new Timer, whose background thread clears the flag after
            // 2000 ms.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // A second press inside the window exits through the application object instead of
            // finishing only this screen.
            MainApplication.getApplication().AppExit();
        }
    }

    private void getServiceStatus(Activity ctx) {
        // No token or extra parameters are sent; a non-200 code or unreadable JSON leaves the
        // screen up with no message.
        VolleySingleton.sendGetRequestString(ctx, Const.CHECK_SERVICE_STATUS, null, null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String code = jsonObject.getString("code");
                    if (TextUtils.equals(code,"200")){
                        // data is read as a string and parsed again as an object before
                        // server_status is taken from it.
                        JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                        boolean server_status = dataObj.getBoolean("server_status");
                        if (server_status){
                            finish();
                        }
                    }
                } catch (JSONException e) {}
            }
        });
    }
}
