/*
 * Empty common supertype for token providers such as AbstractTokenProvider.
 */
package com.teltenix.thirdparty;

public abstract class TokenProviderBase {

}
