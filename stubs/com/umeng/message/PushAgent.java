// Stand-in for Umeng push (com.umeng.sdk:push:4.2.0), which cannot run on the JVM: its classes carry no stack maps
// (the verifier rejects them), it needs classes its pom does not bring, and its native libraries are Android-only.
// onAppStart (the push session start) has no push service to reach here, so it does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
