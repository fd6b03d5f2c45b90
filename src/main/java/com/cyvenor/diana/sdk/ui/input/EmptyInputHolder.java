/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.cyvenor.diana.sdk.ui.input;

public final class EmptyInputHolder {
}
