package com.sysaren.linkme.lib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 界面顶部标题栏：左侧返回（等同返回键），中间标题（默认为界面标题）
 */
public class NavigationBar extends LinearLayout {

    private final TextView titleView;

    public NavigationBar(final Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(height);

        TextView back = new TextView(activity);
        back.setText("\u2039");
        back.setTextSize(28);
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        addView(back, new LayoutParams(height, height));

        titleView = new TextView(activity);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setText(activity.getTitle());
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 隐藏标题栏（不占位）
     */
    public void hidden() {
        setVisibility(GONE);
    }
}
