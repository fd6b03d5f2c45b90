/*
 * Java version of the CDN URL signing. computeSignature hashes the device id, the client version,
 * dc, isBack and some of the source URL's query values into an MD5 hex signature, and buildAuthUrl
 * places it in the URL. With the option off, the values go in as plain query parameters. With it
 * on, they are joined into a "key=value&" string, AES-encrypted under a key from buildTicket and
 * sent as "cpm". Paths containing "/vod.do" or "/atcl" use fid; others use videoId, clipId and
 * plId.
 */
package com.cyvenor.cdn;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

public class CdnAuthUtils {

    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits (%02x on a byte
     * handles negatives), giving 32 characters; returns "" on failure, and callers that index into
     * it would then throw.
     */
    public static String md5Hex(String src) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(src.getBytes("UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bytes) {
                stringBuilder.append(String.format("%02x", b));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    // derives the AES key used for the "cpm" parameter
    public static String buildTicket(String did, String cver) {
        // Characters 7 to 14 of the did hash, 8 in all.
        String mac_short = md5Hex(did).toLowerCase().substring(7, 15);
        String s = did + cver + mac_short;
        String ticket = md5Hex(s).toLowerCase();
        // Takes even indices 2 to 30 plus index 31, 16 characters, which makes a 16-byte AES key;
        // a hash "0123456789abcdef0123456789abcdef" gives "2468ace02468acef".
        s = "" +
                ticket.charAt(2) +
                ticket.charAt(4) +
                ticket.charAt(6) +
                ticket.charAt(8) +
                ticket.charAt(10) +
                ticket.charAt(12) +
                ticket.charAt(14) +
                ticket.charAt(16) +
                ticket.charAt(18) +
                ticket.charAt(20) +
                ticket.charAt(22) +
                ticket.charAt(24) +
                ticket.charAt(26) +
                ticket.charAt(28) +
                ticket.charAt(30) +
                ticket.charAt(31);
        return s;
    }

    public static String buildShortSign(String did, String cver) {
        String s = did + cver;
        String ticket = md5Hex(s).toLowerCase();
        // Even indices 2 to 20 give 10 characters; the same sample hash gives "2468ace024".
        s = "" +
                ticket.charAt(2) +
                ticket.charAt(4) +
                ticket.charAt(6) +
                ticket.charAt(8) +
                ticket.charAt(10) +
                ticket.charAt(12) +
                ticket.charAt(14) +
                ticket.charAt(16) +
                ticket.charAt(18) +
                ticket.charAt(20);
        return s;
    }

    public static String computeSignature(String mac, String cver, String dc,
                                          int isBack, String src_url) {
        String code = buildShortSign(mac, cver);
        // getQueryParameter returns the decoded first value, or null when the key is absent.
        Uri uri = Uri.parse(src_url);
        String ver = uri.getQueryParameter("appVersion");
        String mid = uri.getQueryParameter("videoId");
        String clipid = uri.getQueryParameter("clipId");
        String plid = uri.getQueryParameter("plId");
        String fid = uri.getQueryParameter("fid");
        StringBuilder signature;
        String s;
        // indexOf > 0 misses a match at index 0, so a URL starting with "/vod.do" takes the else
        // branch.
        if (src_url.indexOf("/vod.do") > 0 || src_url.indexOf("/atcl") > 0) {
            signature = new StringBuilder();
            signature.append(mac);
            // Null and empty fields are both skipped. The order is mac, appVersion, dc, fid, cver,
            // isBack, short sign, so mac "m", ver "1", dc "d", fid "f", cver "0.0", isBack 0 and
            // sign C hash "m1df0.00C".
            if (ver != null && ver.length() != 0) {
                signature.append(ver);
            }
            if (dc != null && dc.length() != 0) {
                signature.append(dc);
            }
            if (fid != null && fid.length() != 0) {
                signature.append(fid);
            }
            if (cver != null && cver.length() != 0) {
                signature.append(cver);
            }
            // isBack is always appended, even when it is 0.
            signature.append(String.valueOf(isBack));
            signature.append(code);
            s = signature.toString();
            s = md5Hex(s);
        } else {
            // Same scheme as the branch above, but videoId, clipId and plId take the place of fid,
            // in that order.
            signature = new StringBuilder();
            signature.append(mac);
            if (ver != null && ver.length() != 0) {
                signature.append(ver);
            }
            if (dc != null && dc.length() != 0) {
                signature.append(dc);
            }
            if (mid != null && mid.length() != 0) {
                signature.append(mid);
            }
            if (clipid != null && clipid.length() != 0) {
                signature.append(clipid);
            }
            if (plid != null && plid.length() != 0) {
                signature.append(plid);
            }
            if (cver != null && cver.length() != 0) {
                signature.append(cver);
            }
            signature.append(String.valueOf(isBack));
            signature.append(code);
            s = signature.toString();
            s = md5Hex(s);
        }
        return s;
    }

    public static String buildAuthUrl(String pkg_name, String mac, String cver,
                                      String dc, int isBack, String src_url,
                                      String sig, boolean is_cdn_sign_opt) {
        // The plain mode doesn't depend on the path: the signature and its inputs go straight into
        // the query.
        if (!is_cdn_sign_opt) {
            Uri uri = Uri.parse(src_url);
            Set<String> keys = uri.getQueryParameterNames();
            // clearQuery drops the original query, and the new parameters are written first.
            Uri.Builder builder = uri.buildUpon().clearQuery();
            builder.appendQueryParameter("did", mac);
            builder.appendQueryParameter("cs", sig);
            builder.appendQueryParameter("dc", dc);
            builder.appendQueryParameter("ct", String.valueOf(isBack));
            builder.appendQueryParameter("cver", cver);
            // Only did is dropped, so a source that already has cs, dc, ct or cver keeps its own
            // copy too. A key with several values is re-added with its first value only.
            for (String key : keys) {
                if (!key.equals("did")) {
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }
            return builder.build().toString();
        }
        String cpm = "";
        String ticket = "";
        StringBuilder cpm_encrypt_trunk = new StringBuilder();
        StringBuilder signature = new StringBuilder();
        // In the encrypted modes the signature is just sig.
        signature.append(sig);
        if (src_url.indexOf("/vod.do") > 0 || src_url.indexOf("/atcl") > 0) {
            Uri uri = Uri.parse(src_url);
            ticket = uri.getQueryParameter("ticket");
            // ticket and appid are added only when non-empty, while cver, dc, ct and cs always
            // are, e.g. "ticket=t&appid=p&cver=0.0&dc=d&ct=0&cs=S".
            if (ticket != null && ticket.length() != 0) {
                cpm_encrypt_trunk.append("ticket=");
                cpm_encrypt_trunk.append(ticket);
                cpm_encrypt_trunk.append("&");
            }
            if (pkg_name != null && pkg_name.length() != 0) {
                cpm_encrypt_trunk.append("appid=");
                cpm_encrypt_trunk.append(pkg_name);
                cpm_encrypt_trunk.append("&");
            }
            cpm_encrypt_trunk.append("cver=");
            cpm_encrypt_trunk.append(cver);
            cpm_encrypt_trunk.append("&");
            cpm_encrypt_trunk.append("dc=");
            cpm_encrypt_trunk.append(dc);
            cpm_encrypt_trunk.append("&");
            cpm_encrypt_trunk.append("ct=");
            cpm_encrypt_trunk.append(isBack);
            cpm_encrypt_trunk.append("&");
            cpm_encrypt_trunk.append("cs=");
            cpm_encrypt_trunk.append(signature.toString());

            // The same mac and cver give the same 16-character key.
            String encryptTicket = buildTicket(mac, cver);
            try {
                cpm = AESUtils.encrypt(cpm_encrypt_trunk.toString(), encryptTicket);
            } catch (Exception e) {
                cpm = "";
                e.printStackTrace();
            }
            // rebuild the query with the encrypted parameters
            Set<String> keys = uri.getQueryParameterNames();
            // The new query is did, cpm and cver, then the originals minus did and ticket, since
            // ticket now travels inside cpm.
            Uri.Builder builder = uri.buildUpon().clearQuery();
            builder.appendQueryParameter("did", mac);
            builder.appendQueryParameter("cpm", cpm);
            builder.appendQueryParameter("cver", cver);
            for (String key : keys) {
                if (!key.equals("did") && !key.equals("ticket")) {
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }
            return builder.build().toString();

        } else {
            // Here videoId, clipId, plId and ticket are packed, in that order, ahead of appid.
            Uri uri = Uri.parse(src_url);
            String videoId = uri.getQueryParameter("videoId");
            String clipId = uri.getQueryParameter("clipId");
            String plId = uri.getQueryParameter("plId");
            ticket = uri.getQueryParameter("ticket");
            if (videoId != null && videoId.length() != 0) {
                cpm_encrypt_trunk.append("videoId=");
                cpm_encrypt_trunk.append(videoId);
                cpm_encrypt_trunk.append("&");
            }
            if (clipId != null && clipId.length() != 0) {
                cpm_encrypt_trunk.append("clipId=");
                cpm_encrypt_trunk.append(clipId);
                cpm_encrypt_trunk.append("&");
            }
            if (plId != null && plId.length() != 0) {
                cpm_encrypt_trunk.append("plId=");
                cpm_encrypt_trunk.append(plId);
                cpm_encrypt_trunk.append("&");
            }
            if (ticket != null && ticket.length() != 0) {
                cpm_encrypt_trunk.append("ticket=");
                cpm_encrypt_trunk.append(ticket);
                cpm_encrypt_trunk.append("&");
            }
            if (pkg_name != null && pkg_name.length() != 0) {
                cpm_encrypt_trunk.append("appid=");
                cpm_encrypt_trunk.append(pkg_name);
                cpm_encrypt_trunk.append("&");
            }
            cpm_encrypt_trunk.append("cver=");
            cpm_encrypt_trunk.append(cver);
            cpm_encrypt_trunk.append("&");
            cpm_encrypt_trunk.append("dc=");
            cpm_encrypt_trunk.append(dc);
            cpm_encrypt_trunk.append("&");
            cpm_encrypt_trunk.append("ct=");
            cpm_encrypt_trunk.append(isBack);
            cpm_encrypt_trunk.append("&");
            cpm_encrypt_trunk.append("cs=");
            cpm_encrypt_trunk.append(signature.toString());

            String encryptTicket = buildTicket(mac, cver);
            try {
                cpm = AESUtils.encrypt(cpm_encrypt_trunk.toString(), encryptTicket);
            } catch (Exception e) {
                cpm = "";
                e.printStackTrace();
            }
            // rebuild the query with the encrypted parameters
            Set<String> keys = uri.getQueryParameterNames();
            Uri.Builder builder = uri.buildUpon().clearQuery();
            builder.appendQueryParameter("did", mac);
            builder.appendQueryParameter("cpm", cpm);
            builder.appendQueryParameter("cver", cver);
            for (String key : keys) {
                // These keys are dropped because their values now sit inside cpm; fid and any
                // other parameters stay in plain form.
                if (!key.equals("did") && !key.equals("ticket") && !key.equals("clipId") && !key.equals("plId") && !key.equals("videoId")) {
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }
            return builder.build().toString();

        }

    }
}
