/*
 * Declares the API that a novel content module must provide, joining the general content module
 * contract with calls that open the novel screen and report entrance statistics. The nested
 * DefaultModule is a do-nothing implementation: it returns an empty Fragment, reports failure when
 * asked to start an activity, and drops statistics calls.
 */
package com.obraren.content.module;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.obraren.content.module.api.NovelApi;
import com.obraren.content.module.api.XiaomanNovelApi;
import com.obraren.content.novel.NovelParams;

/**
 * 小满模块需要实现的Api
 *
 */
public interface IXiaomanModule extends IContentModule, NovelApi, XiaomanNovelApi {
    @Override
    Context getApplicationContent();

    final class DefaultModule extends BaseDefaultModule implements IXiaomanModule {

        @Override
        public Fragment createNovelFragment(NovelParams params) {
            return new Fragment();
        }

        @Override
        public boolean startNovelActivity(Activity activity, NovelParams params) {
            // Returning false tells the caller that no novel activity was started.
            return false;
        }

        @Override
        public void entranceClickStat(String entrance) {

        }

        @Override
        public void entranceShowStat(String entrance) {

        }
    }

}
