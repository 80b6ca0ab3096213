/*
 * Carries the account list, WeChat nickname and openid from the caller to SelectDeviceActivity. It
 * is Serializable so start can put it in the Intent as one extra, which also needs each list
 * element to be serializable at runtime; the fields are set once in the constructor and only read
 * afterwards.
 */
package com.zensaza.login;

import androidx.annotation.Keep;

import com.zensaza.account.CheckManyUserDto;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class SelectDeviceBean implements Serializable {
    private ArrayList<CheckManyUserDto.UserMessageDtos> list;
    private String wxNickName;
    private String wxOpenid;

    public SelectDeviceBean(
            ArrayList<CheckManyUserDto.UserMessageDtos> deviceList,
            String wxNickName, String wxOpenid
    ) {
        this.list = deviceList;
        this.wxNickName = wxNickName;
        this.wxOpenid = wxOpenid;
    }

    public ArrayList<CheckManyUserDto.UserMessageDtos> getList() {
        return list;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }
}
