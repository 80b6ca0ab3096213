package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: showing a text replaces the one shown, cancel hides it.
 */
public class ToastHelper {

    private static ToastHelper instance;

    private final Context context;

    private Toast toast;

    private ToastHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ToastHelper(context);
        }
        return instance;
    }

    public void show(String text) {
        cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
