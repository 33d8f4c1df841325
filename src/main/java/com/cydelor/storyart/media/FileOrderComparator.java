/*
 * Puts directories before plain files, then orders by case-sensitive name; for example directory
 * "b" sorts before file "a".
 */
package com.cydelor.storyart.media;

import java.io.File;
import java.util.Comparator;

final class FileOrderComparator implements Comparator<File> {
	@Override
	public int compare(File file1, File file2) {
		if(file1.isDirectory() && file2.isFile()) return -1;
		if(file1.isFile() && file2.isDirectory()) return 1;
		return file1.getName().compareTo(file2.getName());
	}
}
