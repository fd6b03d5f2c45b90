/*
 * Wraps a temporary STS key id, secret and security token into the OSS SDK's credential provider,
 * which upload clients use to sign requests.
 */
package com.cyvenor.im.sdk.oss;

import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

public class OssConfig {
    public static OSSStsTokenCredentialProvider newCustomSignerCredentialProvider(String accessKeyId, String secretKeyId, String securityToken){
        return new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken);
    }
}
