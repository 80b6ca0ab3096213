/*
 * Styles the tabs of a Material TabLayout from a list of MainTabBean settings and redraws them
 * when the selection changes. setTabs must run after the tabs exist. It tags each tab with its
 * bean, inflates a custom view, shows tab 0 as selected and installs a listener. On each selection
 * that listener resets every tab to the unselected look and then applies the selected look.
 * Selection is tracked by bean id, and reselecting a tab calls onResume on the current page of the
 * adapter given to setSectionsAdapter.
 */
package com.zensaza.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.zensaza.main.R;
import com.zensaza.main.adapter.MainSectionsPagerAdapter;
import com.zensaza.main.bean.MainTabBean;

import java.util.List;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

public class MainTabView extends TabLayout {
    private List<MainTabBean> tabBeans;
    private int selectedTabId;
    /**
     * Starts as a resource colour, then setTabs replaces it with the first bean's text colour.
     */
    private int selectedTextColor;
    private int normalTextColor;
    private ImageOptions imageOptions;
    private MainSectionsPagerAdapter sectionsAdapter;
    private OnTabSelectedListener tabsListener;
    // When set, every touch on the tab bar is consumed.
    private static boolean touchLocked;
    /**
     * True when the first bean's aroundStyle is 1; it picks the exceed layout for every tab and
     * leaves red dots as the layout sets them.
     */
    private boolean exceedStyle;
    private int messageCount = 0;
    /**
     * Index of the tab whose bean id is 4, or -1 if there is none; with several, the last one
     * wins.
     */
    private int messageTabIndex = -1;

