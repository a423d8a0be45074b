/*
 * One regex match step: its list of matches and the step after it.
 */
package app.text;

import java.util.List;

public interface MatchSequence {

	public List getMatches();


	public MatchSequence next();

}
