package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A signed-in member as the TAP services return it. Email and password are held in the form the
 * caller gives them (MemberPreference stores and reads them back unchanged).
 */
public class Member implements Serializable {

	private String tapId;
	private String hmacId;
	private String email;
	private String password;
	private String firstName;
	private String lastName;
	private String postcode;
	private String language;
	private String oAuthToken;
	private int country;
	private int marketId;
	private long oAuthExpiresIn;

	public String getTapId() {
		return tapId;
	}

	public void setTapId(String tapId) {
		this.tapId = tapId;
	}

	public String getHmacId() {
		return hmacId;
	}

	public void setHmacId(String hmacId) {
		this.hmacId = hmacId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public String getOAuthToken() {
		return oAuthToken;
	}

	public long getOAuthExpiresIn() {
		return oAuthExpiresIn;
	}

	/**
	 * Sets the OAuth token and its expiry together. A null expiry keeps 0.
	 */
	public void setOAuthToken(String oAuthToken, Long oAuthExpiresIn) {
		this.oAuthToken = oAuthToken;
		this.oAuthExpiresIn = (oAuthExpiresIn == null) ? 0 : oAuthExpiresIn;
	}

	@Override
	public String toString() {
		// Email, password and token are left out of the log text.
		return "<member tapId=" + tapId + ", country=" + country + ", marketId=" + marketId + ">";
	}
}
