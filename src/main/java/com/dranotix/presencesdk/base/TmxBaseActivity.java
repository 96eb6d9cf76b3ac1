package com.dranotix.presencesdk.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

/**
 * Base of the SDK's activities. Subclasses set their layout before calling
 * {@link #onCreate(Bundle)}, which makes the toolbar from {@link #getToolbar()} the action bar,
 * painted in the branding color with title and up arrow in the theme color.
 */
public abstract class TmxBaseActivity extends AppCompatActivity {

    /**
     * The toolbar of the subclass's layout, or null for none.
     */
    @Nullable
    protected abstract Toolbar getToolbar();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        int contentColor = PresenceSdkThemeUtil.getTheme(this).getColor();
        toolbar.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(this));
        toolbar.setTitleTextColor(contentColor);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Drawable upDrawable = ContextCompat.getDrawable(this, R.drawable.presence_sdk_ic_arrow_back);
        if (upDrawable != null) {
            upDrawable = upDrawable.mutate();
            upDrawable.setColorFilter(contentColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upDrawable);
        }
    }
}
