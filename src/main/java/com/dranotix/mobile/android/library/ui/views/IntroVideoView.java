package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash screen's intro video. It fills the space it is given, whatever the video's aspect
 * ratio, instead of letterboxing as VideoView does.
 */
public class IntroVideoView extends VideoView {

    public IntroVideoView(Context context) {
        super(context);
    }

    public IntroVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
