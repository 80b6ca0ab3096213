package channel;

import android.content.Context;
import android.text.TextUtils;

import com.quavafen.base.R;

/**
 * The app's channel: the test override written by the debug screens, else the packaged default.
 */
public class ChannelUtils {

    public static final String TEST_INFO_PREFS = "test_info";
    public static final String KEY_CHANNEL = "channel";

    public static String getChannel(Context context) {
        String channel = context.getSharedPreferences(TEST_INFO_PREFS, Context.MODE_PRIVATE).getString(KEY_CHANNEL, null);
        return TextUtils.isEmpty(channel) ? getDefaultChannel(context) : channel;
    }

    public static String getDefaultChannel(Context context) {
        return context.getString(R.string.default_channel);
    }
}
