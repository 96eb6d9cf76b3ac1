package com.dranotix.mobile.android.library.checkout.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to provide methods for transforming string texts into clickable text that links to
 * urls and behaves according to a registered click listener instance.
 * <p/>
 * The process to do this is broken down into several distinct steps.
 */
public class TextLinker {

    /**
     * Interface for notifying clients of clicks on a textual segment of linked text.
     */
    public interface OnLinkedTextClickListener {
        /**
         * Called when the textual segment is clicked, originating from the given text that backs
         * the originating {@link TextView}.
         *
         * @param linkAlias The text segment that is clicked.
         * @param linkedUrl The url associated with the text segment that was clicked.
         */
        void onLinkedTextClick(String linkAlias, String linkedUrl);
    }

    private TextLinker() { }

    /**
     * A null view or empty text leaves the view untouched. Without links the text is set plainly,
     * and no movement method is installed.
     */
    public static final void setLinkedText(final TextView textView,
                                           final String text,
                                           final Map<String,String> labelAndLinks,
                                           final OnLinkedTextClickListener listener) {

        if (textView == null) return;

        if (TextUtils.isEmpty(text)) return; // Input text is null or empty.

        // Input text has no links, can directly return.
        if (labelAndLinks == null || labelAndLinks.isEmpty()) {
            textView.setText(text);
            return;
        }

        // Create a collection of SpanRanges representing substrings of input text, use to track
        // interesting segments inside the text.
        final Map<String,List<SpanRange>> labelAndRanges = createSpanRangesOfTextSegments(text,
                                                                                         labelAndLinks.keySet());

        // Based on input text and set of interesting text substrings and their ranges, create a
        // new CharSequence.
        final CharSequence linkedText = createLinkedText(text, labelAndLinks, labelAndRanges,
                                                         listener);
        setLinkedText(textView, linkedText);
    }

    // Assemble, for each string (that may have zero or more instances within the input text) a
    // collection of that string's start/end ranges found inside of the input text. These ranges
    // are integer index start/end pairs inside of an overall encompassing text composed primarily
    // of these strings.
    //
    // This data structure will be used later to generate linked text for a more comprehensive body
    // of text.
    private static final Map<String,List<SpanRange>> createSpanRangesOfTextSegments(final String text,
                                                                                    final Collection<String>
                                                                                            segments) {
        if (TextUtils.isEmpty(text) || segments == null || segments.isEmpty()) {
            return new HashMap<>(); // empty.
        }

        final Map<String,List<SpanRange>> labelAndRanges = new HashMap<>(segments.size());
        for (String segment : segments) {
            final List<SpanRange> segmentRanges = new LinkedList<>();
            // Every label gets a list, left empty when the label never occurs.
            labelAndRanges.put(segment, segmentRanges);

            int segmentLocation  = 0;
            int segmentEndOffset = 0; // use to track the exclusive end "offset" of a segment.
            // Collects every occurrence. Each search resumes one past the previous match's end.
            // Example: "aa" in "aaaaa" gives [0,2) and [3,5).
            while (segmentLocation != -1) {
                segmentLocation = text.indexOf(segment, segmentEndOffset);
                if (segmentLocation != -1) {
                    segmentEndOffset = segmentLocation + segment.length();

                    segmentRanges.add(new SpanRange(segmentLocation, segmentEndOffset));

                    segmentEndOffset++; // increment for the next iteration of this while loop.
                }
            }
        }

        return labelAndRanges;
    }

    // Sets up a spannable, string-based text object with input text, where relevant segments of that
    // input text are marked up using the data structure that represents interesting locations
    // within the input text.
    //
    // Multiple entries of labels/links with multiple ranges are allowed.
    private static final SpannableStringBuilder createLinkedText(final String text,
                                                                 final Map<String,String> labelAndLinks,
                                                                 final Map<String,List<SpanRange>> labelAndRanges,
                                                                 final OnLinkedTextClickListener listener) {
        final SpannableStringBuilder spannableText      = new SpannableStringBuilder(text);
        final Set<String> segments                      = labelAndRanges.keySet();
        NonUnderlinedClickableSpan spannableClickSpan = null;
        // A new span object is made per range, because setting an already-attached span on a
        // Spannable moves it instead of adding a second copy.
        for (final String segment : segments) {
            final String link       = labelAndLinks.get(segment);
            final List<SpanRange> ranges = labelAndRanges.get(segment);
            for (SpanRange range : ranges) {

                spannableClickSpan = new NonUnderlinedClickableSpan(segment, link, listener);

                // EXCLUSIVE_EXCLUSIVE keeps text inserted at a range's edges out of the link.
                spannableText.setSpan(spannableClickSpan,
                                      range.getStart(),
                                      range.getEnd(),
                                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableText;
    }

    // Set text on a TextView, enabling link-click via a LinkMovementMethod.
    private static final void setLinkedText(final TextView textView,
                                            final CharSequence linkedText) {
        // ClickableSpan.onClick fires only when a LinkMovementMethod handles the touches.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(linkedText);
    }

    // Clickable span that reports clicks to a weakly held listener and draws its text without an
    // underline.
    private static class NonUnderlinedClickableSpan extends ClickableSpan {

        private final String text;

        private final String url;

        /**
         * Held weakly so the span does not keep the listener alive. The caller must keep its own
         * reference, or clicks are dropped.
         */
        private final WeakReference<OnLinkedTextClickListener> listener;

        NonUnderlinedClickableSpan(final String text,
                                   final String url,
                                   final OnLinkedTextClickListener listener) {
            this.text     = text;
            this.url      = url;
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public final void onClick(final View widget) {
            if (this.listener.get() != null) {
                this.listener.get().onLinkedTextClick(this.text, this.url);
            }
        }

        @Override
        public void updateDrawState(final TextPaint paint) {
            super.updateDrawState(paint);
            // Keeps the default link color but removes the underline.
            paint.setUnderlineText(false);
        }
    }

    private static final class SpanRange {

        private final int start;

        private final int end;

        public SpanRange(final int start, final int end) {
            // Swaps the bounds so start is never greater than end.
            if (end < start) {
                this.start = end;
                this.end   = start;
            } else {
                this.start = start;
                this.end   = end;
            }
        }

        public int getStart() {
            return this.start;
        }

        public int getEnd() {
            return this.end;
        }
    }
}
