/*
 * Builds one statistics event as a JSON object through chained setters, then reports it under the
 * event name "exit_down" through StatisticsManager. A caller uses create(), sets whichever fields
 * apply and calls send(). The constants are the text values written into fields such as
 * exit_state. A JSONException in a setter is only logged, and that field is left out of the
 * report.
 */
package com.obraren.sceneadsdk.guideDownload;

import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StatisticsManager;

public class GuideEvent {

    public static final String TRIGGER_CHARGE = "充电触发";

    public static final String TRIGGER_WIFI = "WiFi连接";

    public static final String TRIGGER_SCREEN_OFF = "锁屏关闭";

    public static final String TRIGGER_SCENE = "场景触发";

    /**
     * Holds the same text as STATE_APP_EXIT, so a field value set from either constant looks
     * identical in reports.
     */
    public static final String SOURCE_APP_EXIT = "应用退出";

    /**
     * 应用退出
     */
    public static final String STATE_APP_EXIT = "应用退出";

    /**
     * 触发无弹窗安装
     */
    public static final String GUIDE_NO_POPUP_INSTALL = "触发无弹窗安装";

    /**
     * 触发安装弹窗
     */
    public static final String GUIDE_POPUP_INSTALL = "触发安装弹窗";

    /**
     * 安装弹框点击
     */
    public static final String GUIDE_POPUP_CLICK = "安装弹框点击";



    /**
     * 安装成功
     */
    public static final String INSTALL_SUCCESS = "安装成功";


    /**
     * 下载成功
     */
    public static final String DOWNLOAD_SUCCESS = "下载成功";

    /**
     * 应用打开
     */
    public static final String APP_OPEN = "应用打开";

    /**
     * JSONObject.put replaces an existing key, so calling a setter twice keeps only the last
     * value.
     */
    private final JSONObject mEventData;

    private GuideEvent() {
        mEventData = new JSONObject();
    }

    public static GuideEvent create() {
        return new GuideEvent();
    }

    public GuideEvent setGuideEnter(String enter) {
        try {
            mEventData.put("guide_enter", enter);
        } catch (JSONException ex) {
            LogUtils.loge(GuideEvent.class.getSimpleName(), ex);
        }
        return this;
    }

    public GuideEvent setExitState(String state) {
        try {
            mEventData.put("exit_state", state);
        } catch (JSONException ex) {
            LogUtils.loge(GuideEvent.class.getSimpleName(), ex);
        }
        return this;
    }

    public GuideEvent setDownName(String name) {
        try {
            mEventData.put("down_name", name);
        } catch (JSONException ex) {
            LogUtils.loge(GuideEvent.class.getSimpleName(), ex);
        }
        return this;
    }

    /**
     * Stored as a JSON number rather than a string, unlike the other fields.
     */
    public GuideEvent setDownTime(long time) {
        try {
            mEventData.put("down_time", time);
        } catch (JSONException ex) {
            LogUtils.loge(GuideEvent.class.getSimpleName(), ex);
        }
        return this;
    }

    /**
     * Uses the SDK's application context, so the caller needs no Context. Each call reports the
     * current contents, so the same object can be sent again after more setters.
     */
    public void send() {
        StatisticsManager.getInstance(SceneAdSdk.getApplication()).report("exit_down", mEventData);
    }
}
