/*
 * Marker for the classes that JsonUtil converts to and from JSON; Serializable so the beans can
 * also travel in intents and task caches.
 */
package com.cyvenor.json;

import java.io.Serializable;

public interface JsonInterface extends Serializable {
}
