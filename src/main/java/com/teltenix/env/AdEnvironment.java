/*
 * The environment whose tracking URLs an ad carries besides its plain ones: the ad platform's own
 * monitoring, marked sdk="mg" in the VAST answer.
 */
package com.teltenix.env;

public class AdEnvironment {

    public static String current() {
        return "mg";
    }
}
