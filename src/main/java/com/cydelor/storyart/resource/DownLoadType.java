package com.cydelor.storyart.resource;

/**
 * What a download is: a 7z archive that is extracted into its target folder after the download,
 * or a plain file that is moved there as it is.
 */
public enum DownLoadType {
    _7Z,
    FILE
}
