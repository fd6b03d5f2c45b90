/*
 * Implemented by the screens that turn a Resource into OnResourceParseCallback calls through
 * parseResource (net.melvinor.ResourceParser).
 */
package com.cyvenor.groot.voice.net;

import androidx.annotation.NonNull;

import com.cyvenor.groot.base.net.Resource;

import net.melvinor.ResourceParser;

public interface IParserSource {

  /** Hands [resource] to [callback] by its status, on the main thread. */
  default <T> void parseResource(Resource<T> resource, @NonNull OnResourceParseCallback<T> callback) {
    ResourceParser.parse(this, resource, callback);
  }
}
