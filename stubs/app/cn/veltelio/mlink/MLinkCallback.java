// Stand-in for the deep-link SDK's callback (cn.veltelio.mlink.MLinkCallback).
package cn.veltelio.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map paramMap, Uri uri, Context context);
}
