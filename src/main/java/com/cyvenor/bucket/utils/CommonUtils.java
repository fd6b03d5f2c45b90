/*
 * Static helpers for the upload and log code: MD5 digests of files or byte arrays, as raw bytes or
 * lowercase hex; Base64 of a 64-byte head; a timestamp string; a file extension; and the app
 * version and package name. The two app lookups go through the Context held by MGBucketSDKConfig
 * and return 0 or an empty string, rather than throwing, when no Context is set or the lookup
 * fails.
 */
package com.cyvenor.bucket.utils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvenor.bucket.manager.MGBucketSDKConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共工具类
 */
public class CommonUtils {

    /**
     * 根据文件路径获取文件前 64 字节的 base64
     * @param filePath 文件路径
     * @return base64
     * @throws IOException
     */
    public static String getFileBase64(String filePath) throws IOException {
        File file = new File(filePath);
        // The buffer is always 64 bytes. A shorter file leaves trailing zeros that are encoded
        // too, so the result is always 88 characters with no line breaks.
        int c = 64;
        byte[] buffer = new byte[c];
        FileInputStream fin = new FileInputStream(file);
        try {
            fin.read(buffer);
        } finally {
            fin.close();
        }
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * 根据文件获取文件 md5 字符串
     * @param targetFile 目标文件
     * @return 文件md5字符串
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static String getMd5(File targetFile) throws IOException, NoSuchAlgorithmException {
        byte[] value = getFileMd5Byte(targetFile);
        StringBuilder buf = new StringBuilder();
        for (int i = 0 ; i < value.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, which
            // keeps a leading zero; e.g. byte 0x0a gives "10a" and then "0a". A 16-byte MD5
            // becomes 32 characters.
            String temp = Integer.toString((value[i] & 0xff) + 0x100, 16).substring(1);
            buf.append(temp);
        }
        return buf.toString();
    }


    /**
     * 根据 byte 获取前 64 字节的 base64
     * @param fileTemByte
     */
    public static String getFileBase64(byte[] fileTemByte){
        byte[] buffer = new byte[64];
        // Needs at least 64 input bytes, since arraycopy throws on a shorter array; only the first
        // 64 are encoded.
        System.arraycopy(fileTemByte, 0, buffer, 0, 64);
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * 获取 byte md5
     * @param fileByte
     * @throws NoSuchAlgorithmException
     */
    public static String getMd5(byte[] fileByte) throws NoSuchAlgorithmException {
        // Same two-digit hex formatting as the file version, applied to the digest of the whole
        // array.
        byte[] value = getByteMd5Byte(fileByte);
        StringBuilder buf = new StringBuilder();
        for (int i = 0 ; i < value.length; i++) {
            String temp = Integer.toString((value[i] & 0xff) + 0x100, 16).substring(1);
            buf.append(temp);
        }
        return buf.toString();
    }


    public static int getAppVersion(){
        try {
            if(MGBucketSDKConfig.getInstance().getmContext()!=null){
                PackageInfo packInfo = MGBucketSDKConfig.getInstance().getmContext().getPackageManager().getPackageInfo(MGBucketSDKConfig.getInstance().getmContext().getPackageName(),0);
                if(!TextUtils.isEmpty(packInfo.versionName)){
                    // The cast drops the fraction, so versionName 6.5 gives 6. A name such as
                    // 6.5.1 cannot be parsed as a double, so it throws and falls through to 0.
                    return (int) Double.parseDouble(packInfo.versionName);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Uses a new MessageDigest on each call, so concurrent callers share no digest state.
     */
    public static byte[] getByteMd5Byte(byte[] fileByte) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(fileByte);
        byte[] value = md5.digest();
        return value;
    }

    /**
     * 格式化时间 yyyy-MM-dd HH:mm:ss.SSS
     */
    public static String getDate(){
        long currentTime = System.currentTimeMillis();
        Date nowTime = new Date(currentTime);
        // A new SimpleDateFormat is made on each call, since that class is not thread-safe; the
        // device's default time zone applies.
        SimpleDateFormat sdf_now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return  sdf_now.format(nowTime);
    }


    /**
     * 根据文件获取 byte md5
     * @param targetFile 目标文件
     * @return byte
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static byte[] getFileMd5Byte(File targetFile) throws IOException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        InputStream fis = new FileInputStream(targetFile);
        // Reads in 1024-byte chunks and feeds in only the nread bytes actually filled, so a short
        // last read adds no stale bytes.
        byte[] dataBytes = new byte[1024];
        int nread = 0;
        try {
            while ((nread = fis.read(dataBytes)) != -1) {
                md5.update(dataBytes, 0, nread);
            }
        } finally {
            fis.close();
        }
        byte[] value = md5.digest();
        return value;
    }

    public static String getFileSubfix(String filePath){
        // split takes a regex, so the dot is escaped. Returns the text after the last dot, e.g.
        // a/b.mp4 gives mp4; a path with no dot comes back whole.
        String [] fileList = filePath.split("\\.");
        return fileList[fileList.length-1];
    }

    /**
     *
     * 获取app 包名
     */
    public static String getPackageName(){
        // Looks up the Context's own package through PackageManager; returns "" when init supplied
        // no Context or the lookup throws.
        try {
            if(MGBucketSDKConfig.getInstance().getmContext()!=null){
                PackageInfo packInfo = MGBucketSDKConfig.getInstance().getmContext().getPackageManager().getPackageInfo(MGBucketSDKConfig.getInstance().getmContext().getPackageName(),0);
                if(!TextUtils.isEmpty(packInfo.packageName)){
                    return packInfo.packageName;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
