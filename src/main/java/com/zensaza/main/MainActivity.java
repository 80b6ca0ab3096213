/*
 * Hosts the main tab pages: MainPresenter loads the tab list and creates one fragment per tab, and
 * onTabsLoaded puts them into a ViewPager bound to the MainTabView bar. initView must find the
 * views before initData creates the presenter and requests tabs, because onTabsLoaded and loadAd
 * use those fields. After each load the page is chosen first from pendingTabIndex, the last page
 * the user selected, and then overridden by the tabId or tabName route extras through
 * handlePendingSelection, which also runs on each new intent. A banner ad is reloaded into
 * adContainer from initData and every onResume, and torn down in onDestroy.
 */
package com.zensaza.main;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.ui.BaseActivity;
import com.quavafen.base.utils.AnalyticsLogger;
import com.zensaza.main.adapter.MainSectionsPagerAdapter;
import com.zensaza.main.bean.MainTabBean;
import com.zensaza.main.view.MainTabView;
import com.zensaza.main.view.MainView;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.quavafen.base.ui.BaseFragment;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.ArrayList;
import java.util.List;

import presenter.MainPresenter;

@Route(path = "/main/MainPage")
public class MainActivity extends BaseActivity implements MainView {

    ViewPager viewPager;
    MainTabView tabLayout;

    FrameLayout noNetworkView;
    FrameLayout loadingView;
    FrameLayout adContainer;
    private MainSectionsPagerAdapter pagerAdapter;
    /**
     * Route extras naming the tab to open; a tabId of 0 counts as none requested, and a non-null
     * tabName takes priority over tabId.
     */
    @Autowired(name = "tabId")
    protected int tabId;
    @Autowired(name = "tabName")
    protected String tabName;
    @Autowired(name = "subTabId")
    protected int subTabId;

