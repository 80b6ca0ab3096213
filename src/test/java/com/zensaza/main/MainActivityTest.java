/*
 * Robolectric tests for MainActivity, run against a local AppServer that is started and stopped
 * around each test, with the "main_tabs" shared preferences seeded to act as the cached tab list.
 * The two helpers reach through the ViewPager's FragmentStatePagerAdapter to a tab fragment, then
 * to its child fragment in fl_fragment, and read that WebView's last loaded URL from its shadow.
 * The tests check three cases: server tabs replacing the cached ones, the no-network view when
 * there is neither a server nor a cache, and cached tabs staying put when the server fails.
 */
package com.zensaza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zensaza.main.view.MainTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import server.AppServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starting the server before each test gives the activity's tab request an answer; the two
        // failure tests stop it again before building the activity.
        AppServer.start();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /**
     * Gets the tab fragment for a page index through the adapter's getItem and returns the view of
     * its child in fl_fragment, or null when that child does not exist.
     */
    private static WebView webPage(MainActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.main_fragment_container);
        Fragment tab = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
        Fragment web = tab.getChildFragmentManager().findFragmentById(R.id.fl_fragment);
        return web == null ? null : (WebView) web.getView();
    }

    /**
     * Null here means the page has no web fragment, which lets a test tell a tab that has not
     * loaded apart from one that has.
     */
    private static String loadedUrl(MainActivity activity, int page) {
        WebView web = webPage(activity, page);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void tabsFromTheServerReplaceTheCachedOnesTheNavigationsTabIsSelectedAndBackGoesToTheWebPageFirst() {
        // A single cached tab with id 7 is seeded, so the wait for exactly three pages below
        // proves the server's list replaced it rather than adding to it.
        RuntimeEnvironment.getApplication().getSharedPreferences("main_tabs", Context.MODE_PRIVATE).edit()
                .putString("tabs", "[{\"id\":7,\"title\":\"缓存\",\"url\":\"http://localhost/cached\"}]").commit();
        // The test expects tabId 4 to select pager index 2.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabId", 4)).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.main_fragment_container);
        // Tabs arrive asynchronously from the server, so the count is polled instead of read
        // straight after setup.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(2, pager.getCurrentItem());

        MainTabView tabs = activity.findViewById(R.id.main_tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_name)).getText().toString());
        // the shown message tab's red dot is cleared
        assertEquals(View.INVISIBLE, tabs.getTabAt(2).getCustomView().findViewById(R.id.view_red_dot).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
        ViewGroup adContainer = activity.findViewById(R.id.fl_ad_container);
        // The ad container must hold at least one view once tabs are shown.
        assertTrue(adContainer.getChildCount() > 0);

        // the shown isLoadDirect=1 tab loads at once, a hidden one once it is shown
        assertNull(loadedUrl(activity, 1));
        assertTrue(loadedUrl(activity, 2).endsWith("isLoadDirect=1"));

        // a new navigation to the open page selects the tab it names
        controller.newIntent(new Intent().putExtra("tabName", "视频"));
        Wait.until(() -> true);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(loadedUrl(activity, 1).endsWith("/static/page.html?tab=2"));

        // back goes back in the shown tab's web page while it has history, then closes the page
        ShadowWebView page = shadowOf(webPage(activity, 1));
        // Two history entries give the web view exactly one step to go back.
        page.pushEntryToHistory("/static/page.html?tab=2");
        page.pushEntryToHistory("/static/page.html?tab=2#more");
        // With history left, back is spent on goBack in the shown tab and the activity stays open.
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Once the web history is used up, the next back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerWithoutCacheShowsTheNoNetworkView() {
        // Stopping the server before the activity is built makes its tab request fail.
        AppServer.stop();
        // Clearing the preferences removes every cached tab, so nothing can be shown in place of
        // the server's list.
        RuntimeEnvironment.getApplication().getSharedPreferences("main_tabs", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View noNetwork = activity.findViewById(R.id.layout_no_network);
        Wait.until(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void cachedTabsShowBeforeTheServerAndStayWhenItFails() {
        AppServer.stop();
        RuntimeEnvironment.getApplication().getSharedPreferences("main_tabs", Context.MODE_PRIVATE).edit()
                .putString("tabs", "[{\"id\":7,\"title\":\"缓存\",\"url\":\"http://localhost/cached\",\"showRedPoint\":true}]").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.main_fragment_container);
        // The count is read right after setup, with no wait, so the cached tab must already be in
        // the adapter before any server reply.
        assertEquals(1, pager.getAdapter().getCount());
        MainTabView tabs = activity.findViewById(R.id.main_tablayout);
        TextView name = tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_name);
        assertEquals("缓存", name.getText().toString());
        // a tab without its own text colour gets the app's selected colour
        assertEquals(activity.getColor(R.color.main_tab_color_selected), name.getCurrentTextColor());
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.view_red_dot).getVisibility());

        // Waits three seconds of wall time for the failing request to finish; afterwards the
        // no-network view must stay hidden and the one cached tab must remain.
        long end = System.currentTimeMillis() + 3000;
        Wait.until(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_no_network).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
    }
}
