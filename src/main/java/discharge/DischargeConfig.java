package discharge;

import androidx.annotation.Keep;

/**
 * WiFi-放电配置, stored as JSON by WiFiDischargeManagement.
 */
@Keep
public class DischargeConfig {
}
