/*
 * Static helpers for quiz text and resources. The main one shortens a word definition to its
 * leading sense by cutting at semicolons and then commas, skipping separators inside brackets.
 * Others join or convert int arrays, build a store intent, highlight a match, and map ranks,
 * scores, parts of speech and keys to strings or drawables from resource arrays.
 */
package app.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for (quiz) mode-specific texts and text-processing methods
 */
public abstract class QuizTextUtils {
    public static final int[] ratingIds = new int[]{
            1,
            2,
            3,
    };

    /**
     * Uses a length threshold of 2, which is how QuizManager shortens English-question texts.
     */
    public static String truncateDefault(String stringSrc) {
        return truncateToLength(stringSrc, 2);
    }

    /**
     * Keeps text up to the first newline and then cuts it in stages. For example, with "a;bb;cc"
     * and k 2: the cut before the second semicolon gives "a;bb"; since its length 4 exceeds 2, the
     * cut at the first semicolon gives "a"; neither comma pass finds a comma, so "a" is returned.
     */
    public static String truncateToLength(String text, int k) {
        int stringIndex = text.indexOf("\n");
        if (stringIndex != -1) {
            text = text.substring(0, stringIndex);
        }

        // When there is no first semicolon, the search starts from -1+1 = 0 and also returns -1,
        // so the text is cut only before a second semicolon outside brackets.
        int semicolonIndex = indexOfOutsideBracketsFrom(text, ";", indexOfOutsideBrackets(text, ";") + 1);
        if (semicolonIndex != -1) {
            text = text.substring(0, semicolonIndex);
        } else {
            // Full-width semicolons are tried only when the text has no second ASCII semicolon.
            semicolonIndex = indexOfOutsideBracketsFrom(text, "；", indexOfOutsideBrackets(text, "；") + 1);
            if (semicolonIndex != -1) {
                text = text.substring(0, semicolonIndex);
            }
        }
        int tmpLength1 = text.length();

        // 有分号优先用分号，没有分号再找逗号
        if (text.length() > k) {
            semicolonIndex = indexOfOutsideBrackets(text, ";");
            if (semicolonIndex != -1) {
                text = text.substring(0, semicolonIndex);
            } else {
                semicolonIndex = indexOfOutsideBrackets(text, "；");
                if (semicolonIndex != -1) {
                    text = text.substring(0, semicolonIndex);
                }
            }
        }

        int tmpLength2 = text.length();

        // The comma pass cuts before a second comma, trying full-width commas first and then ASCII
        // commas.
        if (tmpLength1 == tmpLength2 || tmpLength1 > k) {
            semicolonIndex = indexOfOutsideBracketsFrom(text, "，", indexOfOutsideBrackets(text, "，") + 1);
            if (semicolonIndex != -1) {
                text = text.substring(0, semicolonIndex);
            } else {
                semicolonIndex = indexOfOutsideBracketsFrom(text, ",", indexOfOutsideBrackets(text, ",") + 1);
                if (semicolonIndex != -1) {
                    text = text.substring(0, semicolonIndex);
                }
            }
        }

        // If the text is still longer than k, it is cut at the first comma outside brackets.
        if (text.length() > k) {
            semicolonIndex = indexOfOutsideBrackets(text, "，");
            if (semicolonIndex != -1) {
                text = text.substring(0, semicolonIndex);
            } else {
                semicolonIndex = indexOfOutsideBrackets(text, ",");
                if (semicolonIndex != -1) {
                    text = text.substring(0, semicolonIndex);
                }
            }
        }

        return text;
    }

    /**
     * Elements come out as decimal strings in array order, the form QuizManager.createSerialNos
     * parses back.
     */
    public static List toStringList(int[] array) {
        List list = new ArrayList();
        for (int i = 0; i < array.length; ++i) {
            list.add(String.valueOf(array[i]));
        }

        return list;
    }

    /**
     * For example, [3, 5, 8] gives "3,5,8", and an empty array gives an empty string.
     */
    public static String joinCsv(int[] array) {
        String strSrc = "";
        for (int i = 0; i < array.length; ++i) {
            if (i == 0) {
                strSrc += String.valueOf(array[i]);
            } else {
                strSrc += "," + String.valueOf(array[i]);
            }
        }

        return strSrc;
    }

