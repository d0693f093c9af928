package com.sysaren.linkme.lib.widget.activity;

/**
 * MVP 中的 View 标记接口
 */
public interface IView {
}
