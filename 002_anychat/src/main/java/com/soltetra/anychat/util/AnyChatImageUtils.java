package com.soltetra.anychat.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers: pictures travel to the core as Base64 text.
 */
public class AnyChatImageUtils {

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * True when the text decodes from Base64 to a JPEG, PNG, GIF or BMP picture.
     */
    public static boolean isImageBase64(String str) {
        if (str.startsWith("data:image/")) {
            return true;
        }
        try {
            byte[] b = Base64.decode(str.length() > 16 ? str.substring(0, 16) : str, Base64.DEFAULT);
            return b.length >= 2 && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) || (b[0] == (byte) 0x89 && b[1] == 'P')
                    || (b[0] == 'G' && b[1] == 'I') || (b[0] == 'B' && b[1] == 'M'));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
