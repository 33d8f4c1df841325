package com.cydelor.storyart.resource;

/**
 * Result of a TemplateDownloadResourceTask, called on the main thread.
 */
public interface ResourceDownloadListener {

    void onDownloadSucceed(String url, int position, int resourceID, int resourceType);

    void onDownloadFailed(String message);
}
