/*
 * Type argument of a response task whose answer carries no data.
 */
package com.renvivel.netlib.json;

public abstract class JsonVoid implements JsonBean {
}
