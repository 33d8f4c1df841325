package com.cydelor.slideplayersdk;

import com.cydelor.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a template's files. The encoded flag is taken, but no decoder for encoded templates is in
 * this tree, so every template is read as plain text.
 */
public final class ResProvider {
    private ResProvider() {
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String decodeString(String path, boolean encoded) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.logError("ResProvider", "read " + path + " failed: " + e);
            return null;
        }
    }

    /**
     * The path a player opens for a resource path.
     */
    public static String getFinalPath(String path) {
        return path;
    }
}
