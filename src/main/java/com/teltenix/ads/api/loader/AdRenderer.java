/*
 * Base of the ad SDK's loaders and ad views.
 */
package com.teltenix.ads.api.loader;

public abstract class AdRenderer {
}
