/*
 * Turns raw definition strings into one MeaningEntry per part of speech and renders them as text.
 * For each non-empty line, extractPartOfSpeech reads the abbreviation before the last "." of a
 * shortened copy, stripPartOfSpeech cuts it off, and posToLabel turns it into a label from string
 * resources. Lines with equal labels are merged with a full-width semicolon. Each merged
 * definition then loses repeated items and, unless the limit is 0, the items past the limit.
 */
package app.meaning;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class MeaningParser {

	public static class MeaningEntry {

		public String partOfSpeech;

		public String definition;

		/**
		 * Equality uses only the partOfSpeech, with two nulls equal; parseEntries relies on this to
		 * merge lines of the same part of speech.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof MeaningEntry) {
				if (this.partOfSpeech == null
						&& ((MeaningEntry) obj).partOfSpeech == null) {
					return true;
				}
				if (this.partOfSpeech != null) {
					return this.partOfSpeech.equals(((MeaningEntry) obj).partOfSpeech);
				}
			} else {
				return super.equals(obj);
			}
			return false;
		}
	}

	/**
	 * "vt.& vi" and "vt.&vi" give the same label, so parseEntries merges them. Null or
	 * unrecognised abbreviations give "", and all such lines end up in one unlabelled entry.
	 */
	public static String posToLabel(String pos) {

		String res = "";

		if (pos != null) {
			if (pos.equals("n")) {
				res = getResString(R.string.word_pos_name_n);
			} else if (pos.equals("v")) {
				res = getResString(R.string.word_pos_name_v);
			} else if (pos.equals("vt")) {
				res = getResString(R.string.word_pos_name_vt);
			} else if (pos.equals("vi")) {
				res = getResString(R.string.word_pos_name_vi);
			} else if (pos.equals("vt.& vi")) {
				res = getResString(R.string.word_pos_name_vt_vi);
			} else if (pos.equals("vt.&vi")) {
				res = getResString(R.string.word_pos_name_vt_vi);
			} else if (pos.equals("adj")) {
				res = getResString(R.string.word_pos_name_adj);
			} else if (pos.equals("adv")) {
				res = getResString(R.string.word_pos_name_adv);
			} else if (pos.equals("pron")) {
				res = getResString(R.string.word_pos_name_pron);
			} else if (pos.equals("prep")) {
				res = getResString(R.string.word_pos_name_prep);
			} else if (pos.equals("aux")) {
				res = getResString(R.string.word_pos_name_aux);
			} else if (pos.equals("abbr")) {
				res = getResString(R.string.word_pos_name_abbr);
			} else if (pos.equals("conj")) {
				res = getResString(R.string.word_pos_name_conj);
			} else if (pos.equals("art")) {
				res = getResString(R.string.word_pos_name_art);
			} else if (pos.equals("int")) {
				res = getResString(R.string.word_pos_name_int);
			} else if (pos.equals("interj")) {
				res = getResString(R.string.word_pos_name_interj);
			} else if (pos.equals("det")) {
				res = getResString(R.string.word_pos_name_det);
			} else if (pos.equals("num")) {
				res = getResString(R.string.word_pos_name_num);
			} else if (pos.equals("phr")) {
				res = getResString(R.string.word_pos_name_phr);
			} else {
				res = "";
			}
		}

		return res;
	}

	/**
	 * Counts from the first "." to the end, dot included, or the whole text when there is no dot:
	 * "n.apple" measures 6.
	 */
	private static int measureLength(String text) {

		if (text == null) {
			return 0;
		}

		int len = text.length();
		int index = text.indexOf(".");

		if (index != -1) {
			text = text.substring(index);
			return text.length();
		} else {
			return len;
		}

	}

	/**
	 * Returns null when the shortened line has no "."; otherwise it takes the text before the last
	 * dot left, so "v.to go." gives "v" once normalizeEllipsis drops the final dot.
	 */
	private static String extractPartOfSpeech(String line) {
		String text = trimDefinition(line);
		text = normalizeEllipsis(text);
		int index = text.lastIndexOf(".");

		String partOfSpeech = null;
		if (index != -1) {
			partOfSpeech = text.substring(0, index);
		}
		return partOfSpeech;
	}

	private static String normalizeEllipsis(String text) {

		// Replacing "..." keeps an ellipsis from being read as the dot that ends the part of
		// speech.
		text = text.replace("...", "……");

		int index = text.lastIndexOf(".");
		if (index != -1 && index == (text.length() - 1)) {
			text = text.substring(0, index);
		}

		return text;
	}

	// shortens a line step by step until its text after the first "." is short enough
	private static String trimDefinition(String text) {

		// The cut text only feeds extractPartOfSpeech, so each cut keeps a "." further along the
		// definition from being taken as the end of the part of speech.
		int index = text.indexOf("\n");
		if (index != -1) {
			text = text.substring(0, index);
		}

		// Keeps at most two semicolon pieces, checking ASCII first and the full-width form only
		// when there is no second ASCII semicolon. Later steps cut to one piece past 11, then to
		// two comma pieces and one past 13.
		index = text.indexOf(";",
				text.indexOf(";") + 1);
		if (index != -1) {
			text = text.substring(0, index);
		} else {
			index = text.indexOf(TextSeparators.fullWidthSemicolon,
					text.indexOf(TextSeparators.fullWidthSemicolon) + 1);
			if (index != -1) {
				text = text.substring(0, index);
			}
		}

		if (measureLength(text) > 11) {
			index = text.indexOf(";");
			if (index != -1) {
				text = text.substring(0, index);
			} else {
				index = text.indexOf(TextSeparators.fullWidthSemicolon);
				if (index != -1) {
					text = text.substring(0, index);
				}
			}
		}

		if (measureLength(text) > 13) {
			index = text.indexOf(TextSeparators.fullWidthComma, text
					.indexOf(TextSeparators.fullWidthComma) + 1);
			if (index != -1) {
				text = text.substring(0, index);
			} else {
				index = text.indexOf(",",
						text.indexOf(",") + 1);
				if (index != -1) {
					text = text.substring(0, index);
				}
			}
		}

		if (measureLength(text) > 13) {
			index = text.indexOf(TextSeparators.fullWidthComma);
			if (index != -1) {
				text = text.substring(0, index);
			} else {
				index = text.indexOf(",");
				if (index != -1) {
					text = text.substring(0, index);
				}
			}
		}

		return text;
	}

	/**
	 * Drops the part of speech and the one character after it: "n.apple" gives "apple"; lines
	 * without a part of speech come back unchanged.
	 */
	public static String stripPartOfSpeech(String line) {

		String text = extractPartOfSpeech(line);
		if (text != null) {
			// Searches the original line for the first occurrence of the abbreviation; the extra 1
			// skips the dot after it.
			int index = line.indexOf(text);
			if (index != -1) {
				return line.substring(index + text.length() + 1);
			}
		}
		return line;
	}

	/**
	 * A limit of 0 means no limit. Lines are split on "\n" and empty ones are skipped; each entry
	 * keeps the position of the first line with its label. Duplicate removal and the item limit
	 * apply per entry, counting items across its semicolon-separated parts.
	 */
	public static List parseEntries(String[] items, int maxMeaningItems) {
		List<MeaningEntry> meaningEntries = new ArrayList<MeaningEntry>();

		for (String text : items) {
			String[] lines = text.split("\n");
			for (String line : lines) {
				if (line.length() != 0) {
					String str = stripPartOfSpeech(line);
					String partOfSpeech = extractPartOfSpeech(line);

					MeaningEntry entry = new MeaningEntry();
					entry.partOfSpeech = posToLabel(partOfSpeech);
					entry.definition = str;

					// indexOf uses MeaningEntry.equals, so it finds an earlier entry with the same
					// label whatever its definition.
					int index = meaningEntries.indexOf(entry);

					if (index != -1) {
						MeaningEntry existing = meaningEntries.get(index);
						existing.definition = existing.definition + TextSeparators.fullWidthSemicolon
								+ str;
					} else {
						meaningEntries.add(entry);
					}
				}
			}
		}

		for (MeaningEntry entry : meaningEntries) {
			String definition = DelimitedText.joinUnique(entry.definition,
					TextSeparators.fullWidthSemicolon, TextSeparators.fullWidthComma);
			if (maxMeaningItems != 0) {
				definition = DelimitedText.joinLimited(definition,
						TextSeparators.fullWidthSemicolon, TextSeparators.fullWidthComma, maxMeaningItems);
			}
			entry.definition = definition;
		}

		return meaningEntries;
	}

	public static String joinEntries(String[] items, int maxMeaningItems) {
		List<MeaningEntry> list = parseEntries(items, maxMeaningItems);
		List<String> lines = new ArrayList<String>();
		for (MeaningEntry entry : list) {
			String item = entry.definition;
			if (entry.partOfSpeech != null && entry.partOfSpeech.length() > 0) {
				// An empty label leaves the definition bare; otherwise label and definition are
				// joined by ".", and the entries are joined by newlines.
				item = entry.partOfSpeech + "." + item;
			}
			lines.add(item);
		}
        
		return DelimitedText.joinList(lines, TextSeparators.newline);
	}

	 /**
	  * Reads through TEApplication.appContext, which must be set before any label lookup.
	  */
	 public static String getResString(int id) {
 
			 return TEApplication.appContext.getString(id);
	
	 }
}
