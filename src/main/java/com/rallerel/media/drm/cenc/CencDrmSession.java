/*
 * A CENC (MediaDrm) session: bound to a core, it provisions from the PSSH data the engine finds in the stream.
 */
package com.rallerel.media.drm.cenc;

import com.rallerel.media.drm.IDrmSession;
import com.rallerel.media.drm.utils.CencDrmTools;
import com.rallerel.media.player.MgtvPlayerCore;

import java.util.Map;
import java.util.UUID;

public class CencDrmSession implements IDrmSession {
    private final SessionConfig config;
    private MgtvPlayerCore core;
    private Map<UUID, CencDrmTools.PSSH> pssh;

    public CencDrmSession(SessionConfig config) {
        this.config = config;
    }

    @Override
    public void bind(MgtvPlayerCore core) {
        this.core = core;
    }

    @Override
    public SessionConfig getSessionConfig() {
        return config;
    }

    @Override
    public String getDrmt() {
        return config == null ? null : config.drmType;
    }

    @Override
    public String getDrmdi() {
        return pssh == null ? "" : String.valueOf(pssh.size());
    }

    /** Keeps the stream's PSSH data; the licence request that follows is the DRM server's part. */
    public void realProvision(Map<UUID, CencDrmTools.PSSH> pssh) {
        this.pssh = pssh;
    }
}
