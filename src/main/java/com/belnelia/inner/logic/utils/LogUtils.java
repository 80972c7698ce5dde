/*
 * Logs messages to Logcat under a shared tag, filters them by a global level, and prefixes each
 * message with the calling thread id and the caller's class, method and line. It can also copy
 * messages into a file and show toasts on the main thread. init() must run first: it sets LEVEL,
 * TAG and the file switch, and creates the log file once. Each level method checks LEVEL, reads
 * the caller's stack frame, writes to Logcat, then passes the raw message to writeLogToFile. That
 * method appends under a lock, and only when file logging is on and a file exists. publicToast and
 * toast share one main-thread Handler.
 */
package com.belnelia.inner.logic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.yanzhenjie.nohttp.tools.IOUtils;
import com.belnelia.inner.logic.Env;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义日志工具类
 * 
 * 1.toast输出日志切换到UI主线程执行
 * 
 * 2.支持“将日志写入文件”的功能
 * 
 */
public class LogUtils
{
    /**
     * init copies this into log2file, so while it is false no log file is created and
     * writeLogToFile does nothing.
     */
    public static final boolean ENABLE = false;
    
    // 日志等级
    public static final int VERBOSE = 0x1;// 详细
    
    /**
     * Levels rise from VERBOSE (1) to ERROR (5); a method logs only when LEVEL is at or below its
     * own level, so LEVEL = WARN (4) lets warn and error through.
     */
    public static final int DEBUG = 0x2;// 调试
    
    public static final int INFO = 0x3;// 消息
    
    public static final int WARN = 0x4;// 警告
    
    public static final int ERROR = 0x5;// 错误
    
    /**
     * Setting LEVEL to NOTHING (6) silences every level-gated method, because no method checks a
     * level above ERROR (5).
     */
    public static final int NOTHING = 0x6;
    
    /**
     * Before init runs, this is 0, so every level check passes.
     */
    public static int LEVEL;
    
    /**
     * Filled from env.appName in init; it is unset until then.
     */
    public static String TAG;
    
    /** 是否开启日志写入到文件中 */
    public static boolean log2file;
    
    /** 日志文件对象 */
    public static File logfile;
    
    /**
     * Call once before logging; a second call creates the log file again, which renames the
     * existing app.log.
     */
    public static void init()
    {
        Env env = Env.load();
        // Only error() calls print, while verbose, debug, info, warn and toast() are suppressed.
        LEVEL = ERROR;
        TAG = env.appName;
        
        log2file = ENABLE;
        
        if (log2file)
            logfile = createLogFile();
        else
            logfile = null;
    }
    
    public static void verbose(String msg)
    {
        if (LEVEL <= VERBOSE)
        {
            // 取调用者所在的栈帧
            StackTraceElement targetElement = Thread.currentThread()
                .getStackTrace()[3];
            // The frame at index 3 is taken on the assumption that the code being logged calls
            // this method directly; going through another helper would report the helper's
            // location instead.
            Log.v(TAG, getLogInfo(targetElement) + msg);
            // The file gets the bare message without the location prefix added for Logcat.
            writeLogToFile("V", msg, null);
        }
    }
    
    /**
     * Shared by publicToast and toast and built on the first call of either; it keeps that first
     * caller's application context, and later callers' contexts are ignored.
     */
    private static Handler handler;
    
