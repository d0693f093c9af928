package com.sysaren.linkme.lib.bispush.forbidden;

/**
 * 推送初始化（本模块只用作字段类型）
 */
public interface IPushInit {
}
