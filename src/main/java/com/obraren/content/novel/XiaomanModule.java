/*
 * Implements the novel module on top of db.NovelSdk. nativeInit must succeed first: it reads the
 * app key and secret from ContentParams, initializes the SDK, sets debug mode and registers an
 * activity lifecycle listener. After that, createNovelFragment and startNovelActivity turn a
 * NovelParams into a user id and hand off to the SDK. The two statistics methods take the app key
 * from the stored parameters and pass it to StatisticsReporter.
 */
package com.obraren.content.novel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.obraren.content.ContentKeyConfig;
import com.obraren.content.ContentLog;
import com.obraren.content.ContentParams;
import com.obraren.content.module.BaseContentModule;
import com.obraren.content.module.IXiaomanModule;

import iwangzha.com.novel.NovelAllFragment;

/**
 * 小满小说模块实现
 */
public final class XiaomanModule extends BaseContentModule implements IXiaomanModule {

    @Override
    public Fragment createNovelFragment(NovelParams params) {
        checkInit();

        // A null params gives a blank Fragment, so the caller always gets a non-null fragment to
        // show.
        if (params == null) {
            return new Fragment();
        }
        // The user id comes from UserIdHelper, and the same lookup is used in startNovelActivity.
        final String userId = UserIdHelper.getUserId(params);

        return NovelAllFragment.C(userId);
    }

    @Override
    public void entranceClickStat(String entrance) {
        // The key falls back to an empty string when either the params or the key config is
        // missing, so the event is still reported, just without an app key.
        String appId = "";
        if (mContentParams != null) {
            ContentKeyConfig contentKeyConfig = mContentParams.getContentKeyConfig();
            if (contentKeyConfig != null) {
                appId = contentKeyConfig.getXiaomanAppKey();
            }
        }
        StatisticsReporter.reportEntranceClick(appId, entrance);
    }

    @Override
    public void entranceShowStat(String entrance) {
        String appId = "";
        if (mContentParams != null) {
            ContentKeyConfig contentKeyConfig = mContentParams.getContentKeyConfig();
            if (contentKeyConfig != null) {
                appId = contentKeyConfig.getXiaomanAppKey();
            }
        }
        StatisticsReporter.reportEntranceShow(appId, entrance);
    }

    @Override
    public boolean nativeInit(Application context, ContentParams contentParams) {
        // Each failed check below returns false before the SDK is touched. Null context or params,
        // no key config, or an empty key or secret all end here.
        if (context == null || contentParams == null) {
            return false;
        }
        ContentKeyConfig contentKeyConfig = contentParams.getContentKeyConfig();
        if (null == contentKeyConfig) {
            return false;
        }
        String appId = contentKeyConfig.getXiaomanAppKey();
        String appSecret = contentKeyConfig.getXiaomanSecretKey();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            return false;
        }

        // The SDK is initialized before its debug flag is set, and the listener is registered only
        // on a successful setup. Each successful call registers one more listener.
        db.NovelSdk.init(context, appId, appSecret);
        db.NovelSdk.setDebug(contentParams.isDebug());
        context.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());

        return true;
    }

    @Override
    public boolean startNovelActivity(Activity context, NovelParams params) {
        checkInit();

        if (params == null) {
            return false;
        }

        // Both the user id and the content id must be non-empty. Otherwise an error is logged and
        // nothing is launched.
        String userId = UserIdHelper.getUserId(params);

        if (TextUtils.isEmpty(userId)) {
            ContentLog.e("请传入用户id");
            return false;
        }

        String provideId = params.getContentId();
        if (TextUtils.isEmpty(provideId)) {
            ContentLog.e("请传入资源位id");
            return false;
        }

        // The whole params object is passed along as well, so the launcher can read fields beyond
        // the two ids checked here.
        NovelLauncher.launch(context, userId, provideId, params);
        return true;
    }

    @Override
    public String codeName() {
        return "2.0.3.1";
    }

    @Override
    public int getCode() {
        return 203;
    }
}
