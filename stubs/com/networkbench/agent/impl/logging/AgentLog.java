// Stand-in for the NetworkBench APM agent's log (used by NativeDCJNILib): writes to the Android log.
package com.networkbench.agent.impl.logging;

import android.util.Log;

public class AgentLog {

    private static final String TAG = "NBSAgent";

    public void error(String message) {
        Log.e(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }
}
