/*
 * Maps text style tags to enum constants, matching a tag string against each constant's tag
 * without regard to case.
 */
package com.obrenor.app.model.ticketInsurance;

public enum TicketInsuranceStyle {

	STYLE_NONE("NONE"), STYLE_BOLD("BOLD"), STYLE_BEGIN_PARAGRAPH(
			"BEGIN_PARAGRAPH"), STYLE_HYPERLINK("HYPERLINK"), STYLE_END_PARAGRAPH(
			"END_PARAGRAPH");

	private String tag = "";
	
	private TicketInsuranceStyle(String tag) {
		this.tag  = tag;
	}

	public String getTag() {
		return tag;
	}

	public boolean compareTag(String tag) {
		if (this.getTag().equalsIgnoreCase(tag)) {
			return true;
		}
		return false;
	}

	/**
	 * Any tag that matches no constant, including null, falls back to STYLE_NONE, so this never
	 * returns null.
	 */
	public static TicketInsuranceStyle getStyle(String tag) {
		if (STYLE_NONE.compareTag(tag)) {
			return STYLE_NONE;
		} else if (STYLE_BEGIN_PARAGRAPH.compareTag(tag)) {
			return STYLE_BEGIN_PARAGRAPH;
		} else if (STYLE_END_PARAGRAPH.compareTag(tag)) {
			return STYLE_END_PARAGRAPH;
		} else if (STYLE_BOLD.compareTag(tag)) {
			return STYLE_BOLD;
		} else if (STYLE_HYPERLINK.compareTag(tag)) {
			return STYLE_HYPERLINK;
		}
		return STYLE_NONE;
	}
}
