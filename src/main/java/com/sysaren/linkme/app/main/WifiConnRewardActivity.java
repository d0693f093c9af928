/*
 * An activity shown as a reward dialog. It fills in the prize text, the button label and the
 * background picture from intent extras, stores the time it was shown for the current user, and
 * records a show event. Outside touches and Back are ignored, so only the close icon or the claim
 * button can end it. The claim button records a click, opens the jump URL through the navigation
 * library, and then finishes.
 */
package com.sysaren.linkme.app.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisnav.ILibBisNavContract;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.StateButton;

public class WifiConnRewardActivity extends Activity implements View.OnClickListener {


    /**
     * 获得奖励的对话框
     */

    private ImageView closeImg; // 关闭
    private ImageView bgImg; // 背景图片
    private TextView rewardTv; // 获得的奖品
    private StateButton getRewardBtn; // 领取奖励

    private String prizeStr; // 获得的奖品
    private String jumpUrlStr; // 跳转url
    private String buttonTextStr; // 领取按钮的文字
    private String bgImgStr; // 背景图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_conn_reward_layout);
        // 设置触摸屏幕不会退出
        setFinishOnTouchOutside(false);
        initView();
        initListener();
        // Data is bound after initView, because initData writes into the views looked up there.
        initData();

        //记录到SharedPreferences中，记录应弹出领取奖励的时间
        String key = "key_record_wifi_reware_time" + ILibBisAuthContract.Factory.getSingleInstance().getUid();
        ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this,"com.sysaren.linkme.app.main").put(key,System.currentTimeMillis());

        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordAction(DataRecordType.Actions.SHOW_REWARD_POPWINDOW,"");

    }

    private void initView() {
        closeImg = (ImageView) findViewById(R.id.wifi_reward_iv_close);
        getRewardBtn = (StateButton) findViewById(R.id.bt_get_reward);
        rewardTv = (TextView) findViewById(R.id.wifi_reward_tv);
        bgImg = (ImageView) findViewById(R.id.wifi_reward_iv_bg_pic);
    }

    private void initListener() {
        closeImg.setOnClickListener(this);
        getRewardBtn.setOnClickListener(this);
    }
    private void initData(){
       if (getIntent() != null){
           prizeStr = getIntent().getExtras().getString("prize");
           jumpUrlStr = getIntent().getExtras().getString("jumpUrl");
           buttonTextStr = getIntent().getExtras().getString("buttonText");
           bgImgStr = getIntent().getExtras().getString("bgImg");
           // A missing or empty extra leaves the layout's default text or picture.
           if (!TextUtils.isEmpty(prizeStr)){
               rewardTv.setText(prizeStr);
           }
           if (!TextUtils.isEmpty(buttonTextStr)){
               getRewardBtn.setText(buttonTextStr);
           }if (!TextUtils.isEmpty(bgImgStr)){
               // The picture arrives later through the listener, possibly after the dialog is
               // already on screen.
               ILibStorageContract.Factory.getSingleInstance(this).getImageCacheManager().getImage(bgImgStr, new ImageLoader.ImageListener() {
                   @Override
                   public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                       // Volley's ImageLoader can call back before loading with no bitmap, so only
                       // a real bitmap replaces the background.
                       if (imageContainer.getBitmap() != null){
                           bgImg.setImageBitmap(imageContainer.getBitmap());
                       }
                   }

                   // A failed load keeps the layout's background.
                   @Override
                   public void onErrorResponse(VolleyError volleyError) {

                   }
               });

           }
       }
    }



    /**
     * The empty body swallows Back, so the dialog cannot be closed that way.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        /** 用于消除过渡动画 */
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_reward:
                ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordAction(DataRecordType.Actions.CLICK_REWARD_BUTTON,"");
                // jumpUrlStr is passed exactly as read from the extras, and finish runs right
                // after the jump starts.
                ILibBisNavContract.Factory.getSingleInstance().newPageJumper().handlePageJump(this,jumpUrlStr);
                finish();
                break;
            case R.id.wifi_reward_iv_close:
                finish();
                break;
        }
    }
}
