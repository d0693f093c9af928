/*
 * Popup that shows one rounded image. Tapping the image records a click, opens the jump link,
 * dismisses the popup and posts bus event 66. The close icon dismisses the popup and posts the
 * same event without recording a click. initView wires views and listeners in the constructor, so
 * callers supply the image with setBgUrl and the target with setJumpUrl afterwards. A show event
 * is recorded at construction, and touches outside do not dismiss it.
 */
package com.sysaren.linkme.app.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.android.volley.VolleyError;
import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.bisnav.ILibBisNavContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.RoundedImageView;
import com.sysaren.linkme.lib.widget.basePopup.BasePopupWindow;
import com.sysaren.linkme.volley.ImageCacheManager;

public class PopupUnReg extends BasePopupWindow{

    private View vClose;
    /**
     * Read only when the image is tapped, so it stays null until setJumpUrl is called.
     */
    private String jumpUrl;

    private RoundedImageView ivBg;

    public PopupUnReg(Activity context) {
        super(context);
        initView(context);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return vClose;
    }

    /**
     * The context is final so that the anonymous click listener can capture it.
     */
    private void initView(final Context context) {
        vClose = findViewById(R.id.iv_close);
        ivBg = (RoundedImageView) findViewById(R.id.iv_pic);

        ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtils.record(DataRecordType.Actions.UNREG_POP_UP_CLICK, "");
                // jumpUrl is read at tap time, so a setJumpUrl call made after construction still
                // takes effect.
                ILibBisNavContract.Factory.getSingleInstance().newPageJumper().handlePageJump(context, jumpUrl);
                PopupUnReg.this.dismiss();
                // Both click handlers post this event after dismiss.
                sendEventToShowWifiPop();
            }
        });

        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUnReg.this.dismiss();
                sendEventToShowWifiPop();
            }
        });
        setDismissWhenTouchOuside(false);
        TraceUtils.record(DataRecordType.Actions.UNREG_POP_UP_SHOW, "");
    }

    private void sendEventToShowWifiPop() {
        // Posts event code 66 with no payload on the shared bus.
        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(66, null));
    }


    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_unreg);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    public void setBgUrl(String bgUrl) {
        // A 5 dp corner radius is converted to pixels for the current screen density.
        ivBg.setCornerRadius(UiUtil.dip2px(getContext(), 5.0f));
        ImageCacheManager.getInstance().getImage(bgUrl, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer, boolean b) {
                // Volley can call onResponse first with a null bitmap while loading, so only a
                // non-null bitmap is applied.
                if (null != imageContainer && null != imageContainer.getBitmap()){
                    ivBg.setImageBitmap(imageContainer.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
