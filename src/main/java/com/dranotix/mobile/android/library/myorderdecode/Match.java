/*
 * Splits a target string into three parts around regex capture group 1: the text before the group,
 * the group itself, and the text after it. Strategies use this to locate encodable pieces inside a
 * string. optionalFromMatcher yields a value only when the pattern matches the whole target.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;

class Match {

	final String before;
	final String matching;
	final String after;

	@RequiresApi(api = Build.VERSION_CODES.N)
	public static Optional<Match> optionalFromMatcher(String target, Matcher matcher) {
		if (matcher.matches()) {
			return Optional.of(new Match(target, matcher));
		}
		return Optional.empty();
	}

	public Match(String before, String matching, String after) {
		this.before = Objects.requireNonNull(before);
		this.matching = Objects.requireNonNull(matching);
		this.after = Objects.requireNonNull(after);
	}

	public Match(String target, Matcher matcher) {
		this(
				target.substring(0, matcher.start(1)),
				matcher.group(1),
				target.substring(matcher.end(1)));
	}

}
