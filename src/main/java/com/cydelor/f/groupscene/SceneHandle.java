package com.cydelor.f.groupscene;

/**
 * Handed on to the native player as it is.
 */
public class SceneHandle {
}
