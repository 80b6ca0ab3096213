/*
 * Shows one tab's web page by adding a SceneWebFragment child for the URL in the "key_tab_url"
 * argument. The child is created at most once, and only after onCreateView has run. It is created
 * when the tab is visible or the URL has isLoadDirect=1, checked both in onActivityCreated and on
 * each visibility change. Visibility and back presses are forwarded to the child once it exists.
 */
package com.quavafen.web;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavafen.base.ui.BaseFragment;
import com.zensaza.main.R;
import com.obraren.sceneadsdk.adcore.utils.graphics.ViewUtils2;
import com.obraren.sceneadsdk.adcore.web.SceneWebFragment;

public class SceneSdkWebFragment extends BaseFragment {

    private static final String KEY_LOAD_DIRECT = "isLoadDirect";

    private String tabName;
    private String tabUrl;

    private SceneWebFragment webFragment;
    /**
     * setUserVisibleHint can arrive before onCreateView. This flag stops the child from being
     * added before its container layout exists.
     */
    private boolean viewCreated = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewUtils2.adapt(getActivity());
        viewCreated = true;
        return inflater.inflate(R.layout.fragment_sdk_web, container, false);
    }

    private void initWebFragment() {
        // Guarded by null, so repeated visibility changes add the child only once.
        if (webFragment == null) {
            webFragment = SceneWebFragment.newInstance();
            readArguments();
            webFragment.setUrl(tabUrl);
            // Adding with state loss allowed avoids an exception when this runs after state is
            // saved, at the cost of the transaction not being kept in saved state.
            getChildFragmentManager().beginTransaction().add(R.id.fl_fragment, webFragment).commitAllowingStateLoss();
        }
    }

    private boolean isLoadDirect() {
        boolean isLoadDirect = false;
        try {
            tabUrl = getArguments().getString("key_tab_url");
            Uri uri = Uri.parse(tabUrl);
            String isLoadDirectStr = uri.getQueryParameter(KEY_LOAD_DIRECT);
            if ("1".equals(isLoadDirectStr)) {
                isLoadDirect = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoadDirect;
    }

    private void readArguments() {
        if (getArguments() != null) {
            tabName = getArguments().getString("key_tab_name", "");
            tabUrl = getArguments().getString("key_tab_url");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a tab that is already visible, or set to load directly, when its activity is
        // created.
        if (viewCreated && (getUserVisibleHint() || isLoadDirect())) {
            initWebFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated && (isVisibleToUser || isLoadDirect()) ) {
            initWebFragment();
        }
        // Passes visibility on to the child only after it has been created.
        if(webFragment != null){
            webFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled by the child page. Without a child the press is not consumed.
        return webFragment != null ? webFragment.onBackPressed() : false;
    }
}
