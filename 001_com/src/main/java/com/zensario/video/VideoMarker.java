/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.zensario.video;

public final class VideoMarker {

}
