package com.sysaren.linkme.lib.bisnav;

/**
 * 页面跳转：每次 newPageJumper() 得到一个新的跳转器（其 Tab 切换监听为所有跳转器共用）
 */
public interface ILibBisNavContract {

    PageJumper newPageJumper();

    class Factory {
        private static final ILibBisNavContract INSTANCE = new ILibBisNavContract() {
            @Override
            public PageJumper newPageJumper() {
                return new PageJumper();
            }
        };

        public static ILibBisNavContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
