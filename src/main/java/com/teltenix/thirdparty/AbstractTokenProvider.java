/*
 * Default token provider: it reports itself unavailable and returns a null token.
 */
package com.teltenix.thirdparty;

public abstract class AbstractTokenProvider extends TokenProviderBase {

    public boolean isAvailable() {
        return false;
    }

    public String createToken(String playId, int vastTime) {
        return null;
    }


}
