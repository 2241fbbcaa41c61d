/*
 * Keeps the user id, token and name from one sign-in.
 */
package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb: the account a platform sign-in gave.
 */
public class PlatformDb {
    private final String userId;
    private final String token;
    private final String userName;

    PlatformDb(String userId, String token, String userName) {
        this.userId = userId;
        this.token = token;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
