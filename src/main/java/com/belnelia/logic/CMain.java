/*
 * Public entry point of the SDK. setAppId checks the credentials, stores them in the shared
 * FrameEnv and then initialises Bridge, while stop ends through Bridge.stopSdk. The private
 * helpers load per-platform classes by name with reflection and call their static init or stop
 * methods, printing any failure and going on to the next name. The remaining methods clamp the
 * skip-button size before passing it to Bridge, and persist the mobile-network ad preference
 * through PermissionUtil.
 */
package com.belnelia.logic;

import android.content.Context;

import com.belnelia.logic.Utils.PermissionUtil;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.core.FrameEnv;

import java.lang.reflect.InvocationTargetException;

public class CMain {
    /**
     * <p>
     * 设置appId与appSecret，并初始化SDK。请在入口处调用。</p>
     *
     * @param appid
     * @param appSecret
     * @throws RuntimeException appId或appSecret为空时抛出
     */
    public static void setAppId(Context ctx, String appid, String appSecret) {
        // This runs before the blank check. No platform names are passed, so the varargs array is
        // empty and init returns at once.
        init(ctx, appid, appSecret);
        // Blank here means only null or length zero, so an id made only of spaces is accepted.
        if (!isBlank(appid) && !isBlank(appSecret)) {
            FrameEnv.load().setAppid(appid);
            FrameEnv.load().setAppSecret(appSecret);
            Bridge.init(ctx);
        } else {
            // When this is thrown, FrameEnv has not been given the credentials and Bridge.init has
            // not been called.
            throw new RuntimeException("must set appId and appSecret");
        }
    }

    /**
     * 通过反射调用指定平台的stop方法。
     */
    private static void stopPlatforms(Context ctx, String... platforms) {
        // A null or empty list does nothing. stop passes no names, so this returns at once there.
        if (platforms == null || platforms.length == 0) {
            return;
        }

        for (String s : platforms) {
            try {
                // Each name maps to com.belnelia.logic.platforms.<name>.Platform with a static
                // stop(Context). Any failure is printed and the loop goes on to the next name.
                CMain.class.getClassLoader()
                        .loadClass("com.belnelia.logic.platforms." + s + ".Platform")
                        .getDeclaredMethod("stop", Context.class)
                        .invoke(null, ctx);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过反射调用指定平台的init方法。
     */
    private static void init(Context ctx, String appid, String appSecret, String... platforms) {
        // Each name maps to com.belnelia.logic.platforms.<name>.Platform, which must have a static
        // init(Context, String, String). A failure is printed and the loop goes on to the next
        // name.
        if (platforms == null || platforms.length == 0) {
            return;
        }

        for (String s : platforms) {
            try {
                // invoke gets null as its receiver, which works only for a static method. If the
                // method were an instance method, invoke would throw NullPointerException, and
                // none of the catch blocks below handle that.
                CMain.class.getClassLoader()
                        .loadClass("com.belnelia.logic.platforms." + s + ".Platform")
                        .getDeclaredMethod("init",
                                               new Class<?>[]{Context.class,
                                                                     String.class, String.class})
                        .invoke(null, ctx, appid, appSecret);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置跳过按钮大小，取值范围20~200
     *
     * @param buttonSize
     */
    public static void setSkipButtonScale(int buttonSize) {
        // Clamps the size into 20 to 200. For example, 5 becomes 20, 250 becomes 200 and 100 stays
        // 100.
        if (buttonSize < 20) buttonSize = 20;
        if (buttonSize > 200) buttonSize = 200;
        // Casting null to String fixes the static type of the first argument, which decides the
        // Bridge.method overload the call binds to.
        Bridge.method((String) null, "setSkipButtonSize", buttonSize);
    }

    /**
     * 停止SDK
     */
    public static void stop(Context ctx) {
        // No platform names are given, so stopPlatforms returns immediately and only
        // Bridge.stopSdk acts.
        stopPlatforms(ctx);
        Bridge.stopSdk();
    }

    /**
     * <p>
     * 设置是否允许在移动网络下展示广告，默认：允许
     * </p>
     * <b>注意，这里禁止广告针对整个APP而言</b>
     *
     * @param shouldntPlayOnMobileNetwork 当shouldntPlayOnMobileNetwork=true，移动网络下不允许展示广告,反之则允许
     */
    public static void setDenyAdOnMobileNetwork(Context mContext, boolean shouldntPlayOnMobileNetwork) {
        // The flag is written to the private "setting" preferences. PermissionUtil.blockNetwork
        // reads it back and combines it with the current network type.
        PermissionUtil.setDenyAdOnMobileNetwork(mContext, shouldntPlayOnMobileNetwork);
    }


    /**
     * This differs from FileUtil.isBlank, which trims first: here "  " is not blank.
     */
    static boolean isBlank(String str) {
        return str == null || str.length() <= 0;
    }
}
