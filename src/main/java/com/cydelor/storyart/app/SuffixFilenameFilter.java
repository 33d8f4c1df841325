/*
 * Accepts file names ending in the given suffix, case-sensitively: with ".zip", "a.zip" passes and
 * "a.ZIP" does not.
 */
package com.cydelor.storyart.app;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilenameFilter implements FilenameFilter {
    final String suffix;

    SuffixFilenameFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String filename) {
        boolean result = filename.endsWith(suffix);
        return result;
    }
}
