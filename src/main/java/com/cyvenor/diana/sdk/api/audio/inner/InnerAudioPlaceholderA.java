/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.cyvenor.diana.sdk.api.audio.inner;

public final class InnerAudioPlaceholderA {
}
