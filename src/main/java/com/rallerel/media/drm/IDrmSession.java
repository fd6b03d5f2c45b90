/*
 * A DRM session of one play: the engine binds it to the core, and the reports read its type and details.
 */
package com.rallerel.media.drm;

import com.rallerel.media.player.MgtvPlayerCore;

public interface IDrmSession {
    /** The settings the session was opened with; drmType "4" and "5" are the hardware-backed kinds. */
    class SessionConfig {
        public String drmType;
    }

    void bind(MgtvPlayerCore core);

    SessionConfig getSessionConfig();

    String getDrmt();

    String getDrmdi();
}
