package com.dranotix.android.shared.imagecache;

import com.dranotix.android.shared.R;

/**
 * The sizes images are requested and shown in. Width and height are R.integer resource ids, read
 * through ToolkitHelper.getInteger so each device class can size them.
 */
public enum ImageDimension {
    EVENT_LIST(R.integer.tm_image_dimension_event_list_width, R.integer.tm_image_dimension_event_list_height),
    EVENT_LIST_VIDEO(R.integer.tm_image_dimension_event_list_video_width, R.integer.tm_image_dimension_event_list_video_height),
    EVENT_SUMMARY(R.integer.tm_image_dimension_event_summary_width, R.integer.tm_image_dimension_event_summary_height),
    QRCODE(R.integer.tm_image_dimension_qrcode_size, R.integer.tm_image_dimension_qrcode_size);

    private final int width;
    private final int height;

    ImageDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Resource id of the width. */
    public int getWidth() {
        return width;
    }

    /** Resource id of the height. */
    public int getHeight() {
        return height;
    }
}
