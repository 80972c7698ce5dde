/*
 * Robolectric tests that pin the behaviour of the SDK's helpers: screen metrics and density types,
 * file hashing, copying and checksums, log levels and toasts, URI and cookie helpers, partner
 * switches, MapBuilder and ErrCode. Each test checks fixed inputs against expected values, so a
 * change in a helper's output fails here. All tests use the one Robolectric application as their
 * context.
 */
package com.belnelia;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.utils.MapBuilder;
import com.belnelia.inner.logic.utils.sys.ScreenInfo;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.Utils.FileUtil;
import com.belnelia.logic.Utils.Logger2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void screenInfoKeepsWidthBelowHeightAndTypesDensities() {
        // land-xhdpi makes the display wider than it is tall, with density 2.0; the checks below
        // depend on both.
        RuntimeEnvironment.setQualifiers("land-xhdpi");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        assertTrue(metrics.widthPixels > metrics.heightPixels);

        ScreenInfo info = ScreenInfo.getInstance(context);
        // ScreenInfo swaps the two sides, so its width is the shorter side, here the display
        // height in landscape.
        assertEquals(metrics.heightPixels, info.getScreenWidth());
        assertEquals(metrics.widthPixels, info.getScreenHeight());
        assertEquals(2.0f, info.getDensity(), 0f);

        // Expected types for each density: 0.75 is small, 0.76 and 1.49 are normal, and 1.5 is
        // large. The small/normal edge therefore lies between 0.75 and 0.76, and large begins at
        // 1.5.
        float[] densities = {0.75f, 0.76f, 1.49f, 1.5f};
        int[] types = {ScreenInfo.SCREEN_TYPE_SMALL, ScreenInfo.SCREEN_TYPE_NORMAL,
                ScreenInfo.SCREEN_TYPE_NORMAL, ScreenInfo.SCREEN_TYPE_LARGE};
        for (int i = 0; i < densities.length; i++) {
            assertEquals(types[i], ScreenInfo.getScreenType(densities[i]));
        }
    }

    @Test
    public void filesAreHashedCheckedAndCopied() throws Exception {
        // The standard MD5 digest of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.md5("abc"));
        File file = new File(context.getCacheDir(), "f.bin");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes());
        out.close();

        File copy = new File(context.getCacheDir(), "copy.bin");
        assertTrue(FileUtil.copyFile(file, copy));
        assertArrayEquals("abc".getBytes(), FileUtil.readStream(new FileInputStream(copy)));
        // Copying a file that does not exist returns false rather than throwing.
        assertFalse(FileUtil.copyFile(new File(context.getCacheDir(), "none"), copy));

        // A blank expected sum counts as a match.
        assertTrue(FileUtil.checksum(file.getPath(), " "));
        assertTrue(FileUtil.checksum(file.getPath(), "900150983cd24fb0d6963f7d28e17f72"));
        assertTrue(file.exists());
        // The comparison is case-sensitive: the uppercase sum fails, and the failed check deletes
        // the file, as the next line asserts.
        assertFalse(FileUtil.checksum(file.getPath(), "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(file.exists());
        // With the file gone, even the correct sum fails.
        assertFalse(FileUtil.checksum(file.getPath(), "900150983cd24fb0d6963f7d28e17f72"));
    }

    @Test
    public void logsOnlyAtOrAboveTheLevelAndToastsOnTheMainThread() throws Exception {
        // After init, the level lets error through but not warn.
        LogUtils.init();
        LogUtils.warn("quiet warning");
        LogUtils.error("loud error");
        // With LEVEL set to DEBUG, debug is logged and verbose is not.
        LogUtils.LEVEL = LogUtils.DEBUG;
        LogUtils.verbose("quiet verbose");
        LogUtils.debug("loud debug");
        // Logger2.debug logs nothing in this setup, so its text must not appear.
        Logger2.debug("quiet logger2");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.append(item.tag).append(':').append(item.msg).append('\n');
        }
        assertFalse(logged.toString(), logged.toString().contains("quiet"));
        // LogUtils lines carry a "[ threadID-" prefix under the hmt tag.
        assertTrue(logged.toString(), logged.toString().contains("hmt:[ threadID-"));
        assertTrue(logged.toString(), logged.toString().contains("loud error") && logged.toString().contains("loud debug"));

        // toast shows nothing here. Only the publicToast from the other thread is counted below.
        LogUtils.toast(context, "quiet toast");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Called off the main thread, so the toast has to be posted to the main looper.
                LogUtils.publicToast(context, "public toast");
            }
        });
        thread.start();
        thread.join();
        // Running the main looper lets the posted toast show before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("public toast", ShadowToast.getTextOfLatestToast());
        // The public toast uses the long duration.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void methodUtilsHelpersGiveWhatTheirCommentsSay() throws Exception {
        // Each custom scheme maps to an Android URI: sms to smsto, call to tel, gps to geo and
        // email to mailto. Any part after '/' comes back as a second item, and http passes through
        // alone.
        assertArrayEquals(new String[]{"smsto:123 4", "hello"}, MethodUtils.parserUri("sms://123%2D4/hello"));
        assertArrayEquals(new String[]{"tel:10086"}, MethodUtils.parserUri("call://10086"));
        assertArrayEquals(new String[]{"geo:1,2", "x"}, MethodUtils.parserUri("gps://1,2/x"));
        assertArrayEquals(new String[]{"mailto:a@b.c", "hi"}, MethodUtils.parserUri("email://a@b.c/hi"));
        assertArrayEquals(new String[]{"http://x"}, MethodUtils.parserUri("http://x"));

        // The name is the URL's last path segment without its query, with its extension swapped
        // for the one given: pic.jpg?x=1.2 with png gives pic.png.
        assertEquals("pic.png", MethodUtils.getFileNameFromUrl("http://h/img/pic.jpg?x=1.2", "png"));
        // A URL with no extension is named by its hashCode plus the given extension.
        assertEquals("http://host/noext".hashCode() + ".png", MethodUtils.getFileNameFromUrl("http://host/noext", "png"));
        File cache = new File(context.getCacheDir(), "images");
        cache.mkdirs();
        // With no cached file, the name ends in _pic.jpg even for a .png URL. Once 123_pic.jpg
        // exists in the folder, that name is returned.
        assertTrue(MethodUtils.getImageFileNameFromUrl(cache, "http://h/pic.png").endsWith("_pic.jpg"));
        new File(cache, "123_pic.jpg").createNewFile();
        assertEquals("123_pic.jpg", MethodUtils.getImageFileNameFromUrl(cache, "http://h/pic.png"));

        assertTrue(MethodUtils.isApkUri(context, "http://x/a.APK?y=1"));
        assertTrue(MethodUtils.isApkUri(context, "market://details?id=a"));
        assertFalse(MethodUtils.isApkUri(context, "http://x/a.html?f=b.apk"));
        assertFalse(MethodUtils.isApkUri(context, null));

        // null and http(s) in any case return 0 and start nothing. Another scheme returns 1 and
        // starts a VIEW intent.
        assertEquals(0, MethodUtils.handleNotHttpProtocal(context, null));
        assertEquals(0, MethodUtils.handleNotHttpProtocal(context, "HTTPS://x"));
        assertNull(shadowOf(context).getNextStartedActivity());
        assertEquals(1, MethodUtils.handleNotHttpProtocal(context, "sms:1"));
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // NEW_TASK is required because the intent is started from an application context, not from
        // an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        HashMap<String, String> cookies = new HashMap<>();
        // null gives null and an empty map gives "". Pairs are joined by ';' in map order, so the
        // test compares them as a set.
        assertNull(MethodUtils.cookieMapToString(null));
        assertEquals("", MethodUtils.cookieMapToString(cookies));
        cookies.put("a", "1");
        cookies.put("b", "2");
        List<String> pairs = Arrays.asList(MethodUtils.cookieMapToString(cookies).split(";"));
        assertEquals(2, pairs.size());
        assertTrue(pairs.containsAll(Arrays.asList("a=1", "b=2")));

        // Every JSON value comes back as its string form; a null object gives null.
        Map<String, String> values = MethodUtils.getAllKeyValues(new JSONObject("{\"n\":1,\"b\":true,\"s\":\"x\"}"));
        assertEquals("1", values.get("n"));
        assertEquals("true", values.get("b"));
        assertEquals("x", values.get("s"));
        assertNull(MethodUtils.getAllKeyValues(null));

        // Cases for 1p0: missing text, true, or text that is not JSON leave the platform enabled.
        // false, or a non-boolean value such as 5, disables it.
        String[] partners = {null, "{\"1p0\":false}", "{\"1p0\":5}", "{\"1p0\":true}", "not json"};
        boolean[] enabled = {true, false, false, true, true};
        for (int i = 0; i < partners.length; i++) {
            // commit stores the text before isPlatformEnabled reads it.
            context.getSharedPreferences("partner", 0).edit().putString("partner", partners[i]).commit();
            assertEquals(partners[i], enabled[i], MethodUtils.isPlatformEnabled(context, "1p0"));
        }
        // A key absent from valid partner JSON counts as enabled.
        context.getSharedPreferences("partner", 0).edit().putString("partner", partners[1]).commit();
        assertTrue(MethodUtils.isPlatformEnabled(context, "2p0"));
    }

    @Test
    public void mapBuilderAndErrCode() {
        // create with HashMap.class gives a builder over a new HashMap.
        MapBuilder builder = MapBuilder.create(HashMap.class).add("a", 1);
        Map map = builder.map();
        builder.addAll(Collections.singletonMap("b", 2));
        // map returns the same live map, so entries added later show in a map taken earlier.
        assertSame(map, builder.map());
        assertEquals(2, map.get("b"));
        assertEquals(1, map.get("a"));

        // with fills the message's %s and keeps the code, while the NO_ADSPACE constant keeps its
        // template unchanged.
        ErrCode adspace = ErrCode.NO_ADSPACE.with("a1");
        assertEquals(1002, adspace.code);
        assertEquals("cant find adspace a1, have you configured it?", adspace.message);
        assertEquals("cant find adspace %s, have you configured it?", ErrCode.NO_ADSPACE.message);

        // copy gives a separate ErrCode. to overwrites it in place and returns it, leaving OK's
        // code and message as they were.
        ErrCode copy = ErrCode.copy(ErrCode.OK);
        assertSame(copy, copy.to(ErrCode.TIMEOUT));
        // TIMEOUT's code, now held by the copy.
        assertEquals(3001, copy.code);
        assertEquals(0, ErrCode.OK.code);
        assertEquals("OK", ErrCode.OK.message);
    }
}
