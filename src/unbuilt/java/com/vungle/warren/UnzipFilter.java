/*
 * Decides, one name at a time, whether a zip entry is kept. a() returns false for a path equal to
 * any element of excludedPaths or lying under one, and true for every other path.
 */
package com.vungle.warren;

import com.vungle.warren.utility.UnzipUtility;

import java.io.File;
import java.util.List;

class UnzipFilter implements UnzipUtility.a_2 {

    final o manager;
    /**
     * This raw List is cast to List<String> in a(), so a non-String element would throw
     * ClassCastException there.
     */
    final List excludedPaths;

    /*
        This class checks that only zipEntries inside the excluded list
        should be skipped.
     */
    UnzipFilter(o manager, List excludedPaths) {
        this.manager = manager;
        this.excludedPaths = excludedPaths;
    }

    @Override
    public boolean a(String name) {
        File destination = new File(name);
        // With an empty list the loop does nothing and every name returns true.
        for (String excludedPath : (List<String>) excludedPaths) {
            File excludedFile = new File(excludedPath);
            if (excludedFile.equals(destination)) {
                return false;
            } else {
                // The separator is appended so a sibling such as a/bc does not count as under a/b,
                // while a/b/c does. The comparison is on path text, so a relative and an absolute
                // form of the same file do not match.
                if (destination.getPath().startsWith(excludedFile.getPath() + File.separator)) {
                    return false;
                }
            }
        }
        return true;
    }
}
