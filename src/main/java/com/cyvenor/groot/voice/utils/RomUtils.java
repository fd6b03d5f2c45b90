/*
 * Reads Android system properties and uses them to tell device ROMs apart. getRomProperty tries
 * three sources in turn and returns the first non-empty value: the getprop shell command, the
 * build.prop file under the system root, and, on older releases only, a reflective call to
 * SystemProperties. The ROM checks only test whether a vendor-specific version property has any
 * value at all. Every lookup reports failure as an empty string rather than as null or an
 * exception.
 */
package com.cyvenor.groot.voice.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Properties;

public class RomUtils {

    public static String getRomProperty(String property) {
        String propertyVal = getPropertyByGetprop(property);

        if (!TextUtils.isEmpty(propertyVal)) {
            return propertyVal;
        }

        propertyVal = getPropertyFromBuildProp(property);
        // From API 28 on, the reflective lookup is skipped, so if both earlier sources are empty
        // the result is an empty string; below 28, an empty build.prop value falls through to
        // reflection.
        if (!TextUtils.isEmpty(propertyVal) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return propertyVal;
        }

        return getPropertyByReflection(property);
    }

    /**
     * 通过反射调用 android.os.SystemProperties.get 获取属性值
     *
     * @param name 属性名
     * @return 属性值
     */
    public static String getPropertyByReflection(String name) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            // Passing an empty default makes a missing property come back as an empty string.
            return (String) clz.getMethod("get", String.class, String.class)
                    .invoke(clz, name, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 通过拼接 Shell命令 getprop 获取属性值
     *
     * @param name 属性名
     * @return 属性值
     */
    public static String getPropertyByGetprop(String name) {
        final int bufferSize = 1024;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + name);

            input = new BufferedReader(new InputStreamReader(p.getInputStream()), bufferSize);
            // Only the first output line is read; with no output at all, the method falls through
            // to the empty result, and an empty line is returned as it is.
            String line = input.readLine();
            if (line != null) {
                return line;
            }

        } catch (IOException ignored) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        return "";
    }

    /**
     * 从 system/build.prop 文件中读取指定属性值
     *
     * @param name 属性名
     * @return 属性值
     */
    public static String getPropertyFromBuildProp(String name) {
        FileInputStream in = null;
        try {
            Properties properties = new Properties();
            File file = new File(Environment.getRootDirectory(), "build.prop");
            in = new FileInputStream(file);
            properties.load(in);
            // A key absent from the file yields the empty default, and any failure to open or
            // parse the file is caught and also gives an empty string.
            return properties.getProperty(name, "");
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 判断当前是否 EMUI 手机
     *
     * @return <b>true</b> 代表是 <br/> <b>false</b> 代表不是
     */

    public static boolean isEmui() {
        // Returns true whenever the EMUI version property has any non-empty value, whatever that
        // value is.
        return !TextUtils.isEmpty(getRomProperty(AvailableRomType.EMUI));
    }

    /**
     * 判断当前是否 Vivo 手机
     *
     * @return <b>true</b> 代表是 <br/> <b>false</b> 代表不是
     */
    public static boolean isVivo() {
        return !TextUtils.isEmpty(getRomProperty(AvailableRomType.VIVO));
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.SOURCE)
    public @interface RomName {

    }

    public class AvailableRomType {
        /* 是否华为 */
        public static final String EMUI = "ro.build.version.emui";
        /* 是否 Vivo */
        public static final String VIVO = "ro.vivo.os.version";
    }
}
