package com.evnotro.jimi.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.evnotro.jimi.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton. getInstance returns null until init has run, and each init replaces the instance.
 */
public class SmileyParser {

    private static SmileyParser instance;

    private final Context context;
    private final String [] smileyTexts;
    private final Pattern smileyPattern;
    private final HashMap smileyMap;

    /**
     * smileyTexts must be loaded first, because buildSmileyMap and buildSmileyPattern both read
     * it.
     */
    private SmileyParser(Context context) {
        this.context = context;
        smileyTexts = context.getResources().getStringArray(
                R.array.smiley_name);
        smileyMap = buildSmileyMap();
        smileyPattern = buildSmileyPattern();
    }

    public static void init(Context context) {
        instance = new SmileyParser(context);
    }

    public static SmileyParser getInstance() {
        return instance;
    }

    private HashMap buildSmileyMap() {
        // Texts and icons are paired by index, so both arrays must list the smileys in the same
        // order and number.
        if (Smileys.mSmileIcons.length != smileyTexts.length) {
            throw new IllegalStateException("Smiley resource ID/TEXT mismatch");
        }

        HashMap map = new HashMap(smileyTexts.length);
        for (int i = 0; i < smileyTexts.length; i++) {
        	// If a text appears twice, the icon of its last occurrence wins.
        	map.put(smileyTexts[i], Integer.valueOf(Smileys.mSmileIcons[i]));
        }
        
        return map;
    }

    private Pattern buildSmileyPattern() {
        StringBuilder patternString = new StringBuilder();
        
        // Build a regex that looks like (:-)|:-(|...), but escaping the smilies
        // properly so they will be interpreted literally by the regex matcher.
        patternString.append('(');
        // Alternation tries texts in array order at each position. A smiley that is a prefix of a
        // later one matches first and hides the longer one.
        for (String s : smileyTexts) {
            // Pattern.quote keeps characters such as ( and ) in smiley text literal.
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Replace the extra '|' with a ')'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    /**
     * Adds ImageSpans to a CharSequence that replace textual emoticons such
     * as :-) with a graphical version.
     * 
     * @param text A CharSequence possibly containing emoticons
     * @return A CharSequence annotated with ImageSpans covering any
     *         recognized emoticons.
     */
    public CharSequence addSmileSpans(CharSequence text) {
    	// Null or empty input returns an empty String, not the original object.
    	if (TextUtils.isEmpty(text)) {
    		return "";
    	}
    	
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = smileyPattern.matcher(text);
        while (matcher.find()) {
        	
            // Every match is a key of smileyMap because the pattern comes from the same texts, so
            // this lookup is never null.
            int resId = ((Integer) smileyMap.get(matcher.group())).intValue();
            
            // Exclusive at both ends, so text inserted next to a smiley is not pulled into the
            // image span.
            builder.setSpan(new ImageSpan(context, resId),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
