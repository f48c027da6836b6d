/*
 * A factory for banner ImageViews whose picture is fetched through VolleySingleton.
 */
package com.belnodex.wallet.widget.cycleviewpager;

import android.content.Context;
import android.widget.ImageView;

import com.belnodex.wallet.utils.VolleySingleton;

/**
 * Builds the banner's picture views.
 */
public class ViewFactory {

    /** A picture filling its page, loaded from the URL; the default image shows until it arrives. */
    public static ImageView getImageView(Context context, String url, int defaultResId, int errorResId,
                                         int width, int height) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the picture to the view's exact size, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Loading, the size limits and the default and error images are all left to
        // VolleySingleton's imageLoader.
        VolleySingleton.getVolleySingleton(context).imageLoader(url, imageView, defaultResId, errorResId, width, height);
        return imageView;
    }
}
