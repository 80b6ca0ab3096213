/*
 * loadTabs may call the view twice: first with the cached tabs when useCache is set, then with the
 * server's list, which also replaces the cache. A failed request reports null only when no cached
 * list was shown, so a network error does not wipe tabs already on screen. createFragments turns
 * each tab into a web fragment that carries the tab's id, name and url.
 */
package presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quavafen.base.network.CommonServerError;
import com.quavafen.base.network.NetworkClient;
import com.quavafen.base.network.NetworkResultHelper;
import com.quavafen.base.ui.BaseFragment;
import com.quavafen.web.SceneSdkWebFragment;
import com.zensaza.main.bean.MainTabBean;
import com.zensaza.main.view.MainView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the main page's tabs: the cached list first, then the server's, which is cached in turn.
 */
public class MainPresenter {

    private final Context context;
    private final MainView view;
    private final SharedPreferences cache;

    public MainPresenter(Context context, MainView view) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.cache = this.context.getSharedPreferences("main_tabs", Context.MODE_PRIVATE);
    }

    public void loadTabs(boolean useCache) {
        List<MainTabBean> cached = null;
        if (useCache) {
            cached = JSON.parseArray(cache.getString("tabs", null), MainTabBean.class);
            // The view is told of the cache before any request is sent, so it can draw at once.
            view.onTabsLoaded(cached, true);
        }
        // Captured before the request, so onFail knows whether the view already has tabs. A null
        // parse result counts as no cache.
        final boolean hasCache = cached != null;
        NetworkClient.post(context, "/api/main/tabs", new JSONObject(), new TypeReference<List<MainTabBean>>() {
        }.getType(), new NetworkResultHelper<List<MainTabBean>>() {
            @Override
            public void onSuccess(List<MainTabBean> tabs) {
                // Stored before the view is told, so the next loadTabs with useCache starts from
                // this list.
                cache.edit().putString("tabs", JSON.toJSONString(tabs)).apply();
                view.onTabsLoaded(tabs, false);
            }

            @Override
            public void onFail(CommonServerError error) {
                // With useCache false, hasCache is false, so any failure reports null tabs.
                if (!hasCache) {
                    view.onTabsLoaded(null, false);
                }
            }
        });
    }

    /**
     * One web tab a tab bean, with the arguments the main page and the web tab read.
     */
    public ArrayList<BaseFragment> createFragments(List<MainTabBean> tabs) {
        // One fragment per tab, in the list's order; an empty list gives none.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        for (MainTabBean tab : tabs) {
            Bundle args = new Bundle();
            // These three keys are the arguments the main page and the web tab read.
            args.putInt("key_tab_id", tab.getId());
            args.putString("key_tab_name", tab.getTitle());
            args.putString("key_tab_url", tab.getUrl());
            SceneSdkWebFragment fragment = new SceneSdkWebFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        return fragments;
    }
}
