/*
 * Holds the display settings shared by every marquee style: the text, its color, size and overall
 * alpha, whether it loops, an optional stroke with its own color and alpha, and a speed. Fields
 * start with fixed defaults and are package-private, so subclasses and other code in this package
 * read them directly, while outside code uses the getters and setters, which store values
 * unchanged with no range or null check.
 */
package com.easefun.polyvsdk.marquee.style;

import android.graphics.Color;

/**
 * Polyv弹幕基本属性样式抽象类
 */
@Deprecated
public abstract class TorlevoBaseMarquee {

    int textColor = Color.GREEN;//弹幕字体颜色
    int textSize = 16;//文字大小
    /**
     * Starts empty rather than null, so getText returns a non-null value until setText is given
     * null.
     */
    CharSequence text = "";//弹幕内容
    int alpha = 255;//弹幕整体透明度
    boolean loop = false;//弹幕是否循环

    boolean stroke = false;//弹幕是否有描边
    int borderColor = Color.BLUE;//弹幕描边的颜色
    int speed = 5;//弹幕速度
    int borderAlpha = 255;//描边弹幕透明度

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public boolean getLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean getStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }
}
