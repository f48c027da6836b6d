// Stand-in for the maker's mobilecorelibrary PhotoView: an ImageView that shows its image (no pinch zoom).
package com.belnodex.mobilecorelibrary.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
