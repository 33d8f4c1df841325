package com.cydelor.storyart.media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IoUtils {

    /**
     * Every file under dir, at any depth, whose name ends in suffix; empty when dir is missing.
     */
    public static File[] listFiles(File dir, String suffix) {
        List<File> found = new ArrayList<>();
        collect(dir, suffix, found);
        return found.toArray(new File[0]);
    }

    private static void collect(File dir, String suffix, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, suffix, found);
            } else if (child.getName().endsWith(suffix)) {
                found.add(child);
            }
        }
    }
}
