/*
 * Plain holder for the scheme, host, raw query and decoded query parameters that
 * MgtvAuthUtils.parseJumpAction fills.
 */
package com.cyvenor.open.sdk.utils;

import java.util.HashMap;

public class JumpAction {
    public String scheme;
    public String host;
    public String query;
    public HashMap<String, String> queryParams = new HashMap<>();
}
