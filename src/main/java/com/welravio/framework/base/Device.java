/*
 * Keeps one lazily created instance that reports the SDK version, a fixed app version and the
 * screen width and height in pixels, and that reads, writes or checks files in the app's private
 * files directory by plain file name.
 */
package com.welravio.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/** 设备 - 封装设备的硬件，软件信息 */
public class Device {

    private static Device m_instance;
    /** 单例 */
    public static Device getInstance() {
        // The instance is made on the first call and reused afterwards.
        if (m_instance == null)
            m_instance = new Device();
        return m_instance;
    }

    /** 构造函数 - 私有 */
    private Device() {

    }

    /** 获取Sdk版本 */
    public String getSdkVersion() {
        // Returns the API level as a string taken from the platform build info.
        return Build.VERSION.SDK;
    }

    /** 获取应用版本 */
    public String getAppVersion() {
        return "1.0.0";
    }

    /** 读文件 */
    public String readFile(Context context, String fileName)
            throws IOException {

        // 打开文件
        FileInputStream inStream = context.openFileInput(fileName);

        // 读文件
        InputStreamReader reader = new InputStreamReader(inStream);
        // openFileInput above throws FileNotFoundException, an IOException, when the file does not
        // exist; fileExists checks the same directory. Text is read in 1024-char chunks with the
        // platform default charset, and an empty file yields an empty string.
        char[] buffer = new char[1024];
        int charRead;
        StringBuilder content = new StringBuilder("");
        try {
            while ((charRead = reader.read(buffer)) > 0) {
                content.append(new String(buffer, 0, charRead));
            }
        } finally {
            reader.close();
        }
        return content.toString();
    }

    /** 保存文件 */
    public boolean saveFile(Context context, String fileName, String content)
            throws IOException {

        // 打开不存在则创建文件
        FileOutputStream outStream = context.openFileOutput(fileName,
                Context.MODE_PRIVATE);

        // 写文件
        try {
            // MODE_PRIVATE replaces any earlier content instead of appending, and the text is
            // encoded with the default charset, matching readFile. The method returns true or
            // throws.
            outStream.write(content.getBytes());
        } finally {
            // 关闭文件
            outStream.close();
        }

        return true;
    }

    /** 看文件是否存在 */
    public boolean fileExists(Context context, String fileName) {

        // 获取文件
        File file = context.getFileStreamPath(fileName);

        return file.exists();
    }

    /** 获取屏幕宽 */
    public int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel size of the default display as reported through this activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** 获取屏幕高 */
    public int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

}
