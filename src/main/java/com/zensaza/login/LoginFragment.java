/*
 * Standard login page. The user must tick the agreement box and tap login, which starts WeChat
 * authorization through the Umeng share API. The returned profile fields go to LoginPresenter. The
 * presenter answers through the LoginCallback methods, which close the host activity with
 * RESULT_OK, show an error, or route to device selection and close. Views and presenter are set up
 * in onViewCreated, and the presenter is destroyed in onDestroyView.
 */
package com.zensaza.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zensaza.main.R;
import com.obraren.sceneadsdk.adcore.utils.graphics.ViewUtils2;

import java.util.Map;

import loginview.LoginCallback;

public class LoginFragment extends Fragment implements LoginCallback
{

    private LoginPresenter presenter;

    /**
     * May be absent from the layout; initView applies status bar fitting only when it is found.
     */
    View topView;
    TextView titleText;
    TextView protocolText;
    CheckBox agreeCheckBox;
    private boolean loginInProgress = false;
    private View rootView;

    public static LoginFragment newInstance()
    {
        return new LoginFragment();
    }

    /**
     * Does nothing until onViewCreated has stored rootView.
     */
    private void bindClickListeners()
    {
        if (rootView == null)
        {
            return;
        }
        //登录页面回退
        rootView.findViewById(R.id.img_back).setOnClickListener(view ->
        {
            onBackClicked(view);
        });

        //登录
        rootView.findViewById(R.id.ll_login).setOnClickListener(view ->
        {
            onLoginClicked(view);
        });
    }

    private void initView()
    {
        topView = rootView.findViewById(R.id.top_view);
        titleText = rootView.findViewById(R.id.tv_title);
        protocolText = rootView.findViewById(R.id.tv_protocol);
        agreeCheckBox = rootView.findViewById(R.id.cb_agree);
        titleText.setText("登录绑定微信");

        // Created before the click listeners are bound, so a login tap always has a presenter. A
        // new presenter is made each time the view is created.
        presenter = new LoginPresenter(getContext(), this);

        //view存在则需要调整
        if (topView != null)
        {
            ViewUtils2.fitStatusBar(getContext(), topView);
            ViewUtils2.setStatusBarTransparent(getActivity());
        }

        setupAgreementText();

        bindClickListeners();

    }

    private void setupAgreementText()
    {
        String appName = getString(R.string.app_name);
        String userAgreementText = appName + "用户协议";
        String privacyPolicyText = appName + "隐私政策";

        // A transparent highlight hides the tap highlight on the links.
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder protocolSpannable = new SpannableStringBuilder(
                String.format("勾选即表示已阅读并同意\n《%s》与《%s》", userAgreementText, privacyPolicyText)
        );
        // Spans are placed at fixed offsets into the formatted text. The 11-character prefix, the
        // newline and the opening bracket put the user agreement at index 13. With a 4-character
        // app name, both titles are 8 characters long, so the first span covers 13 to 21. The 3
        // characters 》与《 move the second span's start to 24. The text length is 33, so length - 1
        // = 32 leaves out the closing 》.
        protocolSpannable.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View view)
            {
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                ds.setColor(Color.parseColor("#227FCD"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();

            }
        }, 13, 13 + userAgreementText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolSpannable.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View view)
            {
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                ds.setColor(Color.parseColor("#227FCD"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 13 + userAgreementText.length() + 3,
                protocolSpannable.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        protocolText.setText(protocolSpannable);

        // LinkMovementMethod is needed for taps on a ClickableSpan to be delivered.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    private void onBackClicked(View v)
    {
        getActivity().finish();

    }

    /**
     * 登录点击
     */
    private void onLoginClicked(View v)
    {
        startWechatLogin();
    }

    /**
     * Stops with a toast unless the agreement box is ticked. It then requires WeChat to be
     * installed before requesting the platform profile.
     */
    public void startWechatLogin()
    {
        if (!agreeCheckBox.isChecked())
        {
            ToastUtils.showShort("登录请阅读并同意用户协议");
            return;
        }

        if (!UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN))
        {
            ToastUtils.showShort(R.string.toast_platform_not_install);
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
                    // Keys map as follows: uid to unionId, openid to openId, and name and iconurl
                    // to the name and avatar. login takes them in the order openId, unionId,
                    // avatar, name. A missing key gives null.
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
                }

                // A cancelled authorization leaves the page open with no message.
                @Override
                public void onCancel(SHARE_MEDIA platform, int action)
                {
                }
            });
        }
    }

    /**
     * Closes the host activity with RESULT_OK so the caller sees a completed login.
     */
    @Override
    public void onLoginSuccess()
    {
        Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onLoginFailed(String errorMessage)
    {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens device selection with the bean under selectDeviceBean. The login activity closes at
     * once, and no result is set here.
     */
    @Override
    public void navigateToDeviceSelect(SelectDeviceBean data)
    {
        ARouter.getInstance().build("/main/account/selectDevices")
                .withSerializable("selectDeviceBean", data)
                .navigation();

        getActivity().finish();
    }

    /**
     * Mirrors LoginActivity: a successful device selection closes the host with RESULT_OK, and
     * every result still goes to super and the share API.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        if (resultCode == Activity.RESULT_OK && requestCode == SelectDeviceActivity.REQUEST_CODE)
        {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    /**
     * Releases the presenter created in initView; the next onViewCreated creates a new one.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // rootView must be stored before initView, which reads every view from it.
        rootView = view;
        initView();
    }
}
