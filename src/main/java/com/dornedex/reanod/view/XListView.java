/*
 * ListView with a tappable header that asks the listener to refresh and a tappable footer that
 * asks it to load the next page. Each tap disables its view until stopRefresh or stopLoadMore
 * re-enables it, so repeated taps cannot start a second load. The footer stays hidden until
 * setPullLoadEnable(true).
 */
package com.dornedex.reanod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedex.reanod.R;

/**
 * 可刷新、可加载更多的列表：点击头部刷新，点击底部加载下一页。
 */
public class XListView extends ListView {
    private IXListViewListener listener;
    private View header;
    private TextView headerTime;
    private TextView footer;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.view_xlistview_header, this, false);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        footer = (TextView) LayoutInflater.from(context).inflate(R.layout.view_xlistview_footer, this, false);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the tap is ignored and the header stays enabled.
                if (listener != null && header.isEnabled()) {
                    header.setEnabled(false);
                    listener.onRefresh();
                }
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && footer.isEnabled()) {
                    footer.setEnabled(false);
                    listener.onLoadMore();
                }
            }
        });
        // The header takes list position 0, so item click positions are one more than the adapter
        // index.
        addHeaderView(header);
        addFooterView(footer);
        footer.setVisibility(GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Call when a refresh ends, whether it succeeded or not, or the header stays unresponsive.
     */
    public void stopRefresh() {
        header.setEnabled(true);
    }

    public void stopLoadMore() {
        footer.setEnabled(true);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
