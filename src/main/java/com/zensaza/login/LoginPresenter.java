/*
 * Sends the login and bind requests to the app's server and turns their answers into calls on the
 * screen's callback. Every answer checks the callback first, so after destroy nothing more is
 * stored or reported. A login answer either goes to device selection, carrying the server's
 * account list with the login's name and openid, or is stored through keepToken. A bind answer
 * always goes to keepToken, which stores the token before it reports success.
 */
package com.zensaza.login;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.quavafen.base.network.CommonServerError;
import com.quavafen.base.network.NetParams;
import com.quavafen.base.network.NetworkClient;
import com.quavafen.base.network.NetworkResultHelper;
import com.zensaza.account.AccountManager;
import com.zensaza.account.CheckManyUserDto;
import com.zensaza.login.bean.LoginResultBean;

import java.util.HashMap;
import java.util.Map;

import loginview.LoginCallback;

/**
 * Logs in with the WeChat account and binds a chosen account to it. A token from the server is
 * kept as the account's; several accounts for one WeChat user go to device selection.
 */
public class LoginPresenter {

    /**
     * The application context is kept, so this field does not hold the passed context while a
     * request is pending.
     */
    private final Context context;
    /**
     * Not final: destroy sets it to null, and each answer checks it before acting.
     */
    private LoginCallback callback;

    public LoginPresenter(Context context, LoginCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void login(String openId, String unionId, String headImg, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("unionid", unionId);
        params.put("headImg", headImg);
        params.put("name", name);
        NetworkClient.post(context, "/api/account/login", new org.json.JSONObject(params), JSONObject.class,
                new NetworkResultHelper<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (callback == null) {
                            return;
                        }
                        // The same answer is read twice: as the many-user check here and, when it
                        // names one account, as the login result given to keepToken.
                        CheckManyUserDto many = data.toJavaObject(CheckManyUserDto.class);
                        // Only the value 1 leads to device selection; any other value, 0 included,
                        // stores the token at once.
                        if (many.getIsManyUser() == 1) {
                            callback.navigateToDeviceSelect(new SelectDeviceBean(many.getUserMessageDtos(), name, openId));
                        } else {
                            keepToken(data.toJavaObject(LoginResultBean.class));
                        }
                    }

                    @Override
                    public void onFail(CommonServerError error) {
                        if (callback != null) {
                            // The server error's message reaches the screen, and nothing is
                            // stored.
                            callback.onLoginFailed(error.getMessage());
                        }
                    }
                });
    }

    /**
     * A failed bind shows the server's message as a toast; it is not reported through
     * onLoginFailed.
     */
    public void bindAccount(String token, String openid) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("openid", openid);
        NetworkClient.post(context, "/api/account/bind", new org.json.JSONObject(params), LoginResultBean.class,
                new NetworkResultHelper<LoginResultBean>() {
                    @Override
                    public void onSuccess(LoginResultBean result) {
                        if (callback != null) {
                            keepToken(result);
                        }
                    }

                    @Override
                    public void onFail(CommonServerError error) {
                        if (callback != null) {
                            callback.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Answers that arrive after this are ignored.
     */
    public void destroy() {
        callback = null;
    }

    /**
     * Stores the token in AccountManager's preferences and in NetParams before telling the screen.
     * Both callers check callback for null first, so the last call always has one.
     */
    private void keepToken(LoginResultBean result) {
        AccountManager.setAccessToken(result.getToken());
        NetParams.setAccessToken(result.getToken());
        callback.onLoginSuccess();
    }
}
