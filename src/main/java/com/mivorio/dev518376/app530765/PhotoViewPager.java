package com.mivorio.dev518376.app530765;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo viewer.
 */
public class PhotoViewPager extends ViewPager {

    /** The view of the page shown before the last swipe; cleared once a new page is selected. */
    View previousPage;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
