/*
 * Static helpers over java.util.regex. findMatches wraps the next match found at or after start in
 * a MatcherMatch, and groupRange converts a group's start and end offsets into a Kotlin IntRange.
 */
package app.text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class RegexUtilKt {

	public static final MatchSequence findMatches(Matcher matcher, int start, CharSequence input) {
		return findFrom(matcher, start, input);
	}

	public static final IntRange groupRange(MatchResult matchResult, int group) {
		return rangeOf(matchResult, group);
	}
	
	// null when no further match is found from the start position
	private static final MatchSequence findFrom(Matcher matcher, int start, CharSequence input) {
		return !matcher.find(start) ? null : new MatcherMatch(matcher, input);
	}

	private final static IntRange rangeOf(MatchResult matchResult, int group) {
		// until excludes the end, so start 2 and end 5 give the range 2..4.
		return RangesKt.until(matchResult.start(group), matchResult.end(group));
	}	

}
