/*
 * Text view that turns an ordered list of styled UI elements into one spannable string with bold,
 * colored and clickable ranges. setText(List) walks the elements, appending each text and
 * recording a TextSpanStyle for its character range. setText(String, List) then applies all
 * recorded spans and enables link movement so that clickable ranges receive taps. A tapped link
 * goes to the OnLinkClickListenerTI given at construction, or, when none was given, opens the URL
 * through an ACTION_VIEW intent.
 */
package com.dranotix.mobile.android.library.checkout.ui.ticketinsurance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.obrenor.app.model.UIElement;
import com.obrenor.app.model.ticketInsurance.TicketInsuranceStyle;
import com.dranotix.mobile.android.library.checkout.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class TextViewTI extends TextView {

  /**
   * Character range from indexStart inclusive to indexEnd exclusive, with the bold flag, color and
   * optional link to apply to it.
   */
  private class TextSpanStyle {
    int indexStart = 0, indexEnd = 0;
    boolean isBold = false;
    int color = Color.BLACK;
    ClickableSpan clickableSpan = null;

    public TextSpanStyle(int indexStart, int indexEnd, boolean isBold) {
      this.indexStart = indexStart;
      this.indexEnd = indexEnd;
      this.isBold = isBold;
    }

    public void setLinkify(ClickableSpan clickable) {
      this.clickableSpan = clickable;
    }

    public void setTextColor(int color) {
      this.color = color;
    }

    /**
     * Exclusive-exclusive spans do not grow when text is inserted at either edge. The color span
     * is always set, so every recorded range gets an explicit color.
     */
    public void applyStyle(Spannable spans) {
      if (isBold) {
        spans.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        spans.setSpan(new StyleSpan(Typeface.NORMAL), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      if (null != clickableSpan) {
        spans.setSpan(clickableSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      spans.setSpan(new ForegroundColorSpan(color), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  private class TIClickableSpan extends ClickableSpan {

    final String title;
    final String url;

    /**
     * Creates a link span; a trailing period is stripped from the title.
     */
    public TIClickableSpan(String title, String url) {
      // Strips one period at the end together with any whitespace after it: "Terms." becomes
      // "Terms", while "a.b" is unchanged.
      this.title = title.replaceFirst("\\.\\s*$", "");
      this.url = url;
    }

    /**
     * Performs the click action associated with this span.
     */
    @Override
    public void onClick(View widget) {
      Timber.d("TicketInsuranceLink clicked: title=" + title + " url=" + url);

      //If the callback is attached, call it, otherwise perform default action!
      if (null != getOnLinkClickListener()) {
        getOnLinkClickListener().onLinkClick(title, url);
      } else { // Launch Broswer
        launchBroswer(url);
      }
    }

    /**
     * Makes the text without underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
      // Only the underline is turned off and no link color is set, so the ForegroundColorSpan
      // color is what shows for the link.
      ds.setUnderlineText(false);
    }
  }

  OnLinkClickListenerTI onLinkClickListener;

  public TextViewTI(Context context) {
    super(context);

    setText("");
  }

  public TextViewTI(Context context, OnLinkClickListenerTI listener) {
    super(context);

    setText("");
    onLinkClickListener = listener;
  }

  public void setText(List<UIElement> elements) {
    if (null != elements) {
      //Make sure the paragraph is sorted
      Collections.sort(elements);
      List<TextSpanStyle> spanStyles = new ArrayList<TextSpanStyle>();

      String text = "";
      // iStart always equals the length of the text built so far, so each span covers exactly the
      // characters its element appended.
      int iStart = 0;

      for (UIElement element : elements) {
        TicketInsuranceStyle style = element.getStyle();
        // A null style makes this switch throw NullPointerException; styles not listed below add
        // no text.
        switch (style) {
          // Both paragraph markers append one newline. Example: NONE "Read ", HYPERLINK "terms",
          // END_PARAGRAPH yields "Read terms\n", with a normal span over 0–5 and a bold blue link
          // span over 5–10.
          case STYLE_END_PARAGRAPH:
            text += "\n";
            ++iStart;
            break;

          case STYLE_BEGIN_PARAGRAPH:
            text += "\n";
            ++iStart;
            break;

          case STYLE_BOLD:
            text += element.getText();

            TextSpanStyle span = new TextSpanStyle(iStart, iStart + element.getText().length(), true);
            span.setTextColor(getContext().getResources().getColor(R.color.kGlobalTextColor));
            spanStyles.add(span);

            iStart += element.getText().length();
            break;

          case STYLE_HYPERLINK:
            text += element.getText();

            String url = element.getUrl();
            TextSpanStyle hyperlinkSpan = new TextSpanStyle(iStart, iStart + element.getText().length(), true);
            hyperlinkSpan.setTextColor(getContext().getResources().getColor(R.color.tm_rebrand_blue));
            // The link title uses the trimmed text, while the span range covers the untrimmed
            // text, including any spaces.
            hyperlinkSpan.setLinkify(new TIClickableSpan(element.getText().trim(), url));

            spanStyles.add(hyperlinkSpan);

            iStart += element.getText().length();
            break;

          case STYLE_NONE:
            text += element.getText();

            TextSpanStyle defaultSpan = new TextSpanStyle(iStart, iStart + element.getText().length(), false);
            defaultSpan.setTextColor(getContext().getResources().getColor(R.color.kGlobalTextColor));
            spanStyles.add(defaultSpan);

            iStart += element.getText().length();
            break;

          default:
            break;
        }
      }

      setText(text, spanStyles);
    }
  }

  public OnLinkClickListenerTI getOnLinkClickListener() {
    return onLinkClickListener;
  }

  /**
   * Spans are applied in list order onto a new SpannableString of txt; the view-wide text color
   * set below is the default for any characters that no span colors.
   */
  public void setText(String txt, List<TextSpanStyle> spanStyles) {
    Spannable spanText = new SpannableString(txt);
    for (TextSpanStyle element : spanStyles) {
      element.applyStyle(spanText);
    }

    super.setText(spanText);
    super.setEnabled(true);
    super.setSelectAllOnFocus(false);
    super.setFocusable(false);
    super.setHighlightColor(getContext().getResources().getColor(R.color.kAltTextColor));
    super.setTextColor(getContext().getResources().getColor(R.color.kGlobalTextColor));
    super.setClickable(true);
    super.setFocusableInTouchMode(false);
    // LinkMovementMethod is what routes taps to the ClickableSpan ranges; without it the links
    // would not respond.
    setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void launchBroswer(String url) {
    //Open the link in a browser
    Intent i = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK lets the activity start even when the view's context is not an Activity.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.setData(Uri.parse(url));
    getContext().startActivity(i);
  }
}
