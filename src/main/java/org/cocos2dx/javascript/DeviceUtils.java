/*
 * Copies an asset into memory 4 KB at a time and decodes the bytes as UTF-8. Try-with-resources
 * closes the stream on every path, and any exception, not only a missing file, yields "".
 */
package org.cocos2dx.javascript;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class DeviceUtils {
    /**
     * 读取 assets 文件的文本内容，文件不存在时返回 ""
     */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
