/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.zalnera.android.ad;

public class AdConstant {
}
