// Stand-in for the tracking-upload library (lib.bistracking), another part of the app: it logs and
// remembers in memory what it was asked to upload; nothing is sent.
package com.sysaren.linkme.lib.bistracking;

import android.content.Context;

import com.sysaren.linkme.immutable.log.Lg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface ILibBisTrackingContract {

    void startUploadUserInfo(Context context, String uid);

    void startDataRecordUpload(Context context);

    /** What was asked so far: "startUploadUserInfo <uid>" and "startDataRecordUpload" entries. */
    List<String> getRequests();

    class Factory {
        private static final ILibBisTrackingContract INSTANCE = new ILibBisTrackingContract() {
            private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

            @Override
            public void startUploadUserInfo(Context context, String uid) {
                Lg.d("bistracking startUploadUserInfo uid=" + uid);
                requests.add("startUploadUserInfo " + uid);
            }

            @Override
            public void startDataRecordUpload(Context context) {
                Lg.d("bistracking startDataRecordUpload");
                requests.add("startDataRecordUpload");
            }

            @Override
            public List<String> getRequests() {
                return requests;
            }
        };

        public static ILibBisTrackingContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
