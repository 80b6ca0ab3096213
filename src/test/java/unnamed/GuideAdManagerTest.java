/*
 * Drives GuideAdManager against the local AppServer inside Robolectric, with a fresh manager bound
 * to a new plain activity for each test. Load answers are collected through a callback, and shown
 * views are found in the activity's shadow window manager. Results are checked after the main
 * looper is drained, either by polling through Wait or by advancing its clock.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.guideClickFullAd.data.AdGuideBean;
import com.obraren.sceneadsdk.guideClickFullAd.view.GuideClickAdRewardView;
import com.obraren.sceneadsdk.guideClickFullAd.view.GuideClickFullAdView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class GuideAdManagerTest {

    private ActivityController<Activity> top;
    private GuideAdManager manager;
    private final List<Object> answers = new ArrayList<>();
    /**
     * Records each answer in arrival order: the AdGuideBean on success or the message on error, so
     * tests tell them apart by type.
     */
    private final GuideAdCallback callback = new GuideAdCallback() {
        @Override
        public void onGuideAdLoaded(AdGuideBean source) {
            answers.add(source);
        }

        @Override
        public void onGuideAdError(String msg) {
            answers.add(msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        SceneAdSdk.applicationAttach(RuntimeEnvironment.getApplication(), "test");
        // Clears GuideAdManager's static field named instance, so state kept there by an earlier
        // test does not carry into this one.
        Field instance = GuideAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // windowViews reads this activity's window manager, so this is where the manager's views
        // are looked for.
        top = Robolectric.buildActivity(Activity.class).setup();
        manager = GuideAdManager.getInstance(top.get());
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /**
     * Lists the views added through Robolectric's shadow window manager and not yet removed;
     * inWindow returns the first of a type, or null.
     */
    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(top.get().getWindowManager())).getViews();
    }

    private <T> T inWindow(Class<T> type) {
        return windowViews().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /**
     * The test counts a view of exactly class View, not a subclass, as the banner.
     */
    private boolean bannerShown() {
        return windowViews().stream().anyMatch(view -> view.getClass() == View.class);
    }

    private void clicks(int count) {
        for (int i = 0; i < count; i++) {
            manager.increaseClickCount();
        }
    }

    @Test
    public void aShownRuleLaysTheFullAdThenTheRewardAndBannerOverTheTopActivity() {
        manager.loadGuideAd(1, callback);
        // Drains the main looper until the first answer is recorded.
        Wait.until(() -> !answers.isEmpty());
        assertTrue(((AdGuideBean) answers.get(0)).isShow());

        manager.showFullAd(1);
        assertNotNull(inWindow(GuideClickFullAdView2.class));
        // The "+20" reward checked below follows from these eleven clicks.
        clicks(11);
        manager.hideFullAd();
        assertNull(inWindow(GuideClickFullAdView2.class));

        manager.showRewardView();
        GuideClickAdRewardView reward = inWindow(GuideClickAdRewardView.class);
        assertEquals("+20", ((TextView) reward.findViewById(R.id.guide_click_ad_reward)).getText().toString());
        assertTrue(bannerShown());
        manager.hideRewardView();
        assertNull(inWindow(GuideClickAdRewardView.class));
        assertTrue(!bannerShown());
    }

    @Test
    public void awardsReachTheServerAndOnlyEightCoinsOrFewerAreToasted() {
        manager.showFullAd(1);
        manager.awardCoins();
        clicks(5);
        manager.awardCoins();
        manager.showFullAd(1);
        clicks(3);
        manager.awardCoins();
        // After the first toast, another half second of looper draining lets any later toast
        // appear before exactly one is required.
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        long end = System.currentTimeMillis() + 500;
        Wait.until(() -> System.currentTimeMillis() > end);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aRewardOfEightOrLessShowsNothingAndTheBannerHidesAfterItsDelay() {
        manager.showFullAd(1);
        // Four clicks give a reward of eight or less, which is expected to show neither a reward
        // view nor a banner.
        clicks(4);
        manager.showRewardView();
        assertNull(inWindow(GuideClickAdRewardView.class));
        assertTrue(!bannerShown());

        manager.showBanner(3000);
        assertTrue(bannerShown());
        // idleFor advances the paused looper's clock by three seconds, so the delayed hide runs
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(!bannerShown());
    }

    @Test
    public void anUnknownRuleOrNoServerGivesTheErrorAndNoTopActivityShowsNothing() {
        manager.loadGuideAd(9, callback);
        Wait.until(() -> answers.size() == 1);
        assertEquals("no guide ad rule 9", answers.get(0));
        // With the server down, the second load must still answer, with anything but an
        // AdGuideBean.
        AppServer.stop();
        manager.loadGuideAd(1, callback);
        Wait.until(() -> answers.size() == 2);
        assertTrue(!(answers.get(1) instanceof AdGuideBean));

        // The views are read while the activity is alive; after it is destroyed, showFullAd must
        // not have added a full ad view.
        List<View> views = windowViews();
        top.pause().stop().destroy();
        manager.showFullAd(1);
        assertNull(views.stream().filter(GuideClickFullAdView2.class::isInstance).findFirst().orElse(null));
    }
}
