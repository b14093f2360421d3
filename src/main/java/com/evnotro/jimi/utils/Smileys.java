package com.evnotro.jimi.utils;

import android.content.Context;

public class Smileys {
	
	/**
	 * Drawable ids paired by index with the string array read in getSmileyName and SmileyParser.
	 * Reordering either array breaks the pairing.
	 */
	public final static int[] mSmileIcons = new int[] {
		2130837711, 2130837722, 2130837733, 2130837744, 2130837753, 2130837754,
		2130837755, 2130837756, 2130837757, 2130837712, 2130837713, 2130837714,
		2130837715, 2130837716, 2130837717, 2130837718, 2130837719, 2130837720,
		2130837721, 2130837723, 2130837724, 2130837725, 2130837726, 2130837727,
		2130837728, 2130837729, 2130837730, 2130837731, 2130837732, 2130837734,
		2130837735, 2130837736, 2130837737, 2130837738, 2130837739, 2130837740,
		2130837741, 2130837742, 2130837743, 2130837745, 2130837746, 2130837747,
		2130837748, 2130837749, 2130837750, 2130837751, 2130837752
    };

	public static int getSmileyLength() {
		return mSmileIcons.length;
	}

	/**
	 * Reloads the name array on every call. smileyid must be in 0..getSmileyLength()-1.
	 */
	public static String getSmileyName(Context context, int smileyid) {
		String[] smileyNames = context.getResources().getStringArray(2131034115);
		if (mSmileIcons.length != smileyNames.length) {
			throw new IllegalArgumentException("smile resource dismatch smile text names!");
		}
		
		return smileyNames[smileyid];
	}

	/**
	 * i must be in 0..getSmileyLength()-1.
	 */
	public static int getSmileyResource(int i) {
		return mSmileIcons[i];
	}
	
}
