/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnera.android.util.imageloader;

public class ImageLoader2 {
}
