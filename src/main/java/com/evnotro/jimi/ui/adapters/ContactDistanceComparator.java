/*
 * Orders Contact objects by getDistance(), smallest first, using Float.compareTo, which puts NaN
 * after all other values and treats -0.0 as less than 0.0.
 */
package com.evnotro.jimi.ui.adapters;

import com.evnotro.jimia.models.Contact;

import java.util.Comparator;

final class ContactDistanceComparator implements Comparator {
	
	private DiscoverAdapter adapter;

	ContactDistanceComparator(DiscoverAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		Contact lh = (Contact) lhs;
		Contact rh = (Contact) rhs;
		return Float.valueOf(lh.getDistance()).compareTo(Float.valueOf(rh.getDistance()));
	}

}
