package com.belnelia.inner.logic;

import com.belnelia.logic.Utils.FileUtil;

import java.io.InputStream;

/**
 * The close button's image, close_button.png beside this class.
 */
public class CloseButtonImage {

    /**
     * An empty array when the image cannot be read.
     */
    public static byte[] get() {
        try (InputStream in = CloseButtonImage.class.getResourceAsStream("close_button.png")) {
            return FileUtil.readStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
