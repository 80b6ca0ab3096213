/*
 * Login variant that starts WeChat authorization as soon as its view is created, showing a Lottie
 * loading animation instead of a login button. The profile returned by the share API goes to
 * LoginPresenter. Each outcome closes the host activity: a missing app, an authorization error, a
 * cancel (after 500 ms), a failed login, device selection, or success after the delay passed to
 * newInstance.
 */
package com.zensaza.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zensaza.main.R;

import threading.ThreadHelper;

import java.util.Map;

import loginview.LoginCallback;

public class LoginFragmentRedEnvelopeStyle extends Fragment implements LoginCallback
{
    LottieAnimationView lottieView;

    /**
     * 延迟指定的时间再执行回调操作
     */
    private long delayMillis = 0;

    private LoginPresenter presenter;

    /**
     * The delay is kept in the fragment arguments under the key delay, so it survives recreation
     * and is read back in onAttach.
     */
    public static LoginFragmentRedEnvelopeStyle newInstance(long delayMillis)
    {
        LoginFragmentRedEnvelopeStyle fragment = new LoginFragmentRedEnvelopeStyle();
        Bundle args = new Bundle();
        args.putLong("delay", delayMillis);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view)
    {
        presenter = new LoginPresenter(getContext(), this);

        lottieView = view.findViewById(R.id.lottie_view);

        lottieView.setAnimation("anim/login/login_loading.json");
        // Playback is posted to the view's queue so it starts once the view is attached.
        lottieView.post(new Runnable()
        {
            @Override
            public void run()
            {
                lottieView.playAnimation();
            }
        });

        // Authorization starts with no user action. The presenter is created first because the
        // auth callbacks use it.
        startWechatLogin();
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Without the key, delayMillis stays 0 and success closes the page with no added delay.
        if (getArguments() != null && getArguments().containsKey("delay"))
        {
            delayMillis = getArguments().getLong("delay", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_login_red_envelope_style, container, false);
    }

    @Override
    public void onDestroyView()
    {
        // Destroys the presenter and stops the animation started in initViews.
        super.onDestroyView();
        presenter.destroy();
        lottieView.cancelAnimation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void startWechatLogin()
    {

        // When WeChat is missing, a toast is shown and the page closes at once.
        if (!UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN))
        {
            ToastUtils.showShort(R.string.toast_platform_not_install);
            getActivity().finish();
        }
        else
        {
            UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener()
            {
                @Override
                public void onStart(SHARE_MEDIA platform)
                {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
                {
                    //只记录字段名，不记录授权信息
                    Logger.d(data.keySet().toString());
                    // Same key mapping and argument order as LoginFragment: uid, openid, name and
                    // iconurl become unionId, openId, name and avatar.
                    String unionId = data.get("uid");
                    String openId = data.get("openid");
                    String userName = data.get("name");
                    String userHeadimg = data.get("iconurl");

                    presenter.login(openId, unionId, userHeadimg, userName);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable throwable)
                {
                    ToastUtils.showShort(getString(R.string.toast_wechat_authorization_fail));
                    getActivity().finish();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action)
                {
                    ToastUtils.showShort("登录失败，请重试");

                    // The page closes 500 ms after the cancel toast, unless it has been left by then.
                    ThreadHelper.runDelayed(() ->
                    {
                        if (getActivity() != null)
                        {
                            getActivity().finish();
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * A delay of 1500 passed to newInstance keeps the page open 1.5 s after the login succeeds.
     */
    @Override
    public void onLoginSuccess()
    {
        //延迟关闭登录页

        ThreadHelper.runDelayed(() ->
        {
            // A page left in the meantime has nothing left to close.
            if (getActivity() != null)
            {
                finishWithSuccess();
            }
        }, delayMillis);

    }

    /**
     * The toast, RESULT_OK and finish happen together, so the caller receives the success result.
     */
    private void finishWithSuccess()
    {
        Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }


    /**
     * Shows a fixed retry message rather than errorMessage, then closes the page.
     */
    @Override
    public void onLoginFailed(String errorMessage)
    {
        Toast.makeText(getContext(), "登录失败，请重试", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    /**
     * Routes to device selection with the bean and closes this page at once, without setting a
     * result.
     */
    @Override
    public void navigateToDeviceSelect(SelectDeviceBean data)
    {
        ARouter.getInstance().build("/main/account/selectDevices")
                .withSerializable("selectDeviceBean", data)
                .navigation();

        getActivity().finish();
    }

}
