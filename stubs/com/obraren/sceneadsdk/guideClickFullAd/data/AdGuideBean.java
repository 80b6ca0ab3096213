package com.obraren.sceneadsdk.guideClickFullAd.data;

/**
 * Stand-in for the ad SDK's guide-ad answer: the rule and whether its guide ad shows.
 */
public class AdGuideBean {

    private int ruleId;
    private boolean show;

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
