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
            Uri tmpUri = Uri.parse(url);
            String tmpurlScheme = tmpUri.getScheme();
            if("http".equals(tmpurlScheme) || "https".equals(tmpurlScheme)){
                Intent intent2 = new Intent();
                ComponentName component = new ComponentName("com.sysaren.linkme.lib.biswebview", "com.sysaren.linkme.lib.biswebview.ActionItemActivity");
                intent2.setComponent(component);
                intent2.putExtra("param_url", url);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
            }else{
                Intent intent2 = new Intent();
                ComponentName component = new ComponentName("com.sysaren.linkme.app.main", "com.sysaren.linkme.app.main.MainActivity");
                intent2.setComponent(component);
                intent2.setData(tmpUri);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
            }

        }
        finish();
    }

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
