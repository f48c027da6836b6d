/*
 * Full-screen viewer that loads the image URL from the ImgUrl extra into a zoomable PhotoView
 * through the shared Volley loader. It reports page start and end to Umeng analytics on resume and
 * pause.
 */
package com.belnodex.wallet.homepage;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.mobilecorelibrary.widgets.photoview.PhotoView;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.VolleySingleton;

public class ShowBigImageActivity extends BaseActivity{

    private String ImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        MainApplication.getApplication().addActivity(this);
        // A missing extra leaves ImgUrl null, and that null is passed to the loader unchanged.
        ImgUrl=getIntent().getStringExtra("ImgUrl");
        PhotoView pv_class = (PhotoView) findViewById(R.id.pv_image);
        VolleySingleton.getVolleySingleton(ShowBigImageActivity.this).imageLoader
                (ImgUrl, pv_class, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowBigImageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShowBigImageActivity");
        MobclickAgent.onResume(this);
    }
}
