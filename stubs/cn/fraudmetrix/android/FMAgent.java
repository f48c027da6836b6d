// Stand-in for the Tongdun (fraudmetrix) device fingerprint agent: no fingerprint service here, so no black box is made.
package cn.fraudmetrix.android;

import android.content.Context;

public class FMAgent {

    public static String a(Context context) {
        return null;
    }
}
