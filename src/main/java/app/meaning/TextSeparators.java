/*
 * Shared delimiters and the default item limit for meaning parsing.
 */
package app.meaning;

public abstract class TextSeparators {

	public static String fullWidthSemicolon="；";	
	public static String fullWidthComma="，";	
	public static String newline="\n";	
	
	public static int maxItems=6;

}
