/*
 * A P2P download task that serves a source through a local proxy address.
 */
package com.rallerel.media.p2p;

public interface IP2pTask {
}
