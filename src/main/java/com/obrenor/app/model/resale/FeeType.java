package com.obrenor.app.model.resale;

/**
 * The kind of a fee or total. The raw text is the "type"/"sub_type" value the cart and ticket
 * services send (e.g. "facility_charge").
 */
public enum FeeType {


	PRICE, FACE_VALUE, TICKET_VALUE, FACILITY_CHARGE, SERVICE_CHARGE, SERVICE_FEE, CONVENIENCE_CHARGE,
	PROCESSING_FEE, DISTANCE_CHARGE, DELIVERY, UPSELL, MERCHANDISE, FEES, TAX, RESALE_VALIDATION,
	TOTAL_CHARGES, TOTAL_PAYMENT, BALANCE_DUE, OTHER;

	/** The type for raw text, ignoring case, blanks and dashes; unknown or empty text gives OTHER. */
	public static FeeType valueOfRaw(String raw) {
		FeeType type = getValueOf(raw);
		return (type == null) ? OTHER : type;
	}

	/** The type for raw text like valueOfRaw, but null for unknown or empty text. */
	public static FeeType getValueOf(String raw) {
		if (raw == null) {
			return null;
		}
		String key = raw.trim().replace(' ', '_').replace('-', '_');
		for (FeeType type : values()) {
			if (type.name().equalsIgnoreCase(key)) {
				return type;
			}
		}
		return null;
	}
}
