package app.text;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Stand-in for the Kotlin standard library's internal match result (not public API): the groups
 * of the matcher's current match, and the next match after it.
 */
final class MatcherMatch implements MatchSequence {
	private final Matcher matcher;
	private final CharSequence input;

	MatcherMatch(Matcher matcher, CharSequence input) {
		this.matcher = matcher;
		this.input = input;
	}

	@Override
	public List getMatches() {
		List<String> groups = new ArrayList<>();
		for (int i = 0; i <= matcher.groupCount(); i++) {
			String group = matcher.group(i);
			groups.add(group == null ? "" : group);
		}
		return groups;
	}

	@Override
	public MatchSequence next() {
		// An empty match moves on by one, so the search always advances.
		int next = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
		if (next > input.length()) {
			return null;
		}
		Matcher nextMatcher = matcher.pattern().matcher(input);
		return RegexUtilKt.findMatches(nextMatcher, next, input);
	}
}
