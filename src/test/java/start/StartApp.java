/*
 * Boots the local AppServer, reads the Application Robolectric built from the manifest, and walks
 * a chain of up to five started activities. Each activity is driven through setup, given up to
 * three seconds of main-looper time, and has its visible texts printed. The next intent always
 * comes from Robolectric's record of activities the app started, so each screen's own
 * startActivity call picks the following screen. System properties can install WeChat with an
 * account, or replace the launcher intent with an ARouter route. The last screen is drawn to a
 * PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.AppConfig;
import com.umeng.socialize.UMShareAPI;
import com.zensaza.redpacketrob.application.RedPacketApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Random;

import server.AppServer;
import support.Wait;

/**
 * Starts the app with Robolectric as its host (README, "Start"): the server stand-in, the
 * Application from the manifest, then the launcher activity and the screens it opens; prints what each shows and
 * writes the last one as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Depth-first walk that appends each non-empty TextView's text as a bracketed line. A view
     * whose own visibility is INVISIBLE or GONE is skipped with its whole subtree, so texts inside
     * a hidden container are left out.
     */
    private static void printTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName() + " started, initializers ready: "
                + RedPacketApplication.isDelegateReady() + ", channel " + AppConfig.getInstance().getChannel());
        // the device has an Android ID, as every real device has
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, String.format("%016x", new Random().nextLong()));
        // Null when the manifest declares no launcher activity; the screen loop then never runs
        // and "No launcher activity." is printed.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -Dwechat=openid[,name]: WeChat is installed and the sign-in stand-in holds that account
        String[] wechat = System.getProperty("wechat", "").split(",");
        // An unset property gives "", which splits into one empty element, so nothing is
        // installed. -Dwechat=abc gives {"abc"}, so abc is also the last argument;
        // -Dwechat=abc,Ann passes Ann instead.
        if (!wechat[0].isEmpty()) {
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = UMShareAPI.WECHAT_PACKAGE;
            // Registers the package with Robolectric's package manager so lookups of WeChat's
            // package name find it installed.
            shadowOf(app.getPackageManager()).installPackage(weChat);
            UMShareAPI.setWeChatAccount(wechat[0], wechat[0], wechat[wechat.length - 1], null);
        }
        // -Droute=/path [-Dstyle=N -Ddelay=ms]: opens that route instead of the launcher
        if (System.getProperty("route") != null) {
            ARouter.getInstance().build(System.getProperty("route")).withSerializable("style", Integer.getInteger("style", 0))
                    .withSerializable("delay", Long.getLong("delay", 0L)).navigation();
            // The started intent is taken from Robolectric's record; when the route matched
            // nothing this is null, which ends in "No launcher activity."
            intent = shadowOf(app).getNextStartedActivity();
        }
        Activity activity = null;
        // At most five screens, so screens that keep starting one another cannot loop forever; the
        // chain also ends once no further activity was started.
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start and resume and makes the window visible, so the decor
            // view has content to print and draw.
            Activity shown = Robolectric.buildActivity(type, intent).setup().get();
            long end = System.currentTimeMillis() + 3000;
            // Gives the screen up to three seconds for server answers and timers, ending early
            // once it finishes. Wait's own ten-second limit is not reached, because this condition
            // is true by three seconds.
            Wait.until(() -> shown.isFinishing() || System.currentTimeMillis() > end);
            // The last screen is kept even if finished, so the screenshot shows whatever was shown
            // last.
            activity = shown;
            StringBuilder texts = new StringBuilder();
            printTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("Screen " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + ":\n" + texts);
            // Takes the next intent the app started since the previous call; null stops the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (activity == null) {
            System.out.println("No launcher activity.");
            return;
        }
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out reports zero size, and createBitmap rejects zero
        // dimensions, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
