/*
 * Extends the base marquee settings with three integer flash settings for a flashing marquee, each
 * exposed through a getter and setter pair. None is initialized, so each starts at 0 until set.
 */
package com.easefun.polyvsdk.marquee.style;

/**
 * Polyv闪烁弹幕实体类
 */
@Deprecated
public class TorlevoFlickMarquee extends TorlevoBaseMarquee{

    int flickDuration;//闪烁弹幕的闪烁时长
    int flickInterval;//闪烁弹幕的闪烁间隔
    int flickAlpha;//闪烁弹幕的透明值

    public int getFlickDuration() {
        return flickInterval;
    }

    public void setFlickDuration(int flickInterval) {
        this.flickInterval = flickInterval;
    }

    public int getFlickInterval() {
        return flickDuration;
    }

    public void setFlickInterval(int flickDuration) {
        this.flickDuration = flickDuration;
    }

    public int getFlickAlpha() {
        return flickAlpha;
    }

    public void setFlickAlpha(int flickAlpha) {
        this.flickAlpha = flickAlpha;
    }

}
