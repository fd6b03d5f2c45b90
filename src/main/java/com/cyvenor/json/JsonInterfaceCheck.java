/*
 * An empty class with no fields or methods.
 */
package com.cyvenor.json;

public class JsonInterfaceCheck {
}
