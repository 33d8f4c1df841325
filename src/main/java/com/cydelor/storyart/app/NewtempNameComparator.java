/*
 * Orders story folder names by numeric timestamp, newest first, ignoring a leading newtemp_
 * prefix; for example, newtemp_9 sorts before 5. A name that is not numeric after the prefix
 * throws NumberFormatException.
 */
package com.cydelor.storyart.app;

import java.util.Comparator;

class NewtempNameComparator implements Comparator<String> {
	final MyStoryFragment owner;

	NewtempNameComparator(MyStoryFragment owner) {
		this.owner = owner;
	}

	public int compare(String first, String second) {
		String firstTime = first;
		if(first.startsWith("newtemp_")) {
			firstTime = first.substring(8);
		}

		String secondTime = second;
		if(second.startsWith("newtemp_")) {
			secondTime = second.substring(8);
		}

		long firstValue = Long.parseLong(firstTime);
		// Newest timestamp first
		return Long.compare(Long.parseLong(secondTime), firstValue);
	}
}
