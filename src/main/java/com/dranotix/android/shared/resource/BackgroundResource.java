package com.dranotix.android.shared.resource;

import com.dranotix.android.shared.R;

/**
 * Backgrounds of alternating list rows: odd rows white, even rows light gray.
 */
public final class BackgroundResource {

    public static final int BG_ODD = R.color.tm_rebrand_white;
    public static final int BG_EVEN = R.color.tm_light_gray;

    private BackgroundResource() {
    }
}
