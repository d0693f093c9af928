package com.sysaren.linkme.lib.widget.activity;

import android.os.Bundle;

/**
 * MVP 界面基类：onCreate 中创建 Presenter 并把自己挂为其 View，销毁时摘下
 */
public abstract class BaseMVPActivity<P extends IPresenter> extends BasicActivity implements IView {

    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        presenter.attachView(this);
    }

    protected abstract P initPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
