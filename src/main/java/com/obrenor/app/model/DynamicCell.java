package com.obrenor.app.model;

import com.dranotix.common.TmUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DynamicCell implements Serializable, Comparable<DynamicCell> {
	
	private int index;
	private String label;
	private String url;
	private String[] linkParameters;
	
	public DynamicCell(int index, String label, String url) {
		this.index = index;
		this.label = label;
		this.url = url;
	}
	
	public DynamicCell(int index, String label, String url, String[] linkParameters) {
		this.index = index;
		this.label = label;
		this.url = url;
		// A null array throws here, as it does in setLinkParameters.
		this.linkParameters = linkParameters.clone();		// clone() to create copy, not the reference
	}


	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Get the URL with any required UUID parameters.
	 * @param userId the unique ID
	 * @param tapEmail the TAP email to use, if needed 
	 * */
	public String getUrlWithParameters(String userId, String tapEmail) {
		// A null or empty url is returned as is.
		if (TmUtil.isEmpty(url)) {
			return this.url;
		}
		
		// standard URL sans parameters
		if ((this.linkParameters == null) || (this.linkParameters.length <= 0)) {
			return this.url;
		}

		// URL *with* parameter(s)
		StringBuilder urlBuf = new StringBuilder(this.url);
		// Without an existing query, a slash is forced before "?", and a trailing "&" is always left. Example: "a/page" with
		// UUID, TAP_EMAIL, user "42" and an empty email gives "a/page/?uuid=42&".
		if (this.url.indexOf('?') >= 0) {
			if (!this.url.endsWith("?") && !this.url.endsWith("&")) {
				urlBuf.append("&");
			}
		} else {
			if (!this.url.endsWith("/")) {
				urlBuf.append("/");
			}
			urlBuf.append("?");
		}
		for (int i = 0; i < this.linkParameters.length; i++) {
			String currParam = this.linkParameters[i].toLowerCase();
			String value = null;
			// Names match case-sensitively in upper case and are emitted lower-cased. Unknown
			// names and empty values are left out.
			if ("UUID".equals(this.linkParameters[i])) {
				value = userId;
			} else if ("TAP_EMAIL".equals(this.linkParameters[i])) {
				value = tapEmail;
			}
			
			if (!TmUtil.isEmpty(value)) {
				urlBuf.append(currParam).append("=").append(encodeParam(value)).append("&");
			}
		}
		
		return urlBuf.toString();
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public int compareTo(DynamicCell another) {
		// Sorts by ascending index.
		return this.getIndex() - another.getIndex();
	}

	public String[] getLinkParameters() {
		return linkParameters;
	}

	public void setLinkParameters(String[] param) {
		this.linkParameters = param.clone();
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("<");
		buf.append("index=").append(index);
		buf.append(", label=").append(label);
		buf.append(", url=").append(url);
		// Prints the array reference, not its contents.
		buf.append(", linkParameters=").append(linkParameters);
		buf.append(">");
		return buf.toString();
	}

	
}
