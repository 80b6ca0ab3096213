/*
 * The group table is flattened into one list of checks in table order, each tagged with its
 * group's index and name. Row i becomes group i: column 0 is the row's name and each later column
 * is one check. So three rows of four give nine items, with groups 0,0,0,1,1,1,2,2,2.
 */
package com.zensaza.wifi.detect;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks of the Wi-Fi safety check, group by group.
 */
public class DetectItemsProvider {

    /** Each row: the group's name, then its checks. */
    private static final String[][] GROUPS = {
            {"正在检测网络连接", "WiFi连接状态", "网络可用性", "IP地址分配"},
            {"正在检测加密安全", "WiFi加密方式", "WiFi密码强度", "钓鱼WiFi识别"},
            {"正在检测网络攻击", "DNS劫持", "ARP攻击", "SSL证书安全"},
    };

    public static List<DetectItem> provide() {
        List<DetectItem> items = new ArrayList<>();
        for (int group = 0; group < GROUPS.length; group++) {
            for (int i = 1; i < GROUPS[group].length; i++) {
                items.add(new DetectItem(group, GROUPS[group][0], GROUPS[group][i]));
            }
        }
        return items;
    }

    public static class DetectItem {
        public final int group;
        public final String groupName;
        public final String name;

        DetectItem(int group, String groupName, String name) {
            this.group = group;
            this.groupName = groupName;
            this.name = name;
        }
    }
}
