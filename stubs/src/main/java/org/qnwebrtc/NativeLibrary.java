/*
 * Stand-in for Qiniu WebRTC's NativeLibrary (org.qnwebrtc): loads the SDK's native library; nothing loads here (standin.qnrtc.NativeRtc answers the native calls), so it only records the name.
 */
package org.qnwebrtc;

public class NativeLibrary {
    public interface Loader {
        boolean load(String name);
    }

    public static class DefaultLoader implements Loader {
        @Override
        public boolean load(String name) {
            return true;
        }
    }

    private static volatile String libraryName;

    public static void initialize(Loader loader, String name) {
        if (libraryName == null && loader.load(name)) {
            libraryName = name;
        }
    }

    public static boolean isLoaded() {
        return libraryName != null;
    }
}
