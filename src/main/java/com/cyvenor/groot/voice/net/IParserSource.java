/*
 * Marker interface with no methods; implementing it adds a type and no required behavior.
 */
package com.cyvenor.groot.voice.net;

public interface IParserSource {
}
