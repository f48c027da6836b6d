package com.belnodex.wallet.widget.viewpager;

/**
 * Base of the app's own page adapters; the support library's adapter holds the whole contract.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
