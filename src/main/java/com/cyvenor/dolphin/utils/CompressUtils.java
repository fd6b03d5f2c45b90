/*
 * Bodies of the dolphin socket: JSON compressed with GZIP (header sub-command 1). pack answers the
 * server's device-info request (command 1001) with this device's snapshot.
 */
package com.cyvenor.dolphin.utils;

import com.cyvenor.dolphin.bean.MGDolphinSDKModel;
import com.cyvenor.dolphin.bean.PbBean;
import com.cyvenor.dolphin.manager.DolphinManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CompressUtils {
    private CompressUtils() {
    }

    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the GZIPOutputStream at the end of try-with-resources writes the GZIP trailer,
        // which is why out is read only after the block; reading inside it would give a truncated
        // stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            // Any I/O failure yields null, the same result as a null input.
            return null;
        }
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        // Data that does not start with a GZIP header makes the constructor throw, and truncated
        // data fails while reading; both cases return null.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds a new answer bean from the current shared model, echoing the request's seq so the
     * server can pair the answer with its request.
     */
    public static PbBean pack(PbBean request) {
        PbBean answer = new PbBean();
        // getMgDolphinSdkModel must already return a model, since its did is read without a null
        // check.
        MGDolphinSDKModel model = DolphinManager.getInstance().getMgDolphinSdkModel();
        answer.setDid(model.getDid());
        if (request != null) {
            // Without a request, the answer keeps the default seq of 0.
            answer.setSeq(request.getSeq());
        }
        // The info snapshot is produced by MGDolphinSDKModel.getInformation from the same model
        // whose did was just read.
        answer.setInfo(MGDolphinSDKModel.getInformation(model));
        return answer;
    }
}
