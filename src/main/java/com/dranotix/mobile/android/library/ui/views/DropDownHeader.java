/*
 * Inflates a header holding a text line and an image button, with setters for plain or HTML text
 * and for the button's click listener. Both children are looked up by id on first use and cached.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;

public class DropDownHeader extends LinearLayout{
	
	private ImageButton button;
	private TextView textview;
	public DropDownHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dropdown, this);
	}
	
	private TextView getTextView() {
		if(textview == null) {
			textview = (TextView) findViewById(R.id.textview);
		}
		return textview;
	}
	
	private ImageButton getButton() {
		if(button == null) {
			button = (ImageButton) findViewById(R.id.button);
		}
		return button;
	}
	
	public void setText(String text) {
		getTextView().setText(text);
	}
	
	/**
	 * Parses the HTML into spans and sets that text, then replaces it with the result of
	 * WebViewActivity.linkUrls on the same spannable. LinkMovementMethod is what lets clickable
	 * spans in the text react to taps; without it, links render but do nothing.
	 */
	public void setHtmlText(String text) {
		Spanned message = Html.fromHtml(text);

		SpannableString spannableText = new SpannableString(message);
		getTextView().setText(spannableText);
		
		Spanned linksSpannableText = WebViewActivity.linkUrls(spannableText);
		getTextView().setText(linksSpannableText);
		getTextView().setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	public void setOnClickListenerButton(View.OnClickListener listener) {
		getButton().setOnClickListener(listener);
	}
}
