/*
 * Stand-in for telephoto's zoomable core state (me.saket.telephoto:zoomable-android, not in the
 * dependency list; the listed zoomable 0.7.1 jar is metadata only). It holds no zoom: images show
 * fitted. The listed zoomable-image build needs that core, so its state is stood in here too.
 * Compose code, so it lives here rather than in stubs/.
 */
package me.saket.telephoto.zoomable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ZoomableState

@Composable
fun rememberZoomableState(): ZoomableState = remember { ZoomableState() }

/** The image side of the state; the listed zoomable-image build needs the missing core. */
class ZoomableImageState(val zoomableState: ZoomableState)

@Composable
fun rememberZoomableImageState(zoomableState: ZoomableState = rememberZoomableState()): ZoomableImageState =
    remember(zoomableState) { ZoomableImageState(zoomableState) }
