/*
 * Posts an empty JSON body to the server-time endpoint, parses the answer as a Long and passes it
 * straight to the caller's callback.
 */
package requester;

import android.content.Context;

import com.quavafen.base.network.NetworkClient;
import com.quavafen.base.network.NetworkResultHelper;

import org.json.JSONObject;

/**
 * Asks the app's server for its time, in milliseconds.
 */
public class NetworkRequester {

    private final Context context;

    public NetworkRequester(Context context) {
        this.context = context;
    }

    public void request(NetworkResultHelper<Long> callback) {
        NetworkClient.post(context, "/api/common/serverTime", new JSONObject(), Long.class, callback);
    }
}
