/*
 * Listener of an ad presentation (AdPresenter), handed in with the request.
 */
package com.teltenix.ads.api.player;

public interface AdListener {
}
