/*
 * A popup window that shows a reward with a background picture, a reward text, a claim button and
 * a close icon, all inflated from consolation_prize_popup_dialog. The constructor looks up these
 * views and sends taps on the button and the icon to onClick. onClick turns the tapped view into a
 * BUTTON_ constant and passes it to the one PopupOnClickListener, together with the popup itself.
 * The popup fades in when shown. On exit, the view held in mAnimaView shrinks, fades out and
 * drifts up and to the right.
 */
package com.sysaren.linkme.app.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.widget.StateButton;
import com.sysaren.linkme.lib.widget.basePopup.BasePopupWindow;

public class RewardDialogPopup extends BasePopupWindow implements View.OnClickListener{
    private StateButton  tvGetReward ;
    private ImageView ivBgPic;
    private ImageView ivCloseIcon;
    private TextView tvWifiReward;

    public RewardDialogPopup(Activity context){
        super(context);
        tvGetReward = (StateButton) findViewById(R.id.tv_get_reward);
        ivBgPic = (ImageView) findViewById(R.id.iv_bg_pic);
        ivCloseIcon = (ImageView) findViewById(R.id.iv_close);
        tvWifiReward = (TextView) findViewById(R.id.tv_reward_wifi);

        tvGetReward.setOnClickListener(this);
        ivCloseIcon.setOnClickListener(this);
        setViewClickListener(this,tvGetReward,ivCloseIcon);
    }

    public static final int BUTTON_CLOSE = -1;
    public static final int BUTTON_GET_REWARD = 0;
    public static final int BUTTON_QUERY = 1;
    public static final String TAG_QUERY = "query";

    /**
     * Only one listener is kept. A later setOnClickListener call replaces the earlier one, and
     * null stops all callbacks.
     */
    private PopupOnClickListener clickListener;

    /**
     * The popup is passed back so that one listener can serve several popups and dismiss the right
     * one.
     */
    public interface PopupOnClickListener{
        public void onClick(RewardDialogPopup popup, int button);
    }
    public void setOnClickListener(PopupOnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set=new AnimationSet(true);
        Animation alphaAnimation=getDefaultAlphaAnimation();
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(alphaAnimation);

        return set;
    }

    private boolean isPerformDismissAnima = true;//是否调用透明度隐藏动画

    @Override
    protected Animator initExitAnimator() {
        AnimatorSet set = new AnimatorSet();

        // Both moves run for 600 ms with the same interpolator, so the path stays in step: 145dp
        // to the right and 275dp up, where negative Y means upward.
        Animator aniX = ObjectAnimator.ofFloat(mAnimaView, "translationX",0f,UiUtil.dip2px(getContext(),145f)).setDuration(600);
        Animator aniY = ObjectAnimator.ofFloat(mAnimaView, "translationY",0f,UiUtil.dip2px(getContext(),-275f)).setDuration(600);

        aniX.setInterpolator(new OverShootInterpolator(-6f));
        aniY.setInterpolator(new OverShootInterpolator(-6f));

        // Fading and shrinking to zero take 800 ms, longer than the 600 ms move, so the whole set
        // lasts 800 ms and the view ends its move while still partly visible.
        Animator alphaAni = ObjectAnimator.ofFloat(mAnimaView,"alpha",1,0).setDuration(800);
        Animator scaleX = ObjectAnimator.ofFloat(mAnimaView, "scaleX", 1,0).setDuration(800);
        Animator scaleY = ObjectAnimator.ofFloat(mAnimaView, "scaleY", 1,0).setDuration(800);

        // playTogether starts all five animators at the same moment rather than one after another.
        set.playTogether(scaleX,scaleY,aniX,aniY,alphaAni);

        return set;

    }

    /**
     * A null bitmap leaves the current picture in place.
     */
    public void setIvBgPic(Bitmap resource) {
        if (resource != null) {
            ivBgPic.setImageBitmap(resource);
        }
    }

    /**
     * A null or empty value clears the text, unlike setBtnContent, which keeps the button's
     * current label in that case.
     */
    public void setTvWifiReward(String wifiReward) {
        if (!TextUtils.isEmpty(wifiReward)) {
            tvWifiReward.setText(wifiReward);
        }else{
            tvWifiReward.setText("");
        }
    }

    public void setBtnContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvGetReward.setText(content);
        }
    }


    public void isPerformDismissAnima(boolean isPerformDismissAnima){
        this.isPerformDismissAnima = isPerformDismissAnima;
    }


    @Override
    public View getClickToDismissView() {
        return ivCloseIcon;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.consolation_prize_popup_dialog);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    /**
     * Returns the flag set through isPerformDismissAnima(boolean), which stays true until a caller
     * changes it.
     */
    @Override
    public boolean callDismissAtAnima() {
        return isPerformDismissAnima;
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null) {
            // The value 999 reaches the listener for any view id other than the two handled below.
            int button = 999;
            int id = v.getId();
            if (id == R.id.tv_get_reward) {
                button = BUTTON_GET_REWARD;
            }else if (id == R.id.iv_close){
                button = BUTTON_CLOSE;
            }
            clickListener.onClick(this ,button);
        }
    }
}
