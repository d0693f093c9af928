/*
 * Wallet widget that shows a wallet icon, a rates panel whose bar height tracks task progress,
 * falling coin animations and a short message toast. Callers use showAccountEarnsOk,
 * showAccountFatesOk and showAccountFatesFail plus the toast helpers. The two success paths first
 * restore the bar height saved for the logged-in user. walletProgressAnimation then grows or
 * shrinks the bar in 0.5dp steps every 100 ms toward a target taken from the task schedule, and
 * saves the final height again. The runnable, progressStep and the two slide AnimatorSets are
 * shared state that each new run cancels or resets, and onDetachedFromWindow removes the pending
 * progress step.
 */
package com.sysaren.linkme.app.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.storage.ILibStorageContract;

public class CustomWalletView extends LinearLayout {
    /**
     * Prefix of the preference key; the user id is appended, so each user keeps their own bar
     * height.
     */
    private final static String USER_WALLET_PROGRESS = "user_wallet_progress";
    private Context mContext;
    /**
     * Handler for the later progress steps. The first step is posted through the view itself, so
     * cancelling needs both removeCallbacks calls.
     */
    private Handler handler = new Handler();
    /**
     * Current progress step runnable, replaced on each walletProgressAnimation call.
     */
    private Runnable runnable;
    private RelativeLayout llWalletView;
    private RelativeLayout rlWalletView;
    private RelativeLayout rlWalletAndRatesView;
    private ImageView ivGold1;
    private ImageView ivGold2;
    private ImageView ivGold3;
    private ImageView ivGold4;
    private ImageView ivGold5;
    private ImageView ivGold6;
    private ImageView ivGold7;
    private ImageView ivGold8;
    private ImageView ivWallet;
    private ImageView ivGoldWallet;
    private TextView tvMakeMoney;
    private TextView tvWalletProgress;
    /**
     * Steps taken in the current run, counted up when growing and down when shrinking, and
     * compared against refreshCounts.
     */
    private int progressStep = 0;
    /**
     * The slide sets are kept so that a new slide cancels the one still running instead of both
     * moving translationX.
     */
    private AnimatorSet slideOutAniSet;
    private AnimatorSet slideInAniSet;


    public CustomWalletView(Context context) {
        super(context);
        initView(context);
        initListener();
    }

