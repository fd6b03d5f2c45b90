/*
 * Stand-in for the one-tap carrier login SDK's result: the masked number and the carrier's
 * agreement for preLogin, the operator credentials for login.
 */
package com.mitevel;

public class LoginResult {
    private String securityPhone;
    private String slogan;
    private String privacyName;
    private String privacyUrl;
    private String operator;
    private String opToken;
    private String token;

    public LoginResult(String securityPhone, String slogan, String privacyName, String privacyUrl,
                       String operator, String opToken, String token) {
        this.securityPhone = securityPhone;
        this.slogan = slogan;
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
        this.operator = operator;
        this.opToken = opToken;
        this.token = token;
    }

    public String getSecurityPhone() { return securityPhone; }

    public String getSlogan() { return slogan; }

    public String getPrivacyName() { return privacyName; }

    public String getPrivacyUrl() { return privacyUrl; }

    public String getOperator() { return operator; }

    public String getOpToken() { return opToken; }

    public String getToken() { return token; }
}
