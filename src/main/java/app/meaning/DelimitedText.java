/*
 * Splits text into lines on one delimiter and into items on another, trims each item, lets a
 * filter drop items and joins what remains. joinUnique and joinLimited are the two filters, and
 * their state spans the whole text.
 */
package app.meaning;

import java.util.ArrayList;
import java.util.List;

public abstract class DelimitedText {
	
	interface LineFilter{
		String filter(String s);
	}
	
	/**
	 * Returns null for a null list; every item is cast to String, and an empty list gives an empty
	 * string.
	 */
	public static String joinList(List items,String delimiter){
		
		if(items==null){
			return null;
		}
		
		StringBuilder builder=new StringBuilder();
		for(int i=0;i<items.size();i++){
			if(i!=0){
				builder.append(delimiter);
			}
		    builder.append((String)items.get(i));
		}
		return builder.toString();
	}

	// splits into lines and items, keeps the items the filter returns and joins them again
	private static String mapSegments(String source, String lineDelimiter, final String itemDelimiter, final LineFilter filter) {

		// split treats both delimiters as regular expressions. A line whose items are all filtered
		// out disappears together with its delimiter.
		String[] strs = source.split(lineDelimiter);

		List lines = new ArrayList();

		for (String str : strs) {

			String[] sub = str.split(itemDelimiter);
			List line = new ArrayList();
			for (int i = 0; i < sub.length; i++) {
				String word = filter.filter(sub[i]);
				if (word != null) {
					line.add(word);
				}
			}

			if (line.size() > 0) {
				lines.add(joinList(line, itemDelimiter));
			}
		}

		return joinList(lines, lineDelimiter);
	}

	/**
	 * The seen list lasts across all lines, so an item repeated on a later line is dropped too:
	 * "a，b；b，c" gives "a，b；c".
	 */
	public static String joinUnique(String item, String lineDelimiter, final String itemDelimiter) {
		final List seen = new ArrayList();
		return mapSegments(item, lineDelimiter, itemDelimiter, new LineFilter() {
					
					  @Override
					  public String filter(String s) {
				  
						  String newStr = s.trim();
						  if (newStr.length() > 0) {
							  if (!seen.contains(newStr)) {
								  seen.add(newStr);
								  return newStr;
							  } else {
								  return null; 
							  }
						  } 
						  else {
						 	   return null;
					      }
				   }
		    });
		}	

	
	/**
	 * The count runs across lines, not per line: with maxItems 3, "a，b；c，d" gives "a，b；c".
	 */
	public static String joinLimited(String item, String lineDelimiter, final String itemDelimiter,final int maxItems) {
		final List accepted = new ArrayList();
		return mapSegments(item, lineDelimiter, itemDelimiter, new LineFilter() {
					
					  @Override
					  public String filter(String s) {
				  
						  String newStr = s.trim();
						  if (newStr.length() > 0) {
							  if (accepted.size() < maxItems) {
								  accepted.add(newStr);
								  return newStr;
							  } else {
								  return null; 
							  }
						  } 
						  else {
						 	   return null;
					      }
				   }
		    });
		}
}
