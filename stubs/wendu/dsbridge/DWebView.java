package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DSBridge's DWebView, the JS-bridge web view (no served package has it): a web view
 * whose pages call the handler objects registered on it under a namespace. A page's script calls
 * _dsbridge.call("namespace.method", "{json}"), which runs method(JSONObject) of the object
 * registered under that namespace on the main thread.
 */
public class DWebView extends WebView {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace, object);
    }

    @JavascriptInterface
    public void call(String method, String arg) {
        main.post(() -> {
            int dot = method.lastIndexOf('.');
            Object object = objects.get(dot < 0 ? "" : method.substring(0, dot));
            try {
                if (object == null) {
                    throw new NoSuchMethodException(method);
                }
                object.getClass().getMethod(method.substring(dot + 1), JSONObject.class).invoke(object, new JSONObject(arg));
            } catch (ReflectiveOperationException | JSONException e) {
                Log.e("DWebView", "call " + method + " failed", e);
            }
        });
    }
}
