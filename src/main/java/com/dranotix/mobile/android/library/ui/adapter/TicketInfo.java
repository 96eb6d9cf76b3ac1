/*
 * Holds one section of ticket information: a title with either a description or price labels and
 * prices, a section type and an optional clickable span. The first constructor takes the type from
 * the caller, while the second always sets CHARGES. Text fields a constructor does not set stay
 * empty strings.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.text.style.ClickableSpan;

public class TicketInfo {
	private String title = "";
	private String desc = "";
	private String pricelabels = "";
	private String prices = "";
	private TicketSectionType type = TicketSectionType.STARDARD;

	/**
	 * Null until setClickableSpan is called.
	 */
	private ClickableSpan clickableSpan;

	public TicketInfo(String title, String desc, TicketSectionType type) {
		this.title = title;
		this.desc = desc;
		this.type = type;
	}

	public TicketInfo(String title, String pricelabels, String prices) {
		this.title = title;
		this.pricelabels = pricelabels;
		this.prices = prices;
		this.type = TicketSectionType.CHARGES;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public TicketSectionType getType() {
		return type;
	}


	public ClickableSpan getClickableSpan() {
		return clickableSpan;
	}


	public void setClickableSpan(ClickableSpan clickableSpan) {
		this.clickableSpan = clickableSpan;
	}

	public String getPricelabels() {
		return pricelabels;
	}

	public String getPrices() {
		return prices;
	}

	public enum TicketSectionType {
		STARDARD,
		SIX_LINE,
		CHARGES,
		VENUE
	}

}
