// Stand-in for the maker's mobilecorelibrary wheel: told each time the wheel's current item changes.
package com.belnodex.mobilecorelibrary.widgets.wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
