/*
 * Nests an empty Builder inside a request class; neither holds any state or behaviour.
 */
package com.cyvenor.diana.sdk.loader;

public class FrameworkPatchManager {

    public static class MiniFrameworkInfoRequest {

        public static class Builder {
        }
    }
}
