package com.obrenor.app.model;

/** Enumerates the delivery service types that can be associated with a Delivery Option **/
public enum DeliveryServiceType {
	// values for delivery options
	BOXOFFICE("BOXOFFICE"),
	CREDITCARD("CREDITCARD"),
	MAIL("MAIL"),
	PRINTER("PRINTER"),
	NONE("NONE");

	/**
	 * These are plain mutable strings, not enum constants.
	 */
	public static String ETICKET = "ETICKET";
	public static String ETICKET_TICKETFAST = "TICKETFAST";
	public static String ETICKET_PAPERLESS = "PAPERLESS";
	public static String ETICKET_MOBILE = "MOBILE";

	// Convenience static methods for accessing ability to check various types of E-tickets

	/** Returns true if passed type is a type of E-Ticket **/
	public static boolean isETicket(String serviceLevel) {
		// Only the exact "ETICKET" matches. TICKETFAST, PAPERLESS, MOBILE and null all return
		// false.
		if (ETICKET.equals(serviceLevel)) {
			return true;
		}
		return false;
	}


	private String type = "";

	private DeliveryServiceType(String theType) {
		type = theType;
	}

	/**
	 * Overloads equals rather than overriding equals(Object). It matches against the constant
	 * name, which here equals the type field for every value.
	 */
	public boolean equals(String otherType) {
		// compares against the constant name
		return toString().equals(otherType);
	}
}
