package com.dranotix.presencesdk.event_tickets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.base.TmxBaseActivity;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;

/**
 * Lists the seats of a bundled ticket: section and row, then one line per seat. The values come in
 * the extras "presence_sdk_extra_section_label", "presence_sdk_extra_row_label" and
 * "presence_sdk_extra_seats_array".
 */
public class SeatRangeActivity extends TmxBaseActivity {

    private static final float PADDING_DP = 16;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The view tree is built before super.onCreate so the base class finds the toolbar.
        int padding = (int) DeviceDimensionHelper.convertDpToPixel(PADDING_DP, this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(this);
        root.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        String section = extras.getString("presence_sdk_extra_section_label");
        String row = extras.getString("presence_sdk_extra_row_label");
        if (!TextUtils.isEmpty(section)) {
            addLine(content, getString(R.string.presence_sdk_transfer_section) + " " + section, padding);
        }
        if (!TextUtils.isEmpty(row)) {
            addLine(content, getString(R.string.presence_sdk_transfer_row) + " " + row, padding);
        }
        String[] seats = extras.getStringArray("presence_sdk_extra_seats_array");
        if (seats != null) {
            for (String seat : seats) {
                addLine(content, seat, padding);
            }
        }
    }

    private void addLine(LinearLayout content, String text, int padding) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(line);
    }

    @Override
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
