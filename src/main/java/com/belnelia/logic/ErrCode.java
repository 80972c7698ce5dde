/*
 * Pairs an integer code with a message. Some messages are String.format templates containing %s.
 * The shared constants are public and their fields can be changed: with fills a template into a
 * new instance, copy clones an instance, and to overwrites this instance's code and message from
 * another one and returns this for chaining.
 */
package com.belnelia.logic;

import com.belnelia.logic.Utils.Logger2;

public class ErrCode {
    /**
     * 成功
     */
    public static final ErrCode OK = new ErrCode(0, "OK");

    /**
     * SDK未注册
     */
    public static final ErrCode REG_ERROR = new ErrCode(400, "sdk not register error");

    /**
     * 没有选定可用的广告平台
     */
    public static final ErrCode PLATFORM_NONE = new ErrCode(1001, "no platform");

    /**
     * 没有对应的广告位ID
     */
    public static final ErrCode NO_ADSPACE = new ErrCode(1002, "cant find adspace %s, have you configured it?");

    /**
     * 没有可用的SSP(无广告服务)
     */
    public static final ErrCode SSP_CLOSED = new ErrCode(1003, "cant use server, ssp may be close");
    /**
     * 不认识platform
     */
    public static final ErrCode UNKNOW_PLATFORM = new ErrCode(1004, "unknow platform");

    /**
     * 下载不到广告
     */
    public static final ErrCode NO_CONTENT = new ErrCode(2001, "204,no content ");

    /**
     * HTTP 访问发生异常
     */
    public static final ErrCode HTTP_EXCEPTION = new ErrCode(2002, "http exception: %s");
    /**
     * HTTP 访问发生IO异常
     */
    public static final ErrCode HTTP_IO_EXCEPTION = new ErrCode(2003, "http exception: %s");

    /**
     * HTTP 访问发生客户端异常
     */
    public static final ErrCode HTTP_CLIENT_EXCEPTION = new ErrCode(2004, "http exception: %s");

    /**
     * 解析response content 错误
     */
    public static final ErrCode WRONG_RESPONSE_FORMAT = new ErrCode(2005, "parse response content error");

    /**
     * 下载广告图片失败
     */
    public static final ErrCode IMAGE_DOWNLOAD_FAILED = new ErrCode(2006, "failed to downloadImage image= %s");

    /**
     * 广告格式错误
     */
    public static final ErrCode WRONG_AD_FORMAT = new ErrCode(2007, "parse response content error");
    /**
     * 网络不是wifi
     */
    public static final ErrCode NOT_WIFI = new ErrCode(2008, "network isn't wifi");
    /**
     * 下载取消
     */
    public static final ErrCode DOWNLOAD_CANCEL = new ErrCode(2009, "download canceled");
    /**
     * 超时
     */
    public static final ErrCode TIMEOUT = new ErrCode(3001, "timeout %s");
    /**
     * 广告返回序列号重复
     */
    public static final ErrCode AD_SERIAL_ERROR = new ErrCode(3002, "repeated ad response");
    /**
     * Error for the case where no Context is available to build a view.
     */
    public static final ErrCode NO_CONTEXT = new ErrCode(4001, "no context, cant create view");

    /**
     * 创建AdView失败
     */
    public static final ErrCode CANT_CREATE_VIEW = new ErrCode(4002, "cant create view");

    /**
     * 未知错误
     */
    public static final ErrCode UNKNOW = new ErrCode(9999, "unknow reason");

    /**
     * Both fields are public and not final. Calling to on a shared constant therefore changes it
     * for every holder, so take a copy first when a value will be modified.
     */
    public int code;
    public String message;

    public ErrCode(int code, String message)

    {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns a new instance, so a later to call on the copy leaves source unchanged. A null
     * source throws NullPointerException.
     */
    public static ErrCode copy(ErrCode source) {
        return new ErrCode(source.code, source.message);
    }

    /**
     * Example: NO_ADSPACE.with("banner") gives code 1002 with "cant find adspace banner, have you
     * configured it?". Extra arguments are ignored. Calling with no arguments on a template that
     * contains %s throws MissingFormatArgumentException.
     */
    public ErrCode with(Object... objs) {
        String str = String.format(message, objs);
        return new ErrCode(code, str);
    }

    /**
     * Changes this instance in place instead of creating a new one. Example:
     * copy(UNKNOW).to(TIMEOUT) gives code 3001 with the message still unformatted, "timeout %s".
     */
    public ErrCode to(ErrCode _target) {
        code = _target.code;
        message = _target.message;
        // The check skips building the string when debug logging is off.
        if (Logger2.ENABLE) {
            Logger2.debug("ErrCode to->" + code);
        }
        return this;
    }
}
