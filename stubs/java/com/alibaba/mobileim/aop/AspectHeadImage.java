/*
 * Stand-in for com.alibaba.mobileim.aop.AspectHeadImage of the Alibaba OpenIM SDK (not served by
 * any registry): the head-image pointcut; without a bound advice the SDK's own round head is used.
 */
package com.alibaba.mobileim.aop;

/**
 * 头像定制切面。
 */
public class AspectHeadImage implements Pointcut {

    /** The app's default head drawable; 0 = the SDK's own. */
    public int getDefaultHeadImageResId() {
        return 0;
    }

    /** True for round-cornered square heads, false for circles. */
    public boolean isNeedRoundRectHead() {
        return false;
    }

    /** Corner radius (px) of round-cornered heads. */
    public float getRoundRectRadius() {
        return 0;
    }
}
