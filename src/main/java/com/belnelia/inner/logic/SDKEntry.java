/*
 * Acts as the SDK's Activator entry point. start stores the context, sets up logging and HTTP,
 * copies the app id, secret and settings URLs from the parameter map into Env, then starts up. The
 * static started flag is shared by all instances: startOnce uses compareAndSet so that only the
 * first start runs AdManager startup. stop clears the flag, so a later start runs startup again.
 * The startup work itself runs on RealTimeTrackProcessor's executor rather than the caller's
 * thread, and onMessage dispatches UI requests by method name.
 */
package com.belnelia.inner.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.inner.widget.LoadStateListener;
import com.belnelia.inner.widget.YtbWebView;
import com.belnelia.logic.external.SdkParam;
import com.belnelia.logic.interfaces.Activator;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 所有消息(继承Activator)的入口集合
 */
public class SDKEntry implements Activator {

    // 方法名常量

	public static final String METHOD_SET_LISTENER = "setListener";

	public static final String METHOD_REQUEST_AD = "requestAd";

	public static final String METHOD_DESTORY = "onAdDestory";
	
	public static final String METHOD_PAUSE = "onAdPause";
	
	public static final String METHOD_RESUME = "onAdResume";
	
	public static final String METHOD_REGISTER = "register";
	
	public static final String METHOD_TRACK_SHOW = "trackShow";
	
	public static final String METHOD_DO_CLICK = "doClick";
	
	public static final String LANDING_TITLE_STYLE = "setLandingTitleStyle";

	public static final String COUNT_DOWN_TIME = "setCountDownTime";

	public static final String COUNT_DOWN_RATIO = "setCountDownRatio";

	public static final String METHOD_SHOW_INTERSTITIAL = "showInterstitial";
	
	public static final String METHOD_DISMIS_INTERSTITIAL = "dismissInterstitial";
	
	public static final String SHOW_VIDEO = "showVideo";
	
	public static final String METHOD_NEW_WEBVIEW = "getWebView";
	
	public static final String METHOD_CREATE_CLOSEBTN = "createCloseBtn";
	
	public static final String METHOD_BANNER_TOGGLE_CLOSEBTN = "toggleBannerCloseBtn";
	
	public static final String SET_DEFAULT_CUSTOM_LANDING = "setDefaultCustomLanding";
	
	public static final String METHOD_TRACK_START = "trackStart";
	
	public static final String METHOD_TRACK_END = "trackEnd";
	
	public static final String STOP_SDK = "stopSDK";

	public static final int launchMode = 1;

	public static final String METHOD_SKIP_BUTTON_SIZE = "setSkipButtonSize";

    //消息码常量

    public static final int MSG_STARTUP = 3;

    /**
     * Bound to the main looper; MSG_STARTUP reruns requestStartup, which does nothing while
     * started is still true.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case MSG_STARTUP:
				requestStartup();
				break;
			default:
				break;
			}
        }
    };

    Context context;

    @Override
    public boolean start(Context context, Object param) {
        this.context = context;
        LogUtils.init();
        HttpManager.init(context.getApplicationContext());

        // Unchecked cast: param must be a Map of strings, or a ClassCastException is thrown.
        loadSettings((Map<String, String>) param);

        // 启动SDK
        requestStartup();

        return true;
    }

    void requestStartup(){
        startOnce();
    }

    void loadSettings(Map<String, String> params){
        String appid = params.get("hmt_appid");
        String appsecret = params.get("hmt_appsecret");
        String settingUrl = params.get("hmt_settingUrl");
        if(appid != null){
        	Env.load().appid = appid;
            Env.load().appsecret = appsecret;
            // Settings URLs come as one semicolon-separated string, so "a;b" becomes two entries.
            Env.load().settingsUrl = settingUrl.split(";");
        }
    }

    public boolean hasInited(){
        return started.get();
    }

    @Override
    public void stop(Context context, Object param) {
        // Shuts down the track processor and HTTP before clearing the flag, so isShutDown only
        // reports true once both are closed.
        RealTimeTrackProcessor.shutdown();
        HttpManager.close();
        started.set(false);
    }

    // 消息回调，按方法名处理调用参数
    @Override
    public Object onMessage(String method, Object param) {
    	// Every message must carry an SdkParam, even method names that are not handled below.
    	SdkParam p = (SdkParam) param;
    	switch(method){
		case SDKEntry.METHOD_NEW_WEBVIEW:
			return createWebView((Context)p.getParams());
		case SDKEntry.METHOD_CREATE_CLOSEBTN:
			return MethodUtils.drawCloseButton((Context)p.getParams(), CloseButtonImage.get(), false,null);
		case SDKEntry.METHOD_SKIP_BUTTON_SIZE:
			// Stores the size in static MethodUtils.scale, so it applies process-wide; the payload
			// must be an Integer.
			MethodUtils.scale = (Integer)p.getParams();
		}

        // Settings calls and unrecognised method names both return true.
        return true;
    }

    private YtbWebView createWebView(final Context context) {
        final YtbWebView webView;
        try {
            webView = new YtbWebView(context);
            webView.setLoadStateListener(new LoadStateListener() {

                @Override
                public void onReceivedError(int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onPageFinished(String url) {
                }

                @Override
                public void onPageStarted(String url) {
                }

                @Override
                public boolean shouldOverrideUrl(String url) {
                    // A result of zero or less sends the URL to this same view; returning true
                    // always stops the WebView loading it on its own.
                    if(MethodUtils.handleNotHttpProtocal(context, url) <= 0){
                        if(MethodUtils.isApkUri(context, url)){
                        }
                        webView.loadUrl(url);
                    }

                    return true;
                }
            });


        } catch (Throwable  e) {
            // Any failure while building the view is logged, and null is returned, so getWebView
            // callers must handle null.
            Log.e("HM", "cant create webview " + e.getLocalizedMessage());
            return null;
        }

        return webView;
    }

    public static boolean isShutDown(){
        return !started.get();
    }

    /**
     * Static, so the started state is shared across instances and read by isShutDown.
     */
    static AtomicBoolean started = new AtomicBoolean(false);

    private void startOnce(){
        // compareAndSet lets only one of several concurrent start calls run startup.
        if(started.compareAndSet(false, true)){
        	// The context is set on the caller's thread before the asynchronous startup uses it.
        	AdManager.getIt(context).setContext(context);
        	RealTimeTrackProcessor.get().execute(new Runnable() {

				@Override
				public void run() {
					AdManager.getIt(context).startup();
				}
			});
        }
    }
}
