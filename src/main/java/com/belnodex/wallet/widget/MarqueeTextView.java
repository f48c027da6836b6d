/*
 * A TextView forced into a single scrolling line from its constructor.
 */
package com.belnodex.wallet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of text that scrolls sideways when it is too long to fit, without needing focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        // A marquee normally runs only while the view is focused or selected; selecting it here
        // starts it without focus.
        setSelected(true);
    }
}
