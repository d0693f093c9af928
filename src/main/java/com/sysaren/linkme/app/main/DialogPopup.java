/*
 * Shows a reward dialog built from the popup_dialog layout. The constructor finds its title,
 * image, text and button views and routes clicks on the bottom button and the close icon to
 * onClick. onClick turns the view id and the button's tag into one of the BUTTON_ codes and passes
 * it to the listener set by setOnClickListener. Callers fill the dialog through the setters. The
 * show animation is a decelerating fade, the exit animator moves, fades and shrinks the animation
 * view all at once, and isPerformDismissAnima decides through callDismissAtAnima whether
 * dismissing plays it.
 */
package com.sysaren.linkme.app.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.widget.StateButton;
import com.sysaren.linkme.lib.widget.basePopup.BasePopupWindow;

public class DialogPopup extends BasePopupWindow
	implements View.OnClickListener {
	
	public static final int BUTTON_GET_REWARD		= 0;		// 领取奖励
	public static final int BUTTON_QUERY			= 1;		// 查询订单
	/**
	 * Also the code sent for any clicked view other than the two known ones, since onClick starts
	 * from -1.
	 */
	public static final int BUTTON_CLOSE			= -1;		// 关闭

	public static final String TAG_QUERY			= "query";	// 设置tag，点击事件通过tag比较确定是"领取奖励"还是"查询订单"

	private final TextView tvTitle;
	private NetworkImageView ivBgPic;						// 领取的图片
	private StateButton tvGetReward;					// 底部操作
	private ImageView ivCloseIcon;							// 关闭按钮
	private TextView tvWifiNum;							// wifi字体
	private TextView tvFlowNum;							// 流量字体
	private TextView tvRewardDay;							// 天数

	private PopupOnClickListener clickListener;	// 点击监听器
	private boolean isPerformDismissAnima = true;			// 消失时是否执行动画，默认是


	public DialogPopup(Activity context) {
		super(context);

		// The lookups run right after super, so the layout from onCreatePopupView must already be
		// in place when the base constructor returns.
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvGetReward = (StateButton) findViewById(R.id.tv_get_reward);
		tvRewardDay = (TextView) findViewById(R.id.tv_reward_Day);
		ivBgPic = (NetworkImageView) findViewById(R.id.iv_bg_pic);
		//设置默认和错误状态图标
		ivBgPic.setDefaultImageResId(R.drawable.img_reward);
		// Until setIvBgPic loads a URL, or when loading fails, the reward image drawable is shown;
		// setDefaultAndNetErrBg replaces both.
		ivBgPic.setErrorImageResId(R.drawable.img_reward);
		ivCloseIcon = (ImageView) findViewById(R.id.iv_close);

		tvWifiNum = (TextView) findViewById(R.id.tv_reward_wifi);
		tvFlowNum = (TextView) findViewById(R.id.tv_reward_flow);


		// 设置监听器
		tvGetReward.setOnClickListener(this);
		ivCloseIcon.setOnClickListener(this);

		setViewClickListener(this, new View[] { tvGetReward, ivCloseIcon });

	}

	/**
	 * 设置点击监听器
	 *
	 * @param clickListener
	 */
	public void setOnClickListener(PopupOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected Animation initShowAnimation() {
		// Passing true makes the set's DecelerateInterpolator apply to the alpha animation it
		// holds.
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(getDefaultAlphaAnimation());
		return set;
	}

	@Override
	protected Animator initExitAnimator() {
		AnimatorSet set = new AnimatorSet();
		// Movement runs for 600 ms to offsets of 145 and -275 passed through UiUtil.dip2px, while
		// alpha and scale fall from 1 to 0 over 800 ms. playTogether starts all five together, so
		// the view stops moving 200 ms before it has fully faded and shrunk.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(mAnimaView, "translationX", 0, UiUtil.dip2px(getContext(), 145)).setDuration(600);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(mAnimaView, "translationY", 0, UiUtil.dip2px(getContext(), -275)).setDuration(600);
		animatorX.setInterpolator(new OverShootInterpolator(-6));
		animatorY.setInterpolator(new OverShootInterpolator(-6));
		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mAnimaView, "alpha", 1, 0).setDuration(800);
		ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mAnimaView, "scaleX", 1, 0).setDuration(800);
		ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mAnimaView, "scaleY", 1, 0).setDuration(800);
		set.playTogether(animatorScaleX, animatorScaleY, animatorX, animatorY, animatorAlpha);
		return set;
	}

	/**
	 * 设置天数
	 * @param rewardDay 不需要带天
	 */
	public void setTvRewardDay(String rewardDay) {
		tvRewardDay.setText(rewardDay);
	}

	/**
	 * 设置连接错误背景图
	 */
	public void setDefaultAndNetErrBg(){
		//设置默认和错误状态图标
		ivBgPic.setDefaultImageResId(R.drawable.iv_connect_reward);
		// Call before setIvBgPic so that the next load uses these placeholders instead of the
		// constructor's.
		ivBgPic.setErrorImageResId(R.drawable.iv_connect_reward);
	}

	/**
	 * 设置背景图
	 *
	 * @param iconUrl
	 */
	public void setIvBgPic(String iconUrl) {
		// The image is fetched through the ImageLoader of the shared storage image cache.
		ivBgPic.setImageUrl(iconUrl, ILibStorageContract.Factory.getSingleInstance(getContext()).getImageCacheManager()
				.getImageLoader());
	}

	/**
	 * 修改顶部标题
	 *
	 * @param title
	 */
	public void setTvTitle(String title) {
		tvTitle.setText(title);
	}


	/**
	 * 顶部高亮字体
	 *
	 * @param content
	 */
	public void setTvWifiNum(String content) {
		tvWifiNum.setText(content);
	}

	public void setTvWifiNumSize(float size){
		// TextView.setTextSize(float) reads the size in sp.
		tvWifiNum.setTextSize(size);
	}

	public void setTvWifiNumColor(@ColorInt int color){
		tvWifiNum.setTextColor(color);
	}

	public void setTvWifiNumVis(int visibility){
		// Takes View.VISIBLE, INVISIBLE or GONE.
		tvWifiNum.setVisibility(visibility);
	}

	public void setTvFlowNum(String content) {
		tvFlowNum.setText(content);
	}

	public void setTvFlowNumSize(float size){
		tvFlowNum.setTextSize(size);
	}

	public void setTvFlowNumColor(@ColorInt int color){
		tvFlowNum.setTextColor(color);
	}

	public void setTvFlowNumVis(int visibility){
		tvFlowNum.setVisibility(visibility);
	}

	/**
	 * 底部按钮文字内容
	 *
	 * @param btnContent
	 */
	public void setBtnContent(String btnContent) {
		tvGetReward.setText(btnContent);
	}

	/**
	 * 底部按钮Tag
	 *
	 * @param tag
	 */
	public void setBtnTag(String tag) {
		// Setting TAG_QUERY makes a click on this button report BUTTON_QUERY; any other tag, or
		// none, reports BUTTON_GET_REWARD.
		tvGetReward.setTag(tag);
	}

	/**
	 * 控制窗口消失时是否执行动画
	 *
	 * @param isPerformDismissAnima
	 */
	public void isPerformDismissAnima(boolean isPerformDismissAnima) {
		this.isPerformDismissAnima = isPerformDismissAnima;
	}

	@Override
	public View getClickToDismissView() {
		// The whole popup view is given as the click-to-dismiss view.
		return getPopupWindowView();
	}

	@Override
	public View onCreatePopupView() {
		return createPopupById(R.layout.popup_dialog);
	}

	@Override
	public View initAnimaView() {
		return findViewById(R.id.popup_anima);
	}

	@Override
	public boolean callDismissAtAnima() {
		return isPerformDismissAnima;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			int what = -1;
			int vid = v.getId();

			if (R.id.tv_get_reward == vid) {
				if (TAG_QUERY.equals(tvGetReward.getTag())) {
					what = BUTTON_QUERY;
				} else {
					what = BUTTON_GET_REWARD;
				}
			} else if (R.id.iv_close == vid) {
				what = BUTTON_CLOSE;
			}
			// Example: a click on the close icon sends BUTTON_CLOSE (-1), and a click on the
			// bottom button tagged "query" sends BUTTON_QUERY (1).
			clickListener.onClick(this, what);
		}
	}

	/**
	 * 点击监听器
	 */
	public interface PopupOnClickListener {
		/**
		 * 点击事件
		 *
		 * @param popup        当前窗口
		 * @param button_which 点击的那个button
		 */
		void onClick(DialogPopup popup, int button_which);
	}
}
