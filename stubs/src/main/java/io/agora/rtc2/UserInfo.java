// Stand-in for Agora's user info (io.agora.rtc2): a uid and the user account it was joined with.
package io.agora.rtc2;

public class UserInfo {
    public int uid;
    public String userAccount;
}
