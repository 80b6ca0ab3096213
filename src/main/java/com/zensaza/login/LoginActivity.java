/*
 * Hosts one login fragment, chosen by the style and delay route extras. It closes with RESULT_OK
 * when device selection reports success, and forwards every activity result to the Umeng share API
 * so its authorization flow can complete.
 */
package com.zensaza.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.ui.BaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.zensaza.main.R;

/**
 * description ：登录页容器
 */
@Route(path = "/main/account/login")
public class LoginActivity extends BaseActivity
{


    /**
     * 是否需要展示对应的样式
     */
    @Autowired
    int style;

    /**
     * 登录完成后延迟执行操作的时长
     */
    @Autowired
    long delay;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // A successful device selection ends login with RESULT_OK. Every result, matching or not,
        // still reaches super and the share API.
        if (resultCode == Activity.RESULT_OK && requestCode == SelectDeviceActivity.REQUEST_CODE)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

        Fragment fragment;
        // After recreation the fragment manager already holds the fragment tagged login, so it is
        // reused instead of a second one being added.
        if (getSupportFragmentManager().findFragmentByTag("login") != null)
        {
            //只展示一个
            fragment = getSupportFragmentManager().findFragmentByTag("login");
        }
        else
        {
            // style 1 selects the auto-starting red envelope variant, which receives delay. Any
            // other value, including the default 0, gives the standard page.
            if (style == 1)
            {
                fragment = LoginFragmentRedEnvelopeStyle.newInstance(delay);
            }
            else
            {
                fragment = LoginFragment.newInstance();

            }
        }

        // commitNow adds the fragment synchronously, so it is attached before initView returns.
        if (!fragment.isAdded())
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, fragment, "login")
                    .commitNow();
        }
    }


    @Override
    protected void initData() {

    }


}
