/*
 * Static stream and file helpers. copyStreamWithBuffer holds the core read/write loop; copyStream,
 * copyStreamInt and readStream are built on it. checksum reads a whole file through readStream and
 * hashes it with md5, which gives lowercase hex. It deletes the file when the hash differs or
 * reading fails. copyFile copies one file to another with its own loop.
 */
package com.belnelia.logic.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtil {
    public static final String BLANK = "";
    private static final int BUFFER_SIZE = 4096;
    private static final int EOF_MARKER = -1;

    private FileUtil() {
    }

    public static boolean checksum(String file_path, String target_md5) {
        // An expected hash that is null or only whitespace skips verification: the method returns
        // true without opening the file.
        if (isBlank(target_md5)) return true;
        InputStream ins = null;
        try {
            ins = new FileInputStream(file_path);
            // The whole file is loaded into memory before it is hashed.
            byte[] bytes = FileUtil.readStream(ins);
            String md5 = md5(bytes);
            if (Logger2.ENABLE) {
                Logger2.debug("文件校验，期望md5：" + target_md5 + ", 实际md5:" + md5);
            }
            // The comparison is case-sensitive. md5 returns lowercase hex, so an expected value
            // written in uppercase never matches.
            if (!target_md5.equals(md5)) {
                try {
                    if (ins != null) {
                        ins.close();
                        ins = null;
                    }
                } catch (IOException e) {

                }
                // The stream is closed before the mismatching file is deleted.
                new File(file_path).delete();
                return false;
            }
            try {
                if (ins != null) {
                    ins.close();
                    ins = null;
                }
            } catch (IOException e) {

            }
            return true;

        } catch (Exception e) {
            if (Logger2.ENABLE) {
                Logger2.debug("未知错误" + e);
            }
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e1) {

            }
            // Any failure, including a missing file or a read error, deletes the path and returns
            // false.
            new File(file_path).delete();
            return false;
        }


    }

    public static boolean isBlank(String str) {
        // Trims before comparing, so "  " counts as blank.
        return str == null || BLANK.equals(str.trim());
    }

    public static String md5(byte[] bytes) {
        int i;
        StringBuffer sb = new StringBuffer();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            bytes = md.digest();
            for (int j = 0; j < bytes.length; j++) {
                // Masking with 0xFF maps a signed byte to 0 to 255. Values below 16 get a leading
                // 0, so 0x0A is written as "0a". The 16 MD5 bytes therefore always give 32
                // characters.
                i = bytes[j] & 0xFF;
                if (i < 16) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If getInstance or the digest throws, the exception is printed and the partial result is
        // returned. That is the empty string when the failure comes before the loop.
        return sb.toString();
    }

    public static String md5(String text) {
        // Uses the platform default charset, so the hash of non-ASCII text depends on that
        // charset.
        return md5(text.getBytes());
    }


    public static byte[] readStream(InputStream input) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        copyStreamInt(input, os);
        return os.toByteArray();
    }

    public static int copyStreamInt(InputStream input, OutputStream output)
            throws IOException {
        long count = copyStream(input, output);
        // A byte count above Integer.MAX_VALUE returns -1 instead of wrapping, but the data has
        // still been copied in full.
        if (count > Integer.MAX_VALUE) return EOF_MARKER;
        return (int) count;
    }

    public static long copyStream(InputStream input, OutputStream output)
            throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        return copyStreamWithBuffer(input, output, buffer);
    }

    public static long copyStreamWithBuffer(InputStream input,
                                            OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int n;
        // Reads until read returns -1. Neither stream is closed here: the caller owns both.
        while (EOF_MARKER != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static boolean copyFile(File fromFile, File toFile) {
        InputStream from = null;
        FileOutputStream to = null;
        try {
            // A missing source returns false before toFile is opened, so the target is neither
            // created nor truncated.
            if (!fromFile.exists()){
                return false;
            }
            from = new FileInputStream(fromFile);
            to = new FileOutputStream(toFile);
            byte[] buf = new byte[1444];
            int len;

            while ((len = from.read(buf)) != EOF_MARKER) {
                to.write(buf, 0, len);
            }

            // Closing inside the try lets an error on close return false through the catch. The
            // second close in finally has no effect on an already closed stream.
            to.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (from != null) {
                try {
                    from.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (to != null) {
                try {
                    to.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
