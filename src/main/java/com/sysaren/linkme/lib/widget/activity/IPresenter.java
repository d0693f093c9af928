package com.sysaren.linkme.lib.widget.activity;

/**
 * MVP 中的 Presenter：界面创建时挂上，销毁时摘下
 */
public interface IPresenter<V extends IView> {

    void attachView(V view);

    void detachView();
}
