package com.obraren.sceneadsdk.guideClickFullAd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;

/**
 * Stand-in for the ad SDK's guide-ad reward bar: shows the reward.
 */
public class GuideClickAdRewardView extends FrameLayout {

    public GuideClickAdRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReward(int reward) {
        ((TextView) findViewById(R.id.guide_click_ad_reward)).setText(getContext().getString(R.string.sceneadsdk_guide_click_reward, reward));
    }
}
