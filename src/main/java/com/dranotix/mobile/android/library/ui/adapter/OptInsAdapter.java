/*
 * Shows one checkbox row for each legal opt-in item, all sharing the caller's change listener.
 * Each checkbox is tagged with its item id, starts at the item's preselected value, and takes its
 * text from the copy map by that id. The first bracketed span in the copy becomes an underlined
 * link that opens a web view intent titled with the capitalized link text.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.util.WebViewIntentBuilder;
import com.dranotix.voltron.datamodel.PreregistrationData;

import java.util.List;
import java.util.Map;

public class OptInsAdapter extends RecyclerView.Adapter<OptInsAdapter.LegalCheckBoxItemHolder> {

    /**
     * Row data, indexed by adapter position; its size is the item count.
     */
    List<PreregistrationData.LegalItem> optInIds;
    Map<String, String> copies;
    CompoundButton.OnCheckedChangeListener listener;

    public OptInsAdapter(List<PreregistrationData.LegalItem> optInItems, Map<String, String> optInCopy, CompoundButton.OnCheckedChangeListener optInChangeListener) {
        optInIds = optInItems;
        copies = optInCopy;
        listener = optInChangeListener;
    }

    @Override
    public LegalCheckBoxItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's layout parameters are not resolved
        // against the RecyclerView.
        View optInView = View.inflate(parent.getContext(), R.layout.reserve_legal_checkbox_item, null);

        return new LegalCheckBoxItemHolder(optInView);
    }

    @Override
    public void onBindViewHolder(final LegalCheckBoxItemHolder holder, int position) {
        holder.setView(optInIds.get(position));
    }

    public class LegalCheckBoxItemHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView textView;

        public LegalCheckBoxItemHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.checkbox);
            textView = view.findViewById(R.id.description);
        }

        public void setView(PreregistrationData.LegalItem legalItem) {

            // The listener is attached before setChecked, so binding fires it whenever the
            // preselected value differs from the recycled box's current state.
            checkBox.setOnCheckedChangeListener(listener);
            checkBox.setTag(legalItem.id());
            checkBox.setChecked(legalItem.isPreselected());

            // Missing or empty copy leaves the text view as it was.
            String copy = copies.get(legalItem.id());
            if (!TmUtil.isEmpty(copy)) {
                textView.setText(getLegalText(copy, legalItem.linkURL()));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        /**
         * Splits on single spaces, uppercases the first letter of each non-empty word and adds a
         * space after each; for example, "terms of use" becomes "Terms Of Use " with a trailing
         * space. Null or empty input comes back unchanged.
         */
        private String capitalize(String text) {
            if (TmUtil.isEmpty(text)) return text;

            String[] tokens = text.trim().split(" ");

            StringBuilder sb = new StringBuilder("");
            for (String token : tokens) {
                if (token.isEmpty()) continue;
                sb.append(token.substring(0, 1).toUpperCase())
                .append(token.substring(1))
                .append(" ");
            }

            return sb.toString();
        }

        private CharSequence getLegalText(String postText, final String linkUrl) {

            Context context = textView.getContext();

            int startIndex = postText.indexOf("[");
            int endIndex = postText.indexOf("]");
            int invalidIndex = -1;

            // it appears that there is at least one non bracketed '[' or one non bracketed ']; do not attempt to parse link, just send back the whole text
            if (startIndex == invalidIndex || endIndex == invalidIndex || endIndex <= startIndex) {
                return postText;
            }

            SpannableString pre = new SpannableString(postText.substring(0, startIndex));
            final SpannableString linkString = new SpannableString(postText.substring(startIndex + 1, endIndex));
            SpannableString post = new SpannableString(postText.substring(Math.min(endIndex + 1, postText.length())));

            // A click builds the web view intent from the text view's context, the capitalized
            // link text and the item's link URL.
            linkString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {

                    Intent intent = WebViewIntentBuilder.buildFanPassIntent(context, capitalize(linkString.toString()), linkUrl);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link is underlined on top of the default link styling.
                    ds.setUnderlineText(true);
                }
            }, 0, linkString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            return TextUtils.concat(pre, linkString, post);
        }
    }

    @Override
    public int getItemCount() {
        return optInIds.size();
    }
}
