package unnamed;

import com.quavafen.charge.AppConfig;

/**
 * Settings of the business SDKs.
 */
public class BusinessHelper {

    public static String wechatAppId = AppConfig.WECHAT_APP_ID;

    public static String wechatAppSecret = AppConfig.WECHAT_APP_SECRET;
}
