/*
 * Holds a login result: a new-user flag, a token and an optional invite-check reply with a code, a
 * coin count and a message. Both classes are plain property holders with getters and setters, and
 * @Keep stops R8 or ProGuard from removing or renaming them.
 */
package com.zensaza.login.bean;

import androidx.annotation.Keep;

@Keep
public class LoginResultBean {

    /**
     * 是否为新用户
     */
    private int isNewUser;

    private String token;

    /**
     * Stays null unless setCheckInviteResponse is called, since neither constructor sets it, so
     * readers must check it first.
     */
    private CheckInviteResponse checkInviteResponse;

    /**
     * Lets an instance be created empty and filled through the setters; the two-argument
     * constructor below sets only the flag and the token.
     */
    public LoginResultBean() {

    }

    public CheckInviteResponse getCheckInviteResponse() {
        return checkInviteResponse;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public String getToken() {
        return token;
    }

    public void setCheckInviteResponse(CheckInviteResponse checkInviteResponse) {
        this.checkInviteResponse = checkInviteResponse;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginResultBean(int isNewUser, String token) {
        this.isNewUser = isNewUser;
        this.token = token;
    }

    /**
     * 检测邀请码信息
     */
    @Keep
    public static class CheckInviteResponse {

        private int code;
        private int coin;
        private String msg;

        public int getCode() {
            return code;
        }

        public int getCoin() {
            return coin;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

}
