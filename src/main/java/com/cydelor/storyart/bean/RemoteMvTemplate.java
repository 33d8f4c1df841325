package com.cydelor.storyart.bean;

/**
 * A template built from the server's resource list (see MvSortUtil); adds nothing to MvTemplate.
 */
public class RemoteMvTemplate extends MvTemplate {
}