    public CustomWalletView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener();
    }

    public CustomWalletView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener();
    }

    /**
     * The layout is inflated without a parent and added with wrap_content, so the findViewById
     * calls below search through this LinearLayout into the inflated tree. mContext must be set
     * before setWalletProgressHeight runs, because that method does nothing while mContext is
     * null.
     */
    private void initView(Context context) {
        mContext = context;
        llWalletView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_wallet_layout, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(llWalletView, lp);
        rlWalletView = (RelativeLayout) findViewById(R.id.rl_wallet);
        rlWalletAndRatesView = (RelativeLayout) findViewById(R.id.rl_wallet_rates);
        ivGold1 = (ImageView) findViewById(R.id.iv_gold_icon1);
        ivGold2 = (ImageView) findViewById(R.id.iv_gold_icon2);
        ivGold3 = (ImageView) findViewById(R.id.iv_gold_icon3);
        ivGold4 = (ImageView) findViewById(R.id.iv_gold_icon4);
        ivGold5 = (ImageView) findViewById(R.id.iv_gold_icon5);
        ivGold6 = (ImageView) findViewById(R.id.iv_gold_icon6);
        ivGold7 = (ImageView) findViewById(R.id.iv_gold_icon7);
        ivGold8 = (ImageView) findViewById(R.id.iv_gold_icon8);
        ivWallet = (ImageView) findViewById(R.id.iv_wallet);
        ivGoldWallet = (ImageView) findViewById(R.id.iv_gold_wallet_icon);
        tvMakeMoney = (TextView) findViewById(R.id.tv_money);
        tvWalletProgress = (TextView) findViewById(R.id.tv_dynamic_wallet_fates);
        setWalletProgressHeight();
    }

    private void initListener() {
    }

    private void hideGoldIcons() {
        ivGold1.setVisibility(INVISIBLE);
        ivGold2.setVisibility(INVISIBLE);
        ivGold3.setVisibility(INVISIBLE);
        ivGold4.setVisibility(INVISIBLE);
        ivGold5.setVisibility(INVISIBLE);
        ivGold6.setVisibility(INVISIBLE);
        ivGold7.setVisibility(INVISIBLE);
        ivGold8.setVisibility(INVISIBLE);
    }

    private void showGoldIcons() {
        ivGold1.setVisibility(VISIBLE);
        ivGold2.setVisibility(VISIBLE);
        ivGold3.setVisibility(VISIBLE);
        ivGold4.setVisibility(VISIBLE);
        ivGold5.setVisibility(VISIBLE);
        ivGold6.setVisibility(VISIBLE);
        ivGold7.setVisibility(VISIBLE);
        ivGold8.setVisibility(VISIBLE);
    }

    /**
     * With walRatesEqualsZero the wallet icon stays and the rates panel is hidden; otherwise the
     * panel slides toward -10dp translationX and the icon is hidden. After 10 s the message hides
     * if isHidden is set, and the panel slides back unless rates were zero.
     */
    public void showMakeMoneyAnimation(String message, final boolean isHidden, final boolean walRatesEqualsZero) {
        rlWalletView.setVisibility(VISIBLE);
        if (walRatesEqualsZero) {
            ivWallet.setVisibility(VISIBLE);
            rlWalletAndRatesView.setVisibility(INVISIBLE);
        } else {
            walletSlideOut();
            ivWallet.setVisibility(INVISIBLE);
        }
        tvMakeMoney.setVisibility(VISIBLE);
        tvMakeMoney.setText(message);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isHidden) {
                    tvMakeMoney.setVisibility(INVISIBLE);
                }
                if (!walRatesEqualsZero) {
                    walletSlideIn();
                }
            }
        }, 10000);
    }

    public void hideWalletMoneyToast() {
        tvMakeMoney.setVisibility(INVISIBLE);
    }

    public void setWalletToastContent(String message) {
        tvMakeMoney.setVisibility(VISIBLE);
        tvMakeMoney.setText(message);
    }

    /**
     * Resets to the plain wallet icon without touching the message text or a running progress
     * step.
     */
    public void showDefaultWalletView() {
        rlWalletView.setVisibility(VISIBLE);
        ivWallet.setVisibility(VISIBLE);
        rlWalletAndRatesView.setVisibility(INVISIBLE);
        hideGoldIcons();
    }

    /**
     * Moves the rates panel from its current translationX to -10dp over 200 ms. It starts from the
     * current value, so an interrupted slide does not jump.
     */
    private void walletSlideOut() {
        rlWalletAndRatesView.setVisibility(VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(rlWalletAndRatesView, "translationX", rlWalletAndRatesView.getTranslationX(), UiUtil.dip2px(mContext, -10));
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (slideOutAniSet != null) {
                    slideOutAniSet.cancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.setDuration(200);
        if (slideOutAniSet != null) {
            slideOutAniSet.cancel();
        }
        slideOutAniSet = new AnimatorSet();
        slideOutAniSet.play(oa);
        slideOutAniSet.start();
    }

    /**
     * Reverse of walletSlideOut: returns translationX to 0 over 200 ms.
     */
    private void walletSlideIn() {
        rlWalletAndRatesView.setVisibility(VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(rlWalletAndRatesView, "translationX", rlWalletAndRatesView.getTranslationX(), 0f);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (slideInAniSet != null) {
                    slideInAniSet.cancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.setDuration(200);
        if (slideInAniSet != null) {
            slideInAniSet.cancel();
        }
        slideInAniSet = new AnimatorSet();
        slideInAniSet.play(oa);
        slideInAniSet.start();
    }

    /**
     * Drops one coin by toYDelta px with accelerating speed after a 30 ms offset. When it ends,
     * the coin is cleared and hidden so fillAfter does not leave it at the bottom.
     */
    private void goldFallingAnimation(final ImageView ivGold, float toYDelta, long duration) {
        ivGold.setVisibility(VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toYDelta);
        animation.setStartOffset(30);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivGold.clearAnimation();
                ivGold.invalidate();
                ivGold.setVisibility(INVISIBLE);
                if (animation != null) {
                    animation.cancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivGold.startAnimation(animation);
    }

    /**
     * Returns how many 0.5dp steps lie between the current bar height and the target of 15dp +
     * taskSchedule × 15dp. A positive result means grow, a negative one means shrink, and integer
     * division drops any partial step. With 15dp = 30px, 0.5dp = 1px, taskSchedule 0.5 and a
     * height of 30, the target is 45 and the result is 15.
     */
    private int calWalletProgress(double taskSchedule) {
        int walletUpProgressHeight = (int) (taskSchedule * UiUtil.dip2px(mContext, 15));
        ViewGroup.LayoutParams p = tvWalletProgress.getLayoutParams();
        return (UiUtil.dip2px(mContext, 15) + walletUpProgressHeight - p.height) / UiUtil.dip2px(mContext, 0.5f);
    }


    private void walletProgressAnimation(final double taskSchedule) {
        rlWalletAndRatesView.setVisibility(VISIBLE);
        tvWalletProgress.setVisibility(VISIBLE);
        // A progress run still going is stopped, so that only this one moves the height.
        removeCallbacks(runnable);
        handler.removeCallbacks(runnable);
        // progressStep restarts at 0 because each run counts from the height at this call.
        progressStep = 0;
        final int refreshCounts = calWalletProgress(taskSchedule);
        // Zero steps means the bar is already at its target, so no coins fall and no slide runs.
        if (refreshCounts != 0) {
            walletSlideOut();
            walletCoinsUpAnimation();
            final ViewGroup.LayoutParams p = tvWalletProgress.getLayoutParams();
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Each run moves the height one step and reposts until progressStep reaches
                    // refreshCounts. For refreshCounts 2, the height moves on the first and second
                    // runs, and the second run's repost is removed below, so the bar moves exactly
                    // refreshCounts steps.
                    if (refreshCounts > 0) {
                        p.height += UiUtil.dip2px(mContext, 0.5f);
                        tvWalletProgress.setLayoutParams(p);
                        if (progressStep < refreshCounts) {
                            progressStep++;
                            handler.postDelayed(this, 100);
                        }
                    } else if (refreshCounts < 0) {
                        p.height -= UiUtil.dip2px(mContext, 0.5f);
                        tvWalletProgress.setLayoutParams(p);
                        if (progressStep > refreshCounts) {
                            progressStep--;
                            handler.postDelayed(this, 100);
                        }
                    }
                    // On completion the final height is saved under the user's key so
                    // setWalletProgressHeight can restore it, and removeCallbacks drops the repost
                    // this run just queued.
                    if ((refreshCounts > 0 && progressStep >= refreshCounts) || (refreshCounts < 0 && progressStep <= refreshCounts)) {
                        // Only a schedule of exactly 1 triggers the full message, which hides
                        // after 10 s while the panel slides back.
                        if (taskSchedule == 1) {
                            showMakeMoneyAnimation("赚满啦", true, false);
                        }
                        String uid = ILibBisAuthContract.Factory.getSingleInstance().getUid();
                        ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "com.sysaren.linkme.app.service").put(USER_WALLET_PROGRESS+"_"+uid, p.height);
                        handler.removeCallbacks(this);
                    }
                }
            };
            postDelayed(runnable, 100);
        } else {
            //隐藏金币
            hideGoldIcons();
        }
    }

    /**
     * Coins 1–3 drop 60dp in 350 ms at once, 7–8 drop 52dp in 320 ms after 150 ms, and 4–6 drop
     * 42dp in 250 ms after 300 ms. The panel slides back after 10 s.
     */
    private void walletCoinsUpAnimation() {
        goldFallingAnimation(ivGold1, UiUtil.dip2px(mContext, 60), 350);
        goldFallingAnimation(ivGold2, UiUtil.dip2px(mContext, 60), 350);
        goldFallingAnimation(ivGold3, UiUtil.dip2px(mContext, 60), 350);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                goldFallingAnimation(ivGold4, UiUtil.dip2px(mContext, 42), 250);
                goldFallingAnimation(ivGold5, UiUtil.dip2px(mContext, 42), 250);
                goldFallingAnimation(ivGold6, UiUtil.dip2px(mContext, 42), 250);
            }
        }, 300);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                goldFallingAnimation(ivGold7, UiUtil.dip2px(mContext, 52), 320);
                goldFallingAnimation(ivGold8, UiUtil.dip2px(mContext, 52), 320);
            }
        }, 150);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                walletSlideIn();
            }
        }, 10000);
    }

    /**
     * Logged-in users get their saved height, defaulting to 15dp, which is also the height for
     * guests. 15dp is the bar height for schedule 0 in calWalletProgress.
     */
    private void setWalletProgressHeight() {
        if (mContext != null) {
            ViewGroup.LayoutParams p = tvWalletProgress.getLayoutParams();
            if (ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
                String uid = ILibBisAuthContract.Factory.getSingleInstance().getUid();
                p.height = ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "com.sysaren.linkme.app.service").get(USER_WALLET_PROGRESS+"_"+uid, UiUtil.dip2px(mContext, 15));
            }else{
                p.height = UiUtil.dip2px(mContext, 15);
            }
            tvWalletProgress.setLayoutParams(p);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending step from both the view queue and the handler, so it stops changing
        // layout params after detach.
        removeCallbacks(runnable);
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    /**
     * Shows an amount with a currency sign on the bar and animates toward taskSchedule. The height
     * is restored first so that calWalletProgress measures from the saved value. Only emptiness is
     * checked before Double.valueOf, which throws NumberFormatException for any other non-numeric
     * text.
     */
    public void showAccountEarnsOk(String walValues, String taskSchedule) {
        setWalletProgressHeight();
        rlWalletView.setVisibility(VISIBLE);
        rlWalletAndRatesView.setVisibility(VISIBLE);
        tvWalletProgress.setText("￥" + walValues);
        ivWallet.setVisibility(INVISIBLE);
        tvMakeMoney.setVisibility(INVISIBLE);
        if (!TextUtils.isEmpty(taskSchedule)) {
            walletProgressAnimation(Double.valueOf(taskSchedule));
        }
    }

    /**
     * Unparsable accFates returns early with the plain wallet, so the make-money message at the
     * end is skipped. Zero or negative rates show the wallet icon and set walRatesEqualsZero.
     * Positive rates show the percentage, animate the bar and cache the text under
     * wallet_fates_cache.
     */
    public void showAccountFatesOk(String accFates, String taskSchedule, boolean isOpenAccount, boolean fromWiFiConSteps) {
        double dAccFates;
        boolean walRatesEqualsZero = false;
        try {
            dAccFates = Double.parseDouble(accFates);
        } catch (Exception e) {
            rlWalletView.setVisibility(VISIBLE);
            rlWalletAndRatesView.setVisibility(INVISIBLE);
            tvMakeMoney.setVisibility(INVISIBLE);
            hideGoldIcons();
            ivWallet.setVisibility(VISIBLE);
            return;
        }
        if (dAccFates <= 0) {
            rlWalletView.setVisibility(VISIBLE);
            rlWalletAndRatesView.setVisibility(INVISIBLE);
            hideGoldIcons();
            ivWallet.setVisibility(VISIBLE);
            walRatesEqualsZero = true;
        } else {
            setWalletProgressHeight();
            rlWalletView.setVisibility(VISIBLE);
            rlWalletAndRatesView.setVisibility(VISIBLE);
            tvWalletProgress.setText(accFates + "%");
            ivWallet.setVisibility(INVISIBLE);
            if (!TextUtils.isEmpty(taskSchedule)) {
                walletProgressAnimation(Double.valueOf(taskSchedule));
            }
            ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "com.sysaren.linkme.app.service").put("wallet_fates_cache", accFates);
        }
        // The message is shown only for calls from the WiFi connection steps when no account is
        // open; with zero rates the panel does not slide.
        if (fromWiFiConSteps && !isOpenAccount) {
            //资金信息就绪，显示【去赚钱】
            showMakeMoneyAnimation("去赚钱", true, walRatesEqualsZero);
        }
    }

    /**
     * Shows the plain wallet. Calls from the WiFi steps fall back to the last positive rate cached
     * by showAccountFatesOk, if there is one.
     */
    public void showAccountFatesFail(boolean fromWiFiConSteps) {
        rlWalletView.setVisibility(VISIBLE);
        ivWallet.setVisibility(VISIBLE);
        rlWalletAndRatesView.setVisibility(INVISIBLE);
        tvMakeMoney.setVisibility(INVISIBLE);
        hideGoldIcons();
        if (fromWiFiConSteps) {
            String walFates = ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "com.sysaren.linkme.app.service").get("wallet_fates_cache", "");
            if (!TextUtils.isEmpty(walFates)) {
                //使用缓存资金信息
                rlWalletAndRatesView.setVisibility(VISIBLE);
                tvWalletProgress.setText(walFates + "%");
                ivWallet.setVisibility(INVISIBLE);
            }
        }
    }
}
