/*
 * Carries an error message with an optional cause, plus string fields for an error code, a detail
 * message, a service info code and a severity, and a flag telling whether the message is meant for
 * users.
 */
package com.obrenor.app;

public class DataOperationException extends Exception {
	private String errorCode;
	private String detailMessage;
	private String serviceInfoCode;
	private String serviceSeverity;
	private boolean userFriendlyMessage = true;

	/**
	 * Every other constructor ends here, and the flag is true unless a caller passes false.
	 */
	public DataOperationException(String message, Throwable cause, boolean isUserFriendlyMessage) {
		super(message, cause);
		userFriendlyMessage = isUserFriendlyMessage;
	}

	public DataOperationException(String message) {
		this(message, true);
	}

	public DataOperationException(String message, boolean isUserFriendlyMessage) {
		this(message, null, isUserFriendlyMessage);
	}

	public DataOperationException(int errorCode, String message, boolean isUserFriendlyMessage) {
		this(message, null, isUserFriendlyMessage);
		// The code is stored as decimal text, so 503 becomes "503"; the constructors without an
		// int code leave errorCode null.
		this.errorCode = Integer.toString(errorCode);
	}

	public DataOperationException(String message, Throwable cause) {
		this(message, cause, true);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String message) {
		this.detailMessage = message;
	}

	public String getServiceInfoCode() {
		return this.serviceInfoCode;
	}

	public void setServiceInfoCode(String serviceInfoCode) {
		this.serviceInfoCode = serviceInfoCode;
	}

	public String getServiceSeverity() {
		return this.serviceSeverity;
	}

	public void setServiceSeverity(String serviceSeverity) {
		this.serviceSeverity = serviceSeverity;
	}

	public boolean isUserFriendlyMessage() {
		return userFriendlyMessage;
	}

	/**
	 * The output leaves out the base message, the cause and both service fields, and a null field
	 * prints as null.
	 */
	@Override
	public String toString() {
		return "<errorCode=" + errorCode + ", detailMessage=" + detailMessage + ", userFriendlyMessage="
				+ userFriendlyMessage + ">";
	}
}
