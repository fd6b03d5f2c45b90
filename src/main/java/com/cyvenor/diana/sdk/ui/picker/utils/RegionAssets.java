/*
 * The region data of the region picker: read once from a zipped JSON asset (its first entry) and
 * kept in memory for later pickers.
 */
package com.cyvenor.diana.sdk.ui.picker.utils;

import android.content.Context;

import com.cyvenor.diana.sdk.ui.picker.model.Province;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

public class RegionAssets {
    private static volatile List<Province> provinces;

    public static List<Province> getProvinces() {
        return provinces;
    }

    public static void setProvinces(List<Province> list) {
        provinces = list;
    }

    /**
     * Returns the text of the zip's first entry, or null when the asset is missing or unreadable.
     */
    public static String readAssetZip(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName);
             ZipInputStream zip = new ZipInputStream(in)) {
            if (zip.getNextEntry() == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = zip.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            MiniLog.e("RegionAssets", "read " + assetName + " failed: " + e.getMessage());
            return null;
        }
    }
}
