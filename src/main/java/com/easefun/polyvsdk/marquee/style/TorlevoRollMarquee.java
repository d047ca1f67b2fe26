/*
 * Adds a roll distance and a roll speed, both starting at 0, to the base marquee settings;
 * rollSpeed is a separate field from the inherited speed, which keeps its default of 5.
 */
package com.easefun.polyvsdk.marquee.style;

/**
 * Polyv滚动弹幕属性实体类
 */
@Deprecated
public class TorlevoRollMarquee extends TorlevoBaseMarquee {

    /**
     * 弹幕滚动的距离
     */
    int rollDistance;

    /**
     * 弹幕滚动的速度
     */
    int rollSpeed;

    public int getRollSpeed() {
        return rollSpeed;
    }

    public void setRollSpeed(int rollSpeed) {
        this.rollSpeed = rollSpeed;
    }

    public int getRollDistance() {
        return rollDistance;
    }

    public void setRollDistance(int rollDistance) {
        this.rollDistance = rollDistance;
    }
}
