/*
 * A serializable text element with an optional link and style, ordered by an integer display rank
 * so that a list of elements sorts into screen order.
 */
package com.obrenor.app.model;

import com.obrenor.app.model.ticketInsurance.TicketInsuranceStyle;
import java.io.Serializable;

/**
 * A piece of insurance text: its text, link, style and position (display rank).
 */
public class UIElement implements Serializable, Comparable<UIElement> {

	private String text;
	private String url;
	private int displayRank;
	/**
	 * Defaults to STYLE_NONE, so an element that never gets a style still has a non-null one
	 * unless setStyle(null) is called.
	 */
	private TicketInsuranceStyle style = TicketInsuranceStyle.STYLE_NONE;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDisplayRank(int displayRank) {
		this.displayRank = displayRank;
	}

	public TicketInsuranceStyle getStyle() {
		return style;
	}

	public void setStyle(TicketInsuranceStyle style) {
		this.style = style;
	}

	/** Elements sort by display rank. */
	@Override
	public int compareTo(UIElement another) {
		// A three-way comparison is used rather than subtraction, so ranks far apart cannot
		// overflow. For example, ranks 1 and 3 give -1. Equal ranks give 0, so a stable sort such
		// as Collections.sort keeps their original order.
		return (displayRank < another.displayRank) ? -1 : ((displayRank == another.displayRank) ? 0 : 1);
	}
}
