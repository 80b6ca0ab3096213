package com.zensaza.main.view;

import com.zensaza.main.bean.MainTabBean;

import java.util.List;

public interface MainView {

    /**
     * tabs is null when none could be had; fromCache tells the cached list from the server's.
     */
    void onTabsLoaded(List<MainTabBean> tabs, boolean fromCache);
}