    private boolean tabsEmpty       = false;
    /**
     * Last page the user selected; onTabsLoaded reopens it after a reload and resets it to 0 when
     * the new list is shorter.
     */
    private int     pendingTabIndex = 0;
    private ArrayList<BaseFragment> fragments;
    private MainPresenter           presenter;
    private AdWorker adWorker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Each call destroys the previous worker first, so repeated calls from initData and onResume
     * leave one live AdWorker; adContainer must already be found, since it is handed to the params
     * as the banner container.
     */
    private void loadAd() {
        if (this.adWorker != null) {
            this.adWorker.destroy();
        }

        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(adContainer);
        this.adWorker                          = new AdWorker(
                this,
                new SceneAdRequest("666"),
                adWorkerParams
        );
        this.adWorker.setAdListener(new com.obraren.sceneadsdk.adcore.ad.listener.AdListener() {
            @Override
            public void onAdLoaded() {
                AnalyticsLogger.log("MainActivity", "穿山甲模板信息流--onAdLoaded");
                // The callback can arrive after onDestroy has nulled adWorker, so both fields are
                // checked before showing, and old views are removed so a reload replaces the
                // banner instead of stacking a second one.
                if (adWorker != null) {
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.VISIBLE);
                        adWorker.show(MainActivity.this);
                    }
                }
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                AnalyticsLogger.log("MainActivity", "穿山甲模板信息流--onAdShowed");
            }
        });
        this.adWorker.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the worker makes any later onAdLoaded callback skip show.
        if (this.adWorker != null) {
            this.adWorker.destroy();
            this.adWorker = null;
        }
    }

    @Override
    protected void initView() {
        setupTestEnvironmentEntry();
        tabLayout = findViewById(R.id.main_tablayout);
        viewPager = findViewById(R.id.main_fragment_container);
        // Runs after tabLayout and viewPager are found, since it binds the bar to the pager.
        setupViewPagerListener();
        loadingView = findViewById(R.id.layout_loading);
        noNetworkView = findViewById(R.id.layout_no_network);
        adContainer = findViewById(R.id.fl_ad_container);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The base activity has injected tabId and tabName from the new intent.
        handlePendingSelection();

    }

    /**
     * The shown tab handles back first, e.g. its web page going back; otherwise the page closes.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter != null && pagerAdapter.currentFragment != null
                && pagerAdapter.currentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initData() {
        presenter = new MainPresenter(this, this);
        presenter.loadTabs(true);
        this.loadAd();
    }

    private void setupViewPagerListener() {
        if (null == viewPager) {
            return;
        }
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(
                    int position,
                    float positionOffset,
                    int positionOffsetPixels
            ) {

            }

            @Override
            public void onPageSelected(int position) {
                if (null == tabLayout) {
                    return;
                }
                // Only positions with a tab bean are remembered, and only once the presenter
                // exists; e.g. selecting page 2 sets pendingTabIndex to 2 so the next onTabsLoaded
                // reopens page 2.
                MainTabBean mainTabBean = tabLayout.getTabBean(position);
                if (presenter == null || mainTabBean == null) {
                    return;
                }
                // 设置当前tab索引
                pendingTabIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void setupTestEnvironmentEntry() {
        findViewById(R.id.view_test_environment)
                .setOnLongClickListener(v -> {
                    ARouter.getInstance().build("/main/AboutusPage").navigation();
                    // Returning true consumes the long press so no ordinary click follows it.
                    return true;
                });
    }


    /**
     * Selects the first page whose key_tab_id equals tabId, but a page id of 0 or a requested id
     * of 0 also matches, and Bundle.getInt gives 0 for a missing key; pages without arguments are
     * skipped. With page ids 5, 0, 7 and tabId 7 the scan stops at index 1, not 2, because that
     * page's id is 0.
     */
    private void selectTabById(int tabId) {
        if (null == viewPager || null == pagerAdapter) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment == null || fragment.getArguments() == null) {
                continue;
            }
            int fragmentTabId = fragment.getArguments()
                    .getInt("key_tab_id");
            if (fragmentTabId == tabId || fragmentTabId == 0 || tabId == 0) {
                viewPager.setCurrentItem(i, true);
                break;
            }
        }
    }


    /**
     * Every page with arguments must hold a key_tab_name string, since equals is called on the
     * stored name; the first exact, case-sensitive match is shown with a smooth scroll, and no
     * match leaves the current page.
     */
    private void selectTabByName(String tabName) {
        if (null == viewPager || null == pagerAdapter) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment == null || fragment.getArguments() == null) {
                continue;
            }
            String fragmentTabName = fragment.getArguments()
                    .getString("key_tab_name");
            if (fragmentTabName.equals(tabName)) {
                viewPager.setCurrentItem(i, true);
                break;
            }
        }
    }

    /**
     * tabName wins over tabId and is cleared after one use, so later calls fall back to tabId;
     * tabId is never cleared, so each later tab load repeats the selection by id.
     */
    private void handlePendingSelection() {
        if (null == tabName) {
            selectTabById(tabId);
        } else {
            selectTabByName(tabName);
            tabName = null;
        }
    }


    @Override
    public void onTabsLoaded(List<MainTabBean> tabs, boolean fromCache) {
        if (viewPager == null) {
            return;
        }

        // A null list marks the tabs empty; a cached miss leaves the loading view as it is, and
        // only a non-cached miss swaps it for the no-network view.
        if (tabs == null) {
            tabsEmpty = true;
            if (!fromCache) {
                noNetworkView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
            return;
        }

        //预加载tab图标
        tabLayout.preloadImages(tabs);

        noNetworkView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        fragments = presenter.createFragments(tabs);
        // The old adapter is kept until the new one is attached so its fragments can be released
        // afterwards.
        MainSectionsPagerAdapter oldAdapter = pagerAdapter;
        pagerAdapter = new MainSectionsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        tabLayout.setSectionsAdapter(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        // setAdapter has destroyed the replaced adapter's pages; releasing it removes them.
        if (oldAdapter != null) {
            oldAdapter.releaseFragments();
        }
        // A limit equal to the page count keeps every tab's fragment alive instead of rebuilding
        // it on swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setTabs(tabs);
        // Clamps a stale index, e.g. index 4 from an earlier five-tab list becomes 0 when only
        // three tabs arrive.
        if (pendingTabIndex >= tabs.size()) {
            pendingTabIndex = 0;
        }
        viewPager.setCurrentItem(pendingTabIndex);
        // A tab that the intent names wins over the restored page.
        if (tabId != 0 || tabName != null) {
            handlePendingSelection();
        }
    }

}
