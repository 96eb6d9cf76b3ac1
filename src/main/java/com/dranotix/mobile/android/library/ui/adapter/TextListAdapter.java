/*
 * Lists the strings of a resource array, one per row, and makes the first row taller with a
 * subtitle holding the app name and version. Rows are recycled through a ViewHolder that records
 * the layout's default height and subtitle state. This lets a row that once showed position 0 be
 * restored when it is reused elsewhere.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.mobile.android.library.R;

import java.util.Arrays;
import java.util.List;

public class TextListAdapter extends TmAbstractListAdapter<String> {

    private LayoutInflater mLayoutInflater;
    private boolean showArrow = false;
    /**
     * App name and version, built once in the constructor and shown only on the first row.
     */
    private String version = "";

    public TextListAdapter(Context ctx, boolean showArrow) {
        super(ctx, null);
        mLayoutInflater = LayoutInflater.from(ctx);

        List<String> data = Arrays.asList(ctx.getResources().getStringArray(R.array.alphabet_array));

        this.setData(data);

        version = ctx.getString(R.string.tm_app_name) + " " + ToolkitHelper.getAppVersionName(ctx);
    }

    private static class ViewHolder {
        TextView letter;
        TextView subtext;
        /**
         * Defaults captured at inflation so a recycled first row can be restored when bound to
         * another position.
         */
        int defaultHeight;
        int defaultSubtextVisibility;
        CharSequence defaultSubtext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.listitem_text, parent, false);

            holder = new ViewHolder();
            holder.letter = (TextView) view.findViewById(R.id.text);
            holder.defaultHeight = view.getLayoutParams().height;
            TextView defaultSub = (TextView) view.findViewById(R.id.text2);
            holder.defaultSubtextVisibility = defaultSub.getVisibility();
            holder.defaultSubtext = defaultSub.getText();
            view.setTag(holder);
            if (position == 0)
                holder.subtext = (TextView) view.findViewById(R.id.text2);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.letter.setText(getItem(position));
        if (position == 0) {
            // a recycled row may have been created for another position
            if (holder.subtext == null)
                holder.subtext = (TextView) view.findViewById(R.id.text2);

            // 58 dp converted with the display density, e.g. density 2.0 gives 116 px.
            int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    58, parent.getRootView().getResources().getDisplayMetrics());

            view.getLayoutParams().height = marginPixels;
            holder.subtext.setText(this.version);
            holder.subtext.setVisibility(View.VISIBLE);
        } else {
            view.getLayoutParams().height = holder.defaultHeight;
            // Only holders that once served position 0 have subtext set; the others never changed
            // it, so there is nothing to restore.
            if (holder.subtext != null) {
                holder.subtext.setText(holder.defaultSubtext);
                holder.subtext.setVisibility(holder.defaultSubtextVisibility);
            }
        }

        return view;
    }

    /**
     * False when there is no data; otherwise true only for the index one below the size.
     */
    public boolean isLastPosition(int position) {
        if (data == null)
            return false;
        return position == data.size() - 1;
    }

}
