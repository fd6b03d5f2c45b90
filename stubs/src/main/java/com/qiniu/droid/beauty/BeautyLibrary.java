/*
 * Stand-in for Qiniu's face-beauty SDK: BeautyLibrary (com.qiniu.droid.beauty): tells whether the face-beauty library loaded (it is not shipped, so never).
 */
package com.qiniu.droid.beauty;

public class BeautyLibrary {
    public static boolean available = false;
}
