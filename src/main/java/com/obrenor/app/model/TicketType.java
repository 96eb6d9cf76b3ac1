package com.obrenor.app.model;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The kind of a purchased item. The raw text is the upsell type id TAP sends.
 */
public enum TicketType {


	TICKET("TICKET", "Ticket"), PARKING("PARKING", "Parking"), CONCESSION("CONCESSION", "Concession"),
	THIRD_PARTY_EVENT("THIRD_PARTY_EVENT", "Third Party Event"), NOT_SUPPORTED("", "Not Supported");

	/** Types shown with section, row and seat. */
	public static final Set<TicketType> TICKET_TYPES = Collections.unmodifiableSet(EnumSet.of(TICKET));
	/** Types bought as upsells next to the tickets. */
	public static final Set<TicketType> UPSELL_TYPES = Collections.unmodifiableSet(EnumSet.of(PARKING, CONCESSION));

	private final String raw;
	private final String displayName;

	TicketType(String raw, String displayName) {
		this.raw = raw;
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The type for a raw id, ignoring case; empty or unknown ids give NOT_SUPPORTED. */
	public static TicketType valueOfRaw(String raw) {
		if (raw != null) {
			String key = raw.trim();
			for (TicketType type : values()) {
				if (type != NOT_SUPPORTED && type.raw.equalsIgnoreCase(key)) {
					return type;
				}
			}
		}
		return NOT_SUPPORTED;
	}
}