    /** 不受日志等级限制，在主线程显示Toast */
    public static void publicToast(final Context context, String text)
    {
        if (handler == null)
        {
            final Context appContext = context.getApplicationContext();
            // Bound to the main looper, so handleMessage and the Toast run on the UI thread
            // whatever thread sends the message.
            handler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    Toast.makeText(appContext, msg.obj.toString(),
                        Toast.LENGTH_LONG).show();
                }
            };
        }
        
        // obtainMessage takes a pooled Message; the text travels in obj and is read back in
        // handleMessage.
        Message message = handler.obtainMessage(0);
        message.obj = text;
        handler.sendMessage(message);
    }
    
    public static void toast(final Context context, String text)
    {
        // Toasts are tied to the lowest level, so they only appear while LEVEL is 0 or 1.
        if (LEVEL <= VERBOSE)
        {
            if (handler == null)
            {
                final Context appContext = context.getApplicationContext();
                handler = new Handler(Looper.getMainLooper())
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        Toast.makeText(appContext, msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    }
                };
            }
            
            Message message = handler.obtainMessage(0);
            message.obj = text;
            handler.sendMessage(message);
        }
    }
    
    public static void debug(String msg)
    {
        if (LEVEL <= DEBUG)
        {
            StackTraceElement targetElement = Thread.currentThread()
                .getStackTrace()[3];
            Log.d(TAG, getLogInfo(targetElement) + msg);
            writeLogToFile("D", msg, null);
        }
    }
    
    public static void info(String msg)
    {
        if (LEVEL <= INFO)
        {
            StackTraceElement targetElement = Thread.currentThread()
                .getStackTrace()[3];
            Log.i(TAG, getLogInfo(targetElement) + msg);
            writeLogToFile("I", msg, null);
        }
    }
    
    public static void warn(String msg)
    {
        if (LEVEL <= WARN)
        {
            StackTraceElement targetElement = Thread.currentThread()
                .getStackTrace()[3];
            Log.w(TAG, getLogInfo(targetElement) + msg);
            writeLogToFile("W", msg, null);
        }
    }
    
    public static void warn(String msg, Throwable tr)
    {
        if (LEVEL <= WARN)
        {
            StackTraceElement targetElement = Thread.currentThread()
                .getStackTrace()[3];
            // Unlike warn(String), this passes the throwable to both Logcat and the file, so its
            // stack trace is recorded.
            Log.w(TAG, getLogInfo(targetElement) + msg, tr);
            writeLogToFile("W", msg, tr);
        }
    }
    
    public static void error(String msg)
    {
        if (LEVEL <= ERROR)
        {
            StackTraceElement targetElement = Thread.currentThread()
                .getStackTrace()[3];
            Log.e(TAG, getLogInfo(targetElement) + msg);
            writeLogToFile("E", msg, null);
        }
    }
    
    public static void error(String msg, Throwable tr)
    {
        if (LEVEL <= ERROR)
        {
            StackTraceElement targetElement = Thread.currentThread()
                .getStackTrace()[3];
            Log.e(TAG, getLogInfo(targetElement) + msg, tr);
            writeLogToFile("E", msg, tr);
        }
    }
    
    /**
     * 根据StackTraceElement返回日志信息
     */
    public static String getLogInfo(StackTraceElement targetElement)
    {
        return "[ threadID-" + Thread.currentThread().getId() + ": "
            + targetElement.getClassName() + "."
            + targetElement.getMethodName() + ": "
            + targetElement.getLineNumber() + " ]";
    }
    
    /** 创建日志文件 */
    static File createLogFile()
        
    {
        try
        {
            // Builds <SD dir>/sdk-data/logs/<appid>/ with a trailing separator, so the file names
            // below are simply appended.
            String pathname = AndroidUtil.getSDDirectory()
                .concat(File.separator)
                .concat("sdk-data")
                .concat(File.separator)
                .concat("logs")
                .concat(File.separator)
                .concat(Env.load().appid)
                .concat(File.separator);
            
            String fileName = "app.log";
            File logFile = new File(pathname.concat(fileName));
            // An existing app.log is moved aside as app_yyyyMMdd_HHmmss.log so each init starts a
            // fresh app.log.
            if (logFile.exists()) // 如果已经存在，则重命名文件
            {
                SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss");
                String time = sdf.format(new Date());
                logFile.renameTo(new File(pathname.concat("app").concat("_")
                    .concat(time)
                    .concat(".log")));
                
                // 重命名之后，重新创建app.log对象并开始写
                logFile = new File(pathname.concat("app.log"));
            }
            else
            {
                // The directories are only made in this branch; if app.log already existed, its
                // directory exists too.
                logFile.getParentFile().mkdirs();
            }
            // createNewFile returns false instead of throwing when the file is already there, and
            // the File is returned either way.
            logFile.createNewFile();
            return logFile;
        }
        catch (IOException e)
        {
            // A null result leaves logfile null, and writeLogToFile then skips every write.
            return null;
        }
    }
    
    /**
     * Serializes appends from different threads so that their entries do not interleave in the
     * file.
     */
    static Object logLock = new Object();
    
    /**
     * Each entry looks like "yyyyMMdd HH:mm:ss<TAB>Thread:main[E]msg" followed by CRLF, or by ","
     * and the stack trace when a throwable is given.
     */
    static void writeLogToFile(String methodName, String msg, Throwable e)
    {
        if (log2file && logfile != null)
        {
            synchronized (logLock)
            {
                FileWriter fw = null;
                try
                {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyyMMdd HH:mm:ss");
                    String time = sdf.format(new Date());
                    // The file is opened in append mode on every call and closed afterwards, so no
                    // stream stays open between entries.
                    fw = new FileWriter(logfile, true);
                    fw.append(time + "\t");
                    fw.append("Thread:" + Thread.currentThread().getName());
                    fw.append("[" + methodName + "]");
                    fw.append(msg);
                    // With a throwable, the printed stack trace ends the entry in place of the
                    // CRLF.
                    if (e != null)
                    {
                        fw.append(",");
                        StringWriter sw = new StringWriter(2048);
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        fw.append(sw.getBuffer().toString());
                        pw.close();
                    }
                    else
                    {
                        fw.append("\r\n");
                    }
                    fw.flush();
                    fw.close();
                }
                catch (IOException ex)
                {
                    // On a write failure the writer is closed and the entry is dropped without
                    // being reported.
                    IOUtils.closeQuietly(fw);
                }
            }
        }
    }
}
