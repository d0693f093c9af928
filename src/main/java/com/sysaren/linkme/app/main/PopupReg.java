/*
 * Popup that lists welfare items, one row each, with two titles and a button. A row's button opens
 * that item's jump link, records a click event with the item's id and closes the popup. The
 * constructor stores the context and the list, then calls initView. initView looks up views in the
 * layout supplied by onCreatePopupView, fills the adapter, wires the close icon and records a show
 * event. Touches outside the popup do not dismiss it.
 */
package com.sysaren.linkme.app.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

import com.sysaren.linkme.app.main.response.PopupRegisteredResponse;
import com.sysaren.linkme.lib.bisnav.ILibBisNavContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.adapter.BaseAdapterHelper;
import com.sysaren.linkme.lib.widget.adapter.QuickAdapter;
import com.sysaren.linkme.lib.widget.basePopup.BasePopupWindow;

import java.util.ArrayList;

public class PopupReg extends BasePopupWindow {

    private Context context;
    private ArrayList<PopupRegisteredResponse.WelfareBean> welfareBeanArrayList;
    private String jumpUrl;

    /**
     * The context and list are assigned before initView because initView reads both.
     */
    public PopupReg(Activity context, ArrayList<PopupRegisteredResponse.WelfareBean> welfareBeanArrayList) {
        super(context);
        this.context = context;
        this.welfareBeanArrayList = welfareBeanArrayList;
        initView();
    }

    private View vClose;
    private ListView lv;


    private void initView() {
        vClose = findViewById(R.id.iv_close);
        lv = (ListView) findViewById(R.id.lv);

        // convert runs for each row. The item is final, so each button's listener captures its own
        // row's bean.
        QuickAdapter<PopupRegisteredResponse.WelfareBean> adapter = new QuickAdapter<PopupRegisteredResponse.WelfareBean>(context, R.layout.pop_reg_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final PopupRegisteredResponse.WelfareBean item) {
                helper.setText(R.id.tv1, item.mainTitle);
                helper.setText(R.id.tv2, item.subhead);
                helper.setText(R.id.btn_jump, item.buttonName);
                helper.setOnClickListener(R.id.btn_jump, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page jump and the click record happen before dismiss, so both use
                        // the still-live context and item.
                        ILibBisNavContract.Factory.getSingleInstance().newPageJumper().handlePageJump(context, item.jumpsUrl);
                        TraceUtils.recordMultiKeyValue(DataRecordType.Actions.REG_POP_UP_CLICK,"welfare_id",item.id);
                        PopupReg.this.dismiss();
                    }
                });
            }
        };
        // Rows are added once here. Later changes to the list are not pushed to the adapter by
        // this class.
        adapter.addAll(welfareBeanArrayList);
        lv.setAdapter(adapter);

        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupReg.this.dismiss();
            }
        });
        // Outside touches are ignored, so the close icon and the row buttons are the exits wired
        // here.
        setDismissWhenTouchOuside(false);
        // The show event is recorded when the popup is built in the constructor, not when it is
        // displayed.
        TraceUtils.record(DataRecordType.Actions.REG_POP_UP_SHOW, "");
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_reg);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    @Override
    public View getClickToDismissView() {
        // Hands the close icon to the base class as its dismiss view.
        return vClose;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }


}
