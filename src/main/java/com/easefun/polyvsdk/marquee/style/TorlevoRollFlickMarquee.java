/*
 * Adds one integer flash rate, starting at 0, on top of the rolling marquee's distance and speed
 * and the base text settings.
 */
package com.easefun.polyvsdk.marquee.style;

/**
 * Polyv滚动闪烁弹幕实体类
 */
@Deprecated
public class TorlevoRollFlickMarquee extends TorlevoRollMarquee{

    /**
     * 闪烁的频率
     */
    int rollFlickRate;


    public int getRollFlickRate() {
        return rollFlickRate;
    }

    public void setRollFlickRate(int rollFlickRate) {
        this.rollFlickRate = rollFlickRate;
    }
}
