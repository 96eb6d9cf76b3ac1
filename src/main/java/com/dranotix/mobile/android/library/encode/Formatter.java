/*
 * Transforms a value before ContactEncoder appends it to its builders.
 */
package com.dranotix.mobile.android.library.encode;

interface Formatter {
	String format(String in);
}
