package loginview;

import com.zensaza.login.SelectDeviceBean;

/**
 * What LoginPresenter reports to its screen. The login pages override the login answers, the
 * device selection page the bind answers; each leaves the others empty.
 */
public interface LoginCallback {

    void onLoginSuccess();

    default void onLoginFailed(String errorMessage) {
    }

    default void navigateToDeviceSelect(SelectDeviceBean data) {
    }

    default void onDeviceBeanLoaded(SelectDeviceBean bean) {
    }

    default void showToast(String msg) {
    }
}
