package com.sysaren.linkme.lib.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.upgrade.trans.UpTransNode;

/**
 * 新版本提示框：显示版本号与说明，“立即更新”打开下载地址，“以后再说”关闭
 */
public class UpgradeView {

    private final Activity activity;
    private AlertDialog dialog;

    public UpgradeView(Activity activity) {
        this.activity = activity;
    }

    public void show(final UpdateHostMgr.VersionNode versionNode, final UpTransNode transNode) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionNode.versionName)
                .setMessage(versionNode.desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String url = null != transNode ? transNode.getDownloadUrl() : versionNode.downloadUrl;
                        if (!TextUtils.isEmpty(url)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else {
                            Lg.w("upgrade: no download url");
                        }
                        d.dismiss();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }
}
