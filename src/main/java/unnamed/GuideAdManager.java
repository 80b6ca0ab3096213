package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.guideClickFullAd.data.AdGuideBean;
import com.obraren.sceneadsdk.guideClickFullAd.view.GuideClickAdRewardView;
import com.obraren.sceneadsdk.guideClickFullAd.view.GuideClickFullAdView2;
import com.obraren.sceneadsdk.util.ViewUtils;
import com.obraren.sceneadsdk.util.graphics.PxUtils;

public class GuideAdManager {
    private static final int MAX_REWARD = 20;
    private static final int COIN_THRESHOLD = 8;
    public static final int MULTIPLIER = 2;

    private GuideClickFullAdView2 fullAdView;
    private GuideClickAdRewardView rewardView;
    private View bannerView;
    private GuideAdRequester requester;
    private Context appContext;
    private int clickCount;
    private int ruleId;
    private volatile static GuideAdManager instance;
    private GuideAdManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        requester = new GuideAdRequester(this.appContext);
    }
    public static GuideAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GuideAdManager.class) {
                if (instance == null) {
                    instance = new GuideAdManager(context);
                }
            }
        }
        return instance;
    }
    private WindowManager getTopWindowManager() {
        Activity activity = SceneAdSdk.getTopActivity();
        if (activity == null) {
            return null;
        }

        return (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }
    public void awardCoins() {
        if (ruleId <= 0 || clickCount <= 0) {
            return;
        }
        requester.requestAward(ruleId, clickCount * MULTIPLIER,
                response -> {
                    int coin = response.optInt("coin");
                    if (coin > COIN_THRESHOLD) {
                        return;
                    }
                    ThreadUtils.runInUIThread(() -> {
                        String message = String.format("", coin, RewardUnitUtils.getUnitName());
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    });
                },
                e -> {
                    // errors are ignored
                });
    }

    
    public void disableFullAdTouch() {
        if (fullAdView != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) fullAdView.getLayoutParams();
            if (params != null) {
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;

                WindowManager wm = getTopWindowManager();
                if (wm != null) {
                    try {
                        wm.updateViewLayout(fullAdView, params);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
    public void loadGuideAd(int ruleId, GuideAdCallback callback) {
        requester.requestShowState(ruleId, response -> {
            AdGuideBean bean = JSON.parseObject(response.toString(), AdGuideBean.class);
            if (callback != null) {
                ThreadUtils.runInUIThread(() -> {
                    callback.onGuideAdLoaded(bean);
                });
            }
        }, error -> {
            if (callback != null) {
                ThreadUtils.runInUIThread(() -> callback.onGuideAdError(error.getMessage()));
            }
        });
    }

    private void resetCounters() {
        clickCount = 0;
        ruleId = 0;
    }
    public void increaseClickCount() {
        clickCount++;
    }
    public void showFullAd(int ruleId) {
        resetCounters();
        this.ruleId = ruleId;
        try {
            WindowManager wm = getTopWindowManager();
            if (wm == null) {
                return;
            }
            ensureFullAdView();
            hideFullAd();

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSPARENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.windowAnimations = 0;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wm.addView(fullAdView, params);
            ViewUtils.show(fullAdView);
        } catch (Exception e) {
        }
    }

    public void showRewardView() {
        int amount = getRewardAmount();
        if (amount <= COIN_THRESHOLD) {
            return;
        }
        try {
            WindowManager wm = getTopWindowManager();
            if (wm == null) {
                return;
            }
            ensureRewardView();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSPARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;
            params.windowAnimations = 0;

            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            params.verticalMargin = 1.0f * PxUtils.dip2px(43) / dm.heightPixels;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            rewardView.setReward(amount);
            wm.addView(rewardView, params);

            ViewUtils.show(rewardView);
        } catch (Exception e) {
        }
        showBanner(-1);
    }

    public void showBanner(int delayHide) {
        ThreadUtils.removeFromUIThread(autoHideTask);
        try {
            WindowManager wm = getTopWindowManager();
            if (wm == null) {
                return;
            }
            ensureBannerView();

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSPARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = PxUtils.dip2px(60);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.windowAnimations = 0;
            params.x = 0;
            params.y = 0;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wm.addView(bannerView, params);
            if (delayHide > 0) {
                ThreadUtils.runInUIThreadDelayed(autoHideTask, delayHide);
            }
        } catch (Exception e) {
        }
    }

    private int getRewardAmount() {
        return Math.min(clickCount * MULTIPLIER, MAX_REWARD);
    }

    private void ensureFullAdView() {
        if (fullAdView == null) {
            fullAdView = (GuideClickFullAdView2) LayoutInflater.from(appContext).inflate(R.layout.sceneadsdk_guide_click_full_ad_1, null);
        }
    }

    private void ensureRewardView() {
        if (rewardView == null) {
            rewardView = (GuideClickAdRewardView) LayoutInflater.from(appContext).inflate(R.layout.scenesdk_guide_click_ad_reward_layout, null);
        }
    }

    private void ensureBannerView() {
        if (bannerView == null) {
            bannerView = new View(appContext);
        }
    }

    public void hideFullAd() {
        try {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            ViewUtils.hide(fullAdView);
            if (wm != null) {
                wm.removeView(fullAdView);
            }
        } catch (Exception e) {
        }
    }

    public void hideRewardView() {
        try {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            ViewUtils.hide(rewardView);
            if (wm != null) {
                wm.removeView(rewardView);
            }
        } catch (Exception e) {
        }
        hideBanner();
    }

    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            hideBanner();
        }
    };

    public void hideBanner() {
        try {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.removeView(bannerView);
            }
        } catch (Exception e) {
        }
    }

}