    public MainTabView(Context context) {
        super(context);
        initColors(context);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    private void initColors(Context context) {
        imageOptions = new ImageOptions.Builder().setRadius(5).build();
        Resources resources = getResources();
        normalTextColor = resources.getColor(R.color.main_tab_color_normal);
        selectedTextColor = resources.getColor(R.color.main_tab_color_selected);
    }

    /**
     * Index 0 is drawn as selected, with the selected icon and colour, and it becomes
     * selectedTabId and the activity title. Every other index gets the unselected icon and the
     * normal colour. A missing bean or child view leaves the tab unbound.
     */
    private void bindTab(int index, MainTabBean data, View tabView) {
        final GifImageView tabIcon = tabView.findViewById(R.id.tab_icon);
        final TextView tabName = tabView.findViewById(R.id.tab_name);
        final View redPoint = tabView.findViewById(R.id.view_red_dot);
        if (data == null || tabIcon == null || tabName == null || redPoint == null) {
            return;
        }
        final Context appContext = getContext().getApplicationContext();
        final int id = data.getId();
        if (index == 0) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setTitle(data.getTitle());
            }
            selectedTabId = data.getId();
            loadTabIcon(appContext, tabIcon, data.getIconSelected(), id);
            tabName.setTextColor(selectedTextColor);
        }
        if (index != 0) {
            loadTabIcon(appContext, tabIcon, data.getIconUnSelect(), id);
            tabName.setTextColor(normalTextColor);
        }
        tabName.setText(data.getTitle());
        if (!exceedStyle) {
            // INVISIBLE keeps the dot's space in the layout.
            redPoint.setVisibility(data.isShowRedPoint() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void loadTabIcon(Context context, final GifImageView imageView, String iconUrl, int tabId) {
        // An empty or null URL leaves whatever image the view already shows.
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        try {
            // The GIF check looks only at the suffix and ignores case. "icon.GIF" goes to loadGif,
            // but "icon.gif?v=2" goes to loadImage. Any loader exception is swallowed.
            if (iconUrl.toLowerCase().endsWith(".gif")) {
                ImageLoader.loadGif(context, imageView, iconUrl, imageOptions);
            } else {
                ImageLoader.loadImage(context, imageView, iconUrl, imageOptions);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Skips tabs with no custom view, tag or icon view; the cast of tab_name assumes every tab
     * layout has that view.
     */
    private void resetTabStyles() {
        int n = getTabCount();
        TabLayout.Tab tab = null;
        for (int i = 0; i < n; i++) {
            if ((tab = getTabAt(i)) == null) {
                continue;
            }
            final View v = tab.getCustomView();
            if (v == null) {
                continue;
            }
            final MainTabBean tabBean = (MainTabBean) tab.getTag();
            final GifImageView tabIcon = v.findViewById(R.id.tab_icon);
            if (tabBean == null || tabIcon == null) {
                continue;
            }
            final int tabId = tabBean.getId();
            tabIcon.setVisibility(View.VISIBLE);
            loadTabIcon(tabIcon.getContext(), tabIcon, tabBean.getIconUnSelect(), tabId);
            ((TextView) v.findViewById(R.id.tab_name)).setTextColor(normalTextColor);
            // The message count on the id-4 tab is shown again only while messageCount is above
            // zero.
            if (tabId == 4 && messageCount > 0) {
                v.findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
            }
        }
    }

    private void applySelectedTab(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        final MainTabBean tabBean = (MainTabBean) tab.getTag();
        if (tabBean == null) {
            return;
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setTitle(tabBean.getTitle());
        }
        // The title and selectedTabId change before the custom view is checked, so selection is
        // tracked even for a tab without one.
        selectedTabId = tabBean.getId();
        View v = tab.getCustomView();
        if (v == null) {
            return;
        }
        final GifImageView tabIcon = v.findViewById(R.id.tab_icon);
        if (tabIcon == null) {
            return;
        }
        final int tabId = tabBean.getId();
        loadTabIcon(tabIcon.getContext(), tabIcon, tabBean.getIconSelected(), tabId);
        ((TextView) v.findViewById(R.id.tab_name)).setTextColor(selectedTextColor);
        if (tabBean.isShowRedPoint() && !exceedStyle) {
            // Clearing the bean flag, not only the view, keeps the dot hidden when the tab is
            // bound again later.
            tabBean.clearRedPoint();
            v.findViewById(R.id.view_red_dot).setVisibility(View.INVISIBLE);
        }
        if (tabId == 4) {
            v.findViewById(R.id.tv_message).setVisibility(View.INVISIBLE);
            messageCount = 0;
        }
    }

    /**
     * Static, so it locks every MainTabView at once and stays set until it is set back to false.
     */
    public static void setTouchLocked(boolean locked) {
        touchLocked = locked;
    }

    private void inflateTabView(TabLayout.Tab tab, MainTabBean tabBean) {
        int layoutId = R.layout.view_main_tab;
        // Exceed style wins over center: a center tab in exceed style still gets the
        // selected_exceed layout.
        if (exceedStyle) {
            layoutId = R.layout.view_main_tab_selected_exceed;
        } else if (tabBean.isCenter()) {
            layoutId = R.layout.view_main_tab_center_exceed;
        }
        tab.setCustomView(layoutId);
    }

    private void loadBackground(MainTabBean tabBean) {
        final String bgUrl = tabBean.getBgImage();
        if (!TextUtils.isEmpty(bgUrl)) {
            // The image is sized to screen width by 57 dp and becomes this view's background.
            // onLoadCleared does nothing, so the background stays after the request is cleared.
            Glide.with(getContext())
                    .load(bgUrl)
                    .override(getResources().getDisplayMetrics().widthPixels, SizeUtils.dp2px(57))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * Returns the first index whose bean id matches, or 0 if none does. tabBeans must be set; it
     * is null before setTabs and after detach.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < tabBeans.size(); i++) {
            if (tabBeans.get(i).getId() == selectedTabId) {
                return i;
            }
        }
        return 0;
    }

    public MainTabBean getTabBean(int index) {
        // Negative or out-of-range indexes give null; with three beans, index 3 returns null.
        if (tabBeans == null || index <= -1 || index >= tabBeans.size()) {
            return null;
        }
        return tabBeans.get(index);
    }

    public void preloadImages(List<MainTabBean> tabs) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        final Context appContext = getContext().getApplicationContext();
        for (MainTabBean tab : tabs) {
            if (tab == null) {
                continue;
            }
            // Icon URLs are passed on unchecked; only the background URL is checked for emptiness.
            ImageLoader.preload(appContext, tab.getIconUnSelect(), imageOptions);
            ImageLoader.preload(appContext, tab.getIconSelected(), imageOptions);
            if (!TextUtils.isEmpty(tab.getBgImage())) {
                ImageLoader.preload(appContext, tab.getBgImage(), imageOptions);
            }
        }
    }

    /**
     * Turns off clipping on the tab view's parent and grandparent, on this view and on its parent,
     * so center or exceed layouts can draw past their bounds. A failed cast or a null parent is
     * printed and stops the remaining steps.
     */
    public void disableClipChildren(View tabView, boolean center) {
        if (!exceedStyle && !center) {
            return;
        }
        try {
            ViewGroup v = (ViewGroup) tabView.getParent();
            v.setClipChildren(false);
            v = (ViewGroup) v.getParent();
            v.setClipChildren(false);
            setClipChildren(false);
            v = (ViewGroup) getParent();
            v.setClipChildren(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setSectionsAdapter(MainSectionsPagerAdapter sectionsAdapter) {
        this.sectionsAdapter = sectionsAdapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, getSelectedPosition and reselection need setTabs and setSectionsAdapter to
        // run again.
        sectionsAdapter = null;
        tabBeans = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the bar takes every touch from its tabs, and onTouchEvent then consumes it
        // without TabLayout handling it.
        return touchLocked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchLocked || super.onTouchEvent(ev);
    }

    /**
     * tabs must be non-null. The first bean sets exceedStyle, the background and selectedTextColor
     * before any tab is inflated, because inflateTabView and bindTab read them. An empty list
     * keeps the earlier values.
     */
    public void setTabs(List<MainTabBean> tabs) {
        this.tabBeans = tabs;
        messageTabIndex = -1;
        for (int i = 0; i < tabs.size(); i++) {
            MainTabBean tabBean = tabs.get(i);
            if (i == 0) {
                exceedStyle = tabBean.getAroundStyle() == 1;
                loadBackground(tabBean);
                selectedTextColor = tabBean.getTextColor();
            }
            if (tabBean.getId() == 4) {
                messageTabIndex = i;
            }
            // Beans past the current tab count are still checked for id 4 but get no view.
            TabLayout.Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }
            tab.setTag(tabBean);
            inflateTabView(tab, tabBean);
            View tabView = tab.getCustomView();
            if (tabView != null) {
                disableClipChildren(tabView, tabBean.isCenter());
                bindTab(i, tabBean, tabView);
            }
        }
        // The listener of an earlier call is replaced, not added to.
        removeOnTabSelectedListener(tabsListener);
        tabsListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                resetTabStyles();
                applySelectedTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Needs sectionsAdapter and its fragment list to be set. onResume is called
                // directly on the fragment, not through the FragmentManager.
                sectionsAdapter.getItem(getSelectedPosition()).onResume();
            }
        };
        addOnTabSelectedListener(tabsListener);
    }


}
