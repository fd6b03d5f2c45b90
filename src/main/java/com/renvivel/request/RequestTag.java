/*
 * Tag a loader gives its network requests so that NetClient.cancel can drop them together.
 */
package com.renvivel.request;

public class RequestTag {
}
