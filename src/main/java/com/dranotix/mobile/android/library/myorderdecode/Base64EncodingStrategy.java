package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Base64;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

class Base64EncodingStrategy extends EncodingStrategy {

	// Group to match starts from three first characters in which base64 groups are not to be found.
	// The capture group is followed by a reluctant match of the rest of the string.
	private static Pattern ACCEPTED_PATTERN = Pattern.compile("^([^a-zA-Z0-9-_].{0,3}).*?");
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@RequiresApi(api = Build.VERSION_CODES.N)
	public Optional<Match> getMatch(String target) {
		return Match.optionalFromMatcher(target, ACCEPTED_PATTERN.matcher(target));
	}

	/**
	 * Uses the URL-safe alphabet with padding stripped, then hands the text to
	 * SimpleEncodingStrategy. The platform default charset is used here and in decode, so the two
	 * must stay paired.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	@Override
	public IntStream encode(String text) {
		// We remove padding from base64 to make it more easily compressible.
		String base64Text = Base64.getUrlEncoder().encodeToString(text.getBytes()).replaceAll("=", "");
		return new SimpleEncodingStrategy().encode(base64Text);
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	@Override
	public String decode(IntStream encodedStream) {
		String base64Text = new SimpleEncodingStrategy().decode(encodedStream);
		// The URL decoder accepts input without '=' padding, so the padding stripped in encode
		// need not be restored.
		return new String(Base64.getUrlDecoder().decode(base64Text));
	}

}
