/*
 * CENC DRM helpers: the protection system header (PSSH) data of a stream.
 */
package com.rallerel.media.drm.utils;

import java.util.UUID;

public class CencDrmTools {
    /** One PSSH box: the DRM system it is for and its data. */
    public static class PSSH {
        public UUID systemId;
        public byte[] data;
    }
}
