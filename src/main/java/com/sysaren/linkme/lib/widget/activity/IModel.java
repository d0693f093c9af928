package com.sysaren.linkme.lib.widget.activity;

/**
 * MVP 中的 Model 标记接口
 */
public interface IModel {
}
