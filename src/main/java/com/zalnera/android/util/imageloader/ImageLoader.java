/*
 * Marked deprecated and declares no members, so it has no behavior.
 */
package com.zalnera.android.util.imageloader;

@Deprecated
public class ImageLoader {
}
