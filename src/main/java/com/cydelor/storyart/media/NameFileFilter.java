package com.cydelor.storyart.media;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts every directory, so a walk can descend, and any file whose name contains the keyword,
 * ignoring case.
 */
final class NameFileFilter implements FileFilter {
	final String keyword;

	NameFileFilter(String keyword) {
		this.keyword = keyword;
	}
	
	@Override
	public boolean accept(File pathname) {
		
		// Each visited entry is counted in FileUtils as a side effect.
		if(pathname.isFile()) FileUtils.fileCount ++;
		else FileUtils.dirCount ++;
		
		return pathname.isDirectory() || (pathname.isFile() && pathname.getName().toLowerCase().contains(keyword.toLowerCase()));
	}
}
