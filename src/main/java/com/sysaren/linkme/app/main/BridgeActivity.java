/*
 * Trampoline activity with no UI of its own. It turns the launching intent into a URI string and,
 * when that string's scheme is linkme_push, reads its url query parameter and forwards it. http
 * and https addresses go to the web view activity as the param_url extra; anything else goes to
 * MainActivity as the intent data. It finishes in onCreate whether or not it forwarded.
 */
package com.sysaren.linkme.app.main;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.widget.activity.BasicActivity;

public class BridgeActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
        Lg.d("BridgeActivity intentUri:" + intentUri);
        Uri intentUriUri = Uri.parse(intentUri);
        String scheme = intentUriUri.getScheme();
        if ("linkme_push".equals(scheme)) {
            String url = intentUriUri.getQueryParameter("url");
            Uri targetUri = Uri.parse(url);
            String targetScheme = targetUri.getScheme();
            // The scheme match is case-sensitive, so an upper-case HTTP link falls through to the
            // MainActivity branch.
            if("http".equals(targetScheme) || "https".equals(targetScheme)){
                Intent targetIntent = new Intent();
                ComponentName component = new ComponentName("com.sysaren.linkme.lib.biswebview", "com.sysaren.linkme.lib.biswebview.ActionItemActivity");
                targetIntent.setComponent(component);
                targetIntent.putExtra("param_url", url);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(targetIntent);
            }else{
                Intent targetIntent = new Intent();
                ComponentName component = new ComponentName("com.sysaren.linkme.app.main", "com.sysaren.linkme.app.main.MainActivity");
                targetIntent.setComponent(component);
                targetIntent.setData(targetUri);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(targetIntent);
            }

        }
        finish();
    }

    /**
     * Required hooks of BasicActivity; this activity sets up no views, data or listeners.
     */
    @Override
    protected void initComp() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
