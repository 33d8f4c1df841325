/*
 * Declares CropMarker as an interface with no members.
 */
package com.cydelor.storyart.app.mv.videocrop;

public interface CropMarker {
}
