/*
 * Starts HomeTabActivity with two boolean extras set to true and finishes at once, so going back
 * from the home screen does not return here.
 */
package com.belnodex.wallet.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：打开主界面（先做手势解锁检查和版本检查，再取强制弹窗），然后关闭自己
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, HomeTabActivity.class);
        intent.putExtra("welcome_start_lock", true);
        intent.putExtra("from_welcomeactivity", true);
        startActivity(intent);
        finish();
    }
}