    /**
     * Targets the store's details page over https, with an explicit activity class and
     * FLAG_ACTIVITY_NEW_TASK replacing any other flags.
     */
    public static Intent buildStoreIntent(String appPackage) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage);
        Intent installIntent = new Intent(Intent.ACTION_VIEW, uri);
        installIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return installIntent;
    }

    /**
     * A count of zero or less gives an empty string.
     */
    public static String starsText(int count) {
        StringBuffer sb = new StringBuffer();
        while (count-- > 0) {
            sb.append('★');
        }
        return sb.toString();
    }

    /**
     * Matching ignores case, only the first occurrence is coloured, and the span length comes from
     * target, which suits targets whose length does not change when lower-cased.
     */
    public static SpannableString highlightMatch(String source, String target, int color) {
        SpannableString ss = new SpannableString(source);

        String stf = source.toLowerCase();
        String ttf = target.toLowerCase();
        int start = stf.indexOf(ttf);

        if (start != -1) {
            ss.setSpan(new ForegroundColorSpan(color),
                    start,
                    start + target.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * A key that trims to "0" or "1" selects that index in imagePool; any other key returns null.
     */
    public static Drawable getKnownDrawable(Context context, String key) {
        TypedArray icons = context.getResources().obtainTypedArray(R.array.imagePool);
        String confKey = key.trim();
        Drawable drawable = null;
        if ("0" == confKey || "0".equals(confKey))
            drawable = icons.getDrawable(0);
        if ("1" == confKey || "1".equals(confKey))
            drawable = icons.getDrawable(1);
        icons.recycle();
        return drawable;
    }

    /**
     * For example, 17 correct out of 20 is a rate of 85, giving level 1 and scorePool index 0.
     * With total 0, a positive correct count gives Infinity and level 1, while 0 of 0 gives NaN
     * and level 3.
     */
    public static Drawable getScoreDrawable(Context context, int correct, int total) {
        float rate = (float) correct / (float) total * 100;
        int level = 0;  // 1:优秀  2：良好  3 一般
        if (rate >= 85) {
            level = 1;
        } else if (rate >= 60) {
            level = 2;
        } else {
            level = 3;
        }
        TypedArray icons = context.getResources().obtainTypedArray(R.array.scorePool);
        Drawable drawable = null;
        if (level != 0) {
            drawable = icons.getDrawable(level - 1);
        }
        icons.recycle();
        return drawable;
    }

    /**
     * Any part of speech outside the four listed returns 0 instead of a resource id.
     */
    public static int getPosIconRes(Context context, String pos) {
        if ("noun".equals(pos)) {
            return R.drawable.item_nn_icon;
        } else if ("verb".equals(pos)) {
            return R.drawable.item_vb_icon;
        } else if ("adjective".equals(pos)) {
            return R.drawable.item_jj_icon;
        } else if ("adverb".equals(pos)) {
            return R.drawable.item_rb_icon;
        } else {
            return 0;
        }
    }

    /**
     * Anything not listed, including an unknown tag, gets the pronoun label, and a null pos throws
     * NullPointerException at trim.
     */
    public static String getPosLabel(Context context, String pos) {
        if ("noun".equals(pos.trim())) {
            return context.getString(R.string.word_pos_noun);
        } else if ("verb".equals(pos.trim())) {
            return context.getString(R.string.word_pos_verb);
        } else if ("adjective".equals(pos.trim())) {
            return context.getString(R.string.word_pos_adjective);
        } else if ("adverb".equals(pos.trim())) {
            return context.getString(R.string.word_pos_adverb);
        } else if ("preposition".equals(pos.trim())) {
            return context.getString(R.string.word_pos_preposition);
        } else {
            return context.getString(R.string.word_pos_pronoun);
        }
    }

    /**
     * star is 1-based and maps to levelPool index star - 1.
     */
    public static Drawable getLevelDrawable(Context context, int star) {
        TypedArray icons = context.getResources().obtainTypedArray(R.array.levelPool);
        Drawable drawable = icons.getDrawable(star - 1);
        icons.recycle();
        return drawable;
    }

    /**
     * which is 1-based and maps to othersPool index which - 1.
     */
    public static Drawable getOtherDrawable(Context context, int which) {
        TypedArray icons = context.getResources().obtainTypedArray(R.array.othersPool);
        return icons.getDrawable(which - 1);
    }

    /**
     * Ranks other than 1, 2 and 3 return an empty string; the application context is used because
     * no Context is passed in.
     */
    public static String getRankLabel(int rank) {
        String rankKey = "";
        Context ctx = TEApplication.appContext;
        switch (rank) {
            case 1:
                rankKey = ctx.getResources().getString(R.string.rank_enthusiastic);
                break;
            case 2:
                rankKey = ctx.getResources().getString(R.string.rank_excellent);
                break;
            case 3:
                rankKey = ctx.getResources().getString(R.string.rank_wonderful);
                break;
        }
        return rankKey;
    }


    // Index of subString, skipping matches that lie inside the first pair of
    // full-width or ASCII parentheses/brackets.
    public static int indexOfOutsideBrackets(final String inputString, final String subString) {
        return indexOfOutsideBracketsFrom(inputString, subString, 0);
    }

    /**
     * Bracket positions are taken from the first occurrence of each bracket character, and a match
     * lying strictly between an opening and closing pair is skipped. For example, with "a（b；c）；d"
     * and "；", the match at index 3 lies between index 1 and index 5 and is skipped, so 6 is
     * returned.
     */
    public static int indexOfOutsideBracketsFrom(final String inputString, final String subString, int fromIndex) {
        String input = inputString;
        int from = fromIndex;
        int index = input.indexOf(subString, from);

        if (index == -1) return -1;

        int leftEnIndex = input.indexOf("（"),
                rightEnIndex = input.indexOf("）"),
                leftZhIndex = input.indexOf("［"),
                rightZhIndex = input.indexOf("］");
        int leftTeIndex = input.indexOf("("),
                rightTeIndex = input.indexOf(")"),
                leftTaIndex = input.indexOf("["),
                rightTaIndex = input.indexOf("]");

        // Each skip moves from forward by one and searches again, so the loop ends once a match
        // falls outside every pair; a search that finds nothing gives -1, which passes every check
        // and is returned.
        while (true) {
            int tmpIndex = index;  // 保存起来
            if (leftEnIndex < tmpIndex && tmpIndex < rightEnIndex) {  // 只要进去过，就重新赋值index，继续判断，直到跳出循环为止
                index = input.indexOf(subString, ++from);
                continue;
            }
            if (leftTeIndex < tmpIndex && tmpIndex < rightTeIndex) {
                index = input.indexOf(subString, ++from);
                continue;
            }
            if (leftZhIndex < tmpIndex && tmpIndex < rightZhIndex) {
                index = input.indexOf(subString, ++from);
                continue;
            }
            if (leftTaIndex < tmpIndex && tmpIndex < rightTaIndex) {
                index = input.indexOf(subString, ++from);
                continue;
            }
            return index;
        }
    }
}
