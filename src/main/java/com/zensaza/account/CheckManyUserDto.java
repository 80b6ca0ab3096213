/*
 * Holds the answer to a check for multiple user accounts: an int flag plus a list with one entry
 * for each account. Each entry carries a coin count, coupon money, a mobile name, a remaining
 * balance and a token. @Keep keeps the class and field names through shrinking. The entries
 * implement Serializable, so they can go through Java serialization on their own.
 */
package com.zensaza.account;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class CheckManyUserDto {

    private int isManyUser;
    /**
     * This stays null until it is set. The getter and setter hand over the same list instance.
     */
    private ArrayList<UserMessageDtos> userMessageDtos;

    @Keep
    public static class UserMessageDtos implements Serializable {
        private int coin;
        private int couponMoney;
        private String mobileName;
        private double remain;
        /**
         * The token is a separate string for each account entry.
         */
        private String token;

        public int getCoin() {
            return this.coin;
        }

        public int getCouponMoney() {
            return this.couponMoney;
        }

        public String getMobileName() {
            return this.mobileName;
        }

        public double getRemain() {
            return this.remain;
        }

        public String getToken() {
            return this.token;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setCouponMoney(int couponMoney) {
            this.couponMoney = couponMoney;
        }

        public void setMobileName(String mobileName) {
            this.mobileName = mobileName;
        }

        public void setRemain(double remain) {
            this.remain = remain;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public int getIsManyUser() {
        return this.isManyUser;
    }

    public ArrayList<UserMessageDtos> getUserMessageDtos() {
        return this.userMessageDtos;
    }

    public void setIsManyUser(int isManyUser) {
        this.isManyUser = isManyUser;
    }

    public void setUserMessageDtos(ArrayList<UserMessageDtos> userMessageDtos) {
        this.userMessageDtos = userMessageDtos;
    }
}
