package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * Stand-in for ShareSDK's OnekeyShare share panel: show(context) hands the title, text and link
 * to Android's share chooser (Intent.ACTION_SEND, text only). The picture, file and site
 * setters are accepted and not shared.
 */
public class OnekeyShare {
    private String title = "";
    private String text = "";
    private String url = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setFilePath(String filePath) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setViewToShare(View view) {
    }

    public void setShareFromQQAuthSupport(boolean support) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : text + "\n" + url);
        context.startActivity(Intent.createChooser(send, title));
    }
}
