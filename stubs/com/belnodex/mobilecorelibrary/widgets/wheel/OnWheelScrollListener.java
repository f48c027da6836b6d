// Stand-in for the maker's mobilecorelibrary wheel: told when a touch scroll starts and when the wheel has settled.
package com.belnodex.mobilecorelibrary.widgets.wheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
