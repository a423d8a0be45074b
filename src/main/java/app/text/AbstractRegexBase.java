/*
 * Package-private abstract subclass of RegexBase adding no members of its own.
 */
package app.text;

abstract class AbstractRegexBase extends RegexBase{
	
}
