/*
 * Static helpers for WebView pages and links: they spot error pages and redirects, turn
 * sms/call/gps/email links into system URI schemes, hand non-http links to other apps, build cache
 * file names from URLs, make a close-button view and read platform flags from preferences. Most
 * methods keep no state. canHandleAjax alone shares the static x5State with a background task it
 * schedules, so its answer can change between calls.
 */
package com.belnelia.inner.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.utils.LangUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MethodUtils {

	public static int scale = 100;

	public static boolean isWebviewErrorPage (WebView webView) {
        String title = webView.getTitle();
        // The title is compared against the literal "null" string as well as the error title; a
        // null title returns false.
        return title != null && (title.equals("找不到网页") || title.equals("null"));
    }

    public static boolean is302Redirect(WebView webView, String url) {
        // Non-http(s) URLs are never treated as redirects, so custom schemes fall through to other
        // handling.
        if (!url.startsWith("http://") && !url.startsWith("https://")) return false;

        //没有命中结果或命中类型未知时视为重定向
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult == null) return true;

        // A load with no user hit, such as a server redirect, reports UNKNOWN_TYPE, whereas a
        // tapped link reports a concrete type.
        return hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE;
    }

    /**
     * 从url中得到文件名称
     * @param pageUrl
     * @param extension
     * @return
     */
    public static String getFileNameFromUrl(String pageUrl, String extension) {
        String url = LangUtil.removeUrlParams(pageUrl);
        String fileName = String.valueOf(url.hashCode());
        int dotIndex = url.lastIndexOf('.');
        if (dotIndex > 0) {
            url = url.substring(0, dotIndex);
        }

        int slashIndex = url.lastIndexOf('/');
        if (dotIndex > 0) {
            fileName = url.substring(slashIndex + 1);
        }

        return fileName + "." + extension;
    }

    public static String[] parserUri(String uri) {
        String[] results = null;
        if (uri.startsWith("sms://")) {
            String num = uri.substring("sms://".length()).replaceAll("%2D", " ");
            results = num.split("/");
            results[0] = "smsto:" + results[0];
        } else if (uri.startsWith("call://")) {
            String num = uri.substring("call://".length());
            results = num.split("/");
            results[0] = "tel:" + results[0];
        } else if (uri.startsWith("gps://")) {
            String num = uri.substring("gps://".length());
            results = num.split("/");
            results[0] = "geo:" + results[0];
        } else if (uri.startsWith("email://")) {
            String num = uri.substring("email://".length());
            results = num.split("/");
            results[0] = "mailto:" + results[0];
        } else {
            // Any other scheme comes back as a one-element array holding the input as is.
            results = new String[1];
            results[0] = uri;
        }
        return results;
    }

    @TargetApi(17)
    public static void reflectMediaPlaybackRequiresUserGesture(WebView webView, boolean requires) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(requires);
    }

    /**
     * 处理非http协议的网页
     *
     * @param url
     * @return 1 已交给系统打开，0 为空或http协议，-1 打开失败
     */
    public final static int handleNotHttpProtocal(Context context, String url) {
        if (LangUtil.isBlank(url)) return 0;
        // Lower-casing makes the http check case-insensitive; the original url is still what gets
        // parsed below.
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            return 0;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // NEW_TASK is set because the context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return 1;
        } catch (Exception e) {
            // Any failure to start an activity, such as no app handling the scheme, is logged and
            // reported as -1.
            e.printStackTrace();
        }
        return -1;
    }

    public static void openExternalBrowser (Context context,  String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String cookieMapToString(HashMap<String, String> ck) {
        if (null == ck) return null;

        // Example: {a=1, b=2} gives "a=1;b=2", in HashMap iteration order; an empty map gives "".
        StringBuilder builder = new StringBuilder();
        Iterator iterator = ck.keySet().iterator();
        boolean first = true;
        while (iterator.hasNext()) {
            if (!first) {
                builder.append(";");
            }
            String key = (String) iterator.next();
            builder.append(key).append("=").append(ck.get(key));
            first = false;
        }
        return builder.toString();
    }

    public static boolean isApkUri(Context context,  String url) {
        if (null == url) return false;
        url = url.toLowerCase();
        // The query is cut only when '?' is after index 0; ".apk" then matches anywhere in the
        // remaining path, and "market:" links also count.
        int index = url.indexOf('?');
        if (index  > 0) {
            url = url.substring(0, index);
        }
        if (url.contains(".apk")) {
            return true;
        }

        if (url.startsWith("market:")) {
            return true;
        }

        return false;
    }

    public static String getImageFileNameFromUrl(File cacheDir, String pageUrl) {
        String url = LangUtil.removeUrlParams(pageUrl);
        String fileName = String.valueOf(url.hashCode());
        int dotIndex = url.lastIndexOf('.');
        if (dotIndex > 0) {
            url = url.substring(0, dotIndex);
        }

        int slashIndex = url.lastIndexOf('/');
        if (dotIndex > 0) {
            fileName = url.substring(slashIndex + 1);
        }
        // The base name is built as in getFileNameFromUrl, with ".jpg" fixed as the extension.
        fileName = fileName + ".jpg";

        String[] cacheNames = null;
        if (null != cacheDir && cacheDir.isDirectory() && null != (cacheNames = cacheDir.list())) {
            final StringBuilder suffixBuid = new StringBuilder();
            suffixBuid.append("_").append(fileName);
            final String suffix = suffixBuid.toString();
            for (String cacheFileName : cacheNames) {
                // The first cached name ending in "_" plus this name is reused, so one URL keeps
                // one cache file.
                if (cacheFileName.endsWith(suffix)) {
                    return cacheFileName;
                }
            }
        }

        final StringBuilder nameBuid = new StringBuilder();
        // The prefix is now plus 864,000,000 ms (10 days), e.g. "<millis>_img.jpg"; the int
        // product fits and is then added to a long.
        nameBuid.append(System.currentTimeMillis() + 1000 * 3600 * 24 * 10);
        nameBuid.append("_").append(fileName);

        return nameBuid.toString();
    }

    public static Map<String, String> getAllKeyValues(JSONObject jsonObject) {
        if (null != jsonObject) {
            Map<String, String> map = new HashMap<String, String>();
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                // optString stores every value as text, so numbers and nested objects become their
                // string form; a null object yields null rather than an empty map.
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
            return map;
        }
        return null;
    }

    public static View drawCloseButton(Context context, byte[] data, boolean closebtn, View contentView) {

        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (null == bmp) {
            // When the bytes do not decode, a fixed resource id from the system resources is used
            // instead.
            bmp = BitmapFactory.decodeResource(context.getResources(), 17301594);
        }
        ImageView closeImageView = new ImageView(context);
        closeImageView.setImageBitmap(bmp);
        // Example: a width of 1080 px gives 1080/16 + 15 = 82 px for both sides.
        int defaultLength = (ScreenUtils.getWidthPixels(context) / 16 + 15);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultLength, defaultLength);
        // With an id-bearing content view the button sits on that view's top-right corner;
        // otherwise it is pinned to the parent's right edge.
        if (null != contentView && contentView.getId() != 0) {
            params.addRule(RelativeLayout.ALIGN_TOP, contentView.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT, contentView.getId());
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        closeImageView.setLayoutParams(params);
        closeImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        return closeImageView;
    }

    /**
     * 是否支持使用X5内核
     */
    public static boolean isUsingX5(Context mContext) {
       return false;
    }

    static int x5State = -1;  // -1为初始状态，1为不支持x5，2才是要用的状态

    public static int canHandleAjax(final Context context) {
        // 2 is returned at once; while the state is -1 or 1, the answer falls through to the
        // system-kernel check.
        if (x5State == 2) return x5State;
        if (x5State < 0) {
            // The task runs while this call returns, so the state it writes affects only later
            // calls.
            RealTimeTrackProcessor.get().execute(new Runnable() {
                @Override
                public void run() {
                    if (isUsingX5(context)) {
                        x5State = 2;
                    } else {
                        x5State = 1;
                    }
                }
            });
        }
        // 系统内核
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1 : 0;
    }


    /**
     * 返回跳过广告的label
     * */
    private static String getSkipLabel() {
        return "跳过广告";
    }

    /**
     * 根据partner配置判断平台是否启用
     * */
    public static boolean isPlatformEnabled(Context context, String channelType) {
        // The same "partner" name serves as both the preferences file and the key holding a JSON
        // object of per-channel flags.
        String partnerFixed = "partner";
        SharedPreferences sp = context.getSharedPreferences(partnerFixed, Context.MODE_PRIVATE);
        String partnerInfo = sp.getString(partnerFixed, null);
        if (partnerInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(partnerInfo);
                // Only a present channelType key that optBoolean reads as false disables it. A
                // non-boolean value such as 5 also reads as false.
                if (jsonObject.has(channelType) && !jsonObject.optBoolean(channelType)) {
                    return false;
                }
            } catch (JSONException e) {
                // Unparseable JSON is logged and the platform is treated as enabled, just as when
                // no config is stored.
                Log.d("CMain", "e:"+ e.getLocalizedMessage());
            }
        }
        return true;
    }

}
