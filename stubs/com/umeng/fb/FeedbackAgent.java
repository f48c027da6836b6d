// Stand-in for Umeng feedback: the feedback service is not rebuilt, so the feedback screen is a toast saying so.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Toast.makeText(context, "意见反馈暂不可用", Toast.LENGTH_SHORT).show();
    }
}
