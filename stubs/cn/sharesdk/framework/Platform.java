/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): a sharing target, named as the
 * platform classes' NAME. share(params) sends nothing: it logs (tag "ShareSDK") the platform name
 * and the params it was given, then posts onComplete(this, ACTION_SHARE, {}) on the main looper. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        String image = sp.imagePath != null ? sp.imagePath : sp.imageUrl;
        Log.i("ShareSDK", "share to " + name + ": title=" + sp.title + ", text=" + sp.text
                + ", url=" + sp.url + ", image=" + image + ", titleUrl=" + sp.titleUrl
                + ", site=" + sp.site + ", shareType=" + sp.shareType);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public static class ShareParams {
        public int shareType;
        private String title, text, url, titleUrl, imagePath, imageUrl, site;

        public void setTitle(String title) { this.title = title; }

        public void setText(String text) { this.text = text; }

        public void setUrl(String url) { this.url = url; }

        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

        public void setImagePath(String imagePath) { this.imagePath = imagePath; }

        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public void setSite(String site) { this.site = site; }

        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
