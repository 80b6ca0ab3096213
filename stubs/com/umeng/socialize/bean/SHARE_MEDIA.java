package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platforms (a sign-in service, not rebuilt).
 */
public enum SHARE_MEDIA {
    WEIXIN
}
