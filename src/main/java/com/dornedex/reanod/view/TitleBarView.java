/*
 * Title bar layout inflated into this LinearLayout, exposing a left button, title text, right
 * image and right button. Callers set each part's visibility with setCommonTitle, passing
 * View.VISIBLE, INVISIBLE or GONE in left, title, right-image, right-button order. They then fill
 * the left button and the title from resources and attach the back action.
 */
package com.dornedex.reanod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedex.reanod.R;

/**
 * 标题栏：左按钮、标题、右图标、右按钮。
 */
public class TitleBarView extends LinearLayout {
    private Button btnLeft;
    private TextView titleText;
    private View imgRight;
    private Button btnRight;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this as root and attached, so the views found below are children of this
        // bar.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        btnLeft = (Button) findViewById(R.id.title_btn_left);
        titleText = (TextView) findViewById(R.id.title_txt);
        imgRight = findViewById(R.id.title_img_right);
        btnRight = (Button) findViewById(R.id.title_btn_right);
    }

    public void setCommonTitle(int leftVisibility, int titleVisibility, int imgRightVisibility,
                               int rightVisibility) {
        btnLeft.setVisibility(leftVisibility);
        titleText.setVisibility(titleVisibility);
        imgRight.setVisibility(imgRightVisibility);
        btnRight.setVisibility(rightVisibility);
    }

    public void setBtnLeft(int icon, int textRes) {
        // icon is a drawable resource placed left of the text; 0 means no drawable.
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        btnLeft.setText(textRes);
    }

    public void setTitleText(int textRes) {
        titleText.setText(textRes);
    }

    public void setBtnLeftOnclickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }
}
