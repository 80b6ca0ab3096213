/*
 * Tests VideoEcpmHelper.playVideoAndGetEcpm. It plays a video for ad position "50000" and answers
 * the hosting SceneWebFragment's WebView by loading a javascript:onNotifyWebMessage call with
 * "AppReturnEcpm" and a JSON result. Each test starts AppServer and configures AdWorker outcomes,
 * which tearDown resets. play() parses the loaded script back into its two arguments. The codes
 * checked are 0 for success, 1 when the server is unreachable, 2 for no fill and 3 for a show
 * failure.
 */
package com.quavafen.web.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.web.SceneWebFragment;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.zensaza.main.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.LongStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import server.AppServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class VideoEcpmHelperTest {

    private static final String AD = "50000";

    private FragmentActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        Utils.init(RuntimeEnvironment.getApplication()); // what utilcode's provider does on a device
        // Triggered behaviours accumulate in a static list, so clearing it keeps earlier tests'
        // entries out of the counting test.
        SceneAdSdk.getTriggeredBehaviors().clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SceneWebFragment web = SceneWebFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();
        // The fragment's root view is the WebView, and shadowOf(page) records the last URL loaded
        // into it.
        page = (WebView) web.getView();
    }

    @After
    public void tearDown() {
        AppServer.stop();
        AdWorker.resetOutcomes();
    }

    /** Plays the video and returns the page's AppReturnEcpm message. */
    private JSONObject play() throws Exception {
        // Resetting the last loaded URL first keeps the wait below from matching the previous
        // play's answer.
        page.loadUrl("about:blank");
        VideoEcpmHelper.playVideoAndGetEcpm(AD, activity);
        String prefix = "javascript:onNotifyWebMessage(";
        Wait.until(() -> shadowOf(page).getLastLoadedUrl().startsWith(prefix));
        String script = shadowOf(page).getLastLoadedUrl();
        // Strips the prefix and the closing parenthesis, then wraps the rest in brackets so JSON
        // parses the call's two arguments; the second is itself a JSON string.
        JSONArray args = new JSONArray("[" + script.substring(prefix.length(), script.length() - 1) + "]");
        assertEquals("AppReturnEcpm", args.getString(0));
        return new JSONObject(args.getString(1));
    }

    private static String hmac(String text) throws Exception {
        // Recomputes signE: HMAC-SHA256 keyed with the helper's sign secret, over the sign app id
        // followed by the JSON text, rendered as uppercase two-digit hex per byte.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(VideoEcpmHelper.getSignSecret().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((VideoEcpmHelper.getSignAppId() + text).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void aPlayedVideoAnswersThePageWithItsEcpmSignedWithTheServerTime() throws Exception {
        long before = System.currentTimeMillis();
        JSONObject answer = play();
        long after = System.currentTimeMillis();
        assertEquals(0, answer.getInt("code"));
        assertEquals(10.0, answer.getDouble("ecpm"), 0);
        String signE = answer.getString("signE");
        // The timestamp inside the signed text is not returned, so every millisecond between
        // before and after is tried. A match also pins the signed text's field order and values.
        assertTrue(LongStream.rangeClosed(before, after).anyMatch(time -> {
            try {
                return signE.equals(hmac("{\"adId\":\"" + AD + "\",\"sourceId\":\"standin\",\"ecpm\":10.0,\"timestamp\":" + time + ",\"isEcpmSuccess\":true}"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // A tip toast is shown during the play and then cancelled.
        assertEquals(activity.getString(R.string.tip_video_ecpm), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void loadShowAndTimeFailuresAnswerWithTheirCodes() throws Exception {
        AdWorker.setOutcome(AD, AdWorker.Outcome.NO_FILL);
        assertEquals(2, play().getInt("code"));
        AdWorker.setOutcome(AD, AdWorker.Outcome.SHOW_FAIL);
        JSONObject showFailed = play();
        assertEquals(3, showFailed.getInt("code"));
        assertEquals("广告播放失败", showFailed.getString("error_message"));
        AdWorker.setOutcome(AD, AdWorker.Outcome.FILL);
        // With the server stopped the request fails, giving code 1 even though the ad fills.
        AppServer.stop();
        JSONObject timeFailed = play();
        assertEquals(1, timeFailed.getInt("code"));
        assertEquals("请求网络接口失败", timeFailed.getString("error_message"));
    }

    @Test
    public void finishesAndClicksAreCountedAcrossPlaysForTheirBehaviours() throws Exception {
        AdWorker.setOutcome(AD, AdWorker.Outcome.CLICK);
        // Four plays with clicks record one "1015:1" and then "1014" counting up 1, 2, 3, so the
        // counters persist across plays.
        for (int i = 0; i < 4; i++) {
            play();
        }
        assertEquals(Arrays.asList("1015:1", "1014:1", "1014:2", "1014:3"), SceneAdSdk.getTriggeredBehaviors());
    }
}
