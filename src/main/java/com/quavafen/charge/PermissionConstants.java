/*
 * Groups custom permission name strings under one nested holder class; nothing here grants or
 * checks them.
 */
package com.quavafen.charge;

/**
 * 权限相关的常量定义。
 */
public final class PermissionConstants {

    /**
     * Each string embeds the same package name as AppConfig.APP_PACKAGE_NAME, so renaming the
     * package leaves these strings unchanged unless they are edited too.
     */
    public static final class Permissions {
        // 广播权限
        public static final String BROADCAST_PERMISSION = "com.zensaza.redpacketrob.permission.KW_SDK_BROADCAST";

        // 个推Service权限
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.zensaza.redpacketrob";
        // 消息推送服务权限
        public static final String MESSAGE_PERMISSION = "com.zensaza.redpacketrob.push.permission.MESSAGE";
        // Google推送服务权限
        public static final String C2D_MESSAGE_PERMISSION = "com.zensaza.redpacketrob.permission.C2D_MESSAGE";
        }
}
