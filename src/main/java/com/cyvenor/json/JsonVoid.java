/*
 * Result type of requests whose body carries nothing the caller reads.
 */
package com.cyvenor.json;

public class JsonVoid implements JsonInterface {
}
