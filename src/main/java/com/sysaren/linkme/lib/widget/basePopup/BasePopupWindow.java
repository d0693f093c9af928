package com.sysaren.linkme.lib.widget.basePopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * 盖在界面上的全屏弹窗。子类给出布局（onCreatePopupView）、做动画的视图（initAnimaView）、
 * 点击即关闭的视图（getClickToDismissView）、出现动画与退出动画。
 * 点在动画视图之外算"外部点击"，setDismissWhenTouchOuside(true)（默认）时关闭弹窗。
 */
public abstract class BasePopupWindow {

    protected View mAnimaView;

    private final Activity mContext;
    private final View mPopupView;
    private final PopupWindow mPopupWindow;
    private boolean dismissWhenTouchOutside;
    private boolean dismissing;

    public BasePopupWindow(Activity context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dismissWhenTouchOutside && event.getAction() == MotionEvent.ACTION_UP && isOutsideAnimaView(event)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setDismissWhenTouchOuside(true);
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    /**
     * 点击即关闭的视图；该视图已有点击监听时由其自行处理
     */
    public abstract View getClickToDismissView();

    protected abstract Animation initShowAnimation();

    /**
     * 退出动画，null 表示直接关闭
     */
    protected Animator initExitAnimator() {
        return null;
    }

    /**
     * dismiss 时是否先播放退出动画
     */
    public boolean callDismissAtAnima() {
        return true;
    }

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    protected Animation getDefaultAlphaAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * 外部点击（及返回键）是否关闭弹窗
     */
    public void setDismissWhenTouchOuside(boolean dismiss) {
        dismissWhenTouchOutside = dismiss;
        mPopupWindow.setFocusable(dismiss);
        mPopupWindow.setOutsideTouchable(dismiss);
    }

    public void showPopupWindow() {
        View dismissView = getClickToDismissView();
        if (dismissView != null && !dismissView.hasOnClickListeners()) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        dismissing = false;
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation showAnimation = initShowAnimation();
        if (showAnimation != null && mAnimaView != null) {
            mAnimaView.startAnimation(showAnimation);
        }
    }

    /**
     * 关闭弹窗；callDismissAtAnima() 为 true 且有退出动画时先播放动画
     */
    public void dismiss() {
        if (!isShowing() || dismissing) {
            return;
        }
        Animator exitAnimator = callDismissAtAnima() ? initExitAnimator() : null;
        if (exitAnimator == null) {
            dismissWithOutAnima();
            return;
        }
        dismissing = true;
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissWithOutAnima();
            }
        });
        exitAnimator.start();
    }

    public void dismissWithOutAnima() {
        dismissing = false;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    private boolean isOutsideAnimaView(MotionEvent event) {
        if (mAnimaView == null) {
            return false;
        }
        int[] location = new int[2];
        mAnimaView.getLocationOnScreen(location);
        float x = event.getRawX(), y = event.getRawY();
        return x < location[0] || x > location[0] + mAnimaView.getWidth()
                || y < location[1] || y > location[1] + mAnimaView.getHeight();
    }
}
