// Stand-in for the analytics library (lib.tracking), another part of the app: its recorders log
// and keep what they are given in memory.
package com.sysaren.linkme.lib.tracking;

public interface ILibTrackingContract {

    DataRecord getDataRecord();

    TalkingData getTalkingData();

    ZhuGeRecord getZhuGeRecord();

    class Factory {
        private static final ILibTrackingContract INSTANCE = new ILibTrackingContract() {
            private final DataRecord dataRecord = new DataRecord();
            private final TalkingData talkingData = new TalkingData();
            private final ZhuGeRecord zhuGeRecord = new ZhuGeRecord();

            @Override
            public DataRecord getDataRecord() {
                return dataRecord;
            }

            @Override
            public TalkingData getTalkingData() {
                return talkingData;
            }

            @Override
            public ZhuGeRecord getZhuGeRecord() {
                return zhuGeRecord;
            }
        };

        public static ILibTrackingContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
