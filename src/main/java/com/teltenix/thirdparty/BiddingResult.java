/*
 * Gathers third-party bidding tokens and records one outcome per owner. Owner ids from BiddingInfo
 * pick a backend: isSupport reads PlatformConfig flags, isInit asks the SDK for readiness, and
 * getAdId or getBannerBidding find the matching BootBidding among PlatformConfig's bidding infos.
 * Each obtainBiddingParams call fetches a token, plus sdk info for YLHBootBidding. It stores the
 * result in the caller's map under getBiddingTag's key and appends one JSON entry to the caller's
 * array with success, timings or an error code. getAdId, getBannerBidding and both
 * obtainBiddingParams catch exceptions and fall back to an empty string, null or no entry.
 */
package com.teltenix.thirdparty;

import android.text.TextUtils;

import com.renvivel.mgutil.StringUtil;
import com.renvivel.netlib.json.JsonBean;
import com.teltenix.net.bean.BootBidding;
import com.teltenix.net.bean.BootBiddingBean;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.thirdparty.toutiao.TtSdkAdapter;
import com.teltenix.thirdparty.gdt.GdtBoot;
import com.teltenix.util.CollectionUtil;

import static com.teltenix.thirdparty.BiddingInfo.*;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiddingResult implements JsonBean, Serializable {
    /**
     * getBiddingErrorCode returns these codes as strings. It tests the causes in order:
     * unsupported owner, SDK not ready, empty ad id, then any other failure to get a token.
     */
    public static final int BootBiddingErrorCode_1 = 1;//sdk不支持
    public static final int BootBiddingErrorCode_2 = 2;//未初始化
    public static final int BootBiddingErrorCode_3 = 3;//广告id为空
    public static final int BootBiddingErrorCode_4 = 4;//未生成bidding，或者bidding为空
    /**
     * Keys of each JSON entry that obtainBiddingParams appends. TIME1 and TIME2 hold the elapsed
     * milliseconds of the token fetch and of the sdk-info fetch.
     */
    public static final String CODE = "code";
    public static final String OWNER = "owner";
    public static final String SUCCESS = "success";
    public static final String TIME1 = "time1";
    public static final String TIME2 = "time2";
    /**
     * Instance state is set through the constructor and setters, and the static helpers never read
     * it.
     */
    private int errorCode;
    private boolean isSuccess;

    public BiddingResult(boolean isSuccess, int errorCode) {
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
    }

    /**
     * Finds the bidding-info entry keyed by owner that has a non-null bean and a supported owner.
     * Type 1 takes its fd_reward bidding and any other type its boot bidding, and that bidding's
     * aid is returned. No match, a null bidding or any exception gives an empty string.
     */
    public static String getAdId(int owner, int type) {
        try {
            HashMap<Integer, BiddingInfo> biddingInfos = AdSwitchConfig.getInstance().getBiddingInfos();
            if (!CollectionUtil.isEmpty(biddingInfos)) {
                Iterator<Map.Entry<Integer, BiddingInfo>> it = biddingInfos.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Map.Entry<Integer, BiddingInfo> next = it.next();
                    BootBiddingBean bootBiddingBean = next.getValue().bootBiddingBean;
                    int intValue = next.getKey().intValue();
                    if (bootBiddingBean != null) {
                        if (owner == intValue) {
                            if (isSupport(owner)) {
                                BootBidding mg_reward;
                                if (type == 1) {
                                    mg_reward = bootBiddingBean.getFd_reward();
                                } else {
                                    mg_reward = bootBiddingBean.getBoot();
                                }
                                if (mg_reward != null) {
                                    return mg_reward.aid;
                                }
                                // A matching owner with no bidding of the requested kind ends the
                                // search, since a HashMap holds one entry per key.
                                break;
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the first BootBidding whose lm_pid list contains pid. It searches the owner's
     * nt_reward list when type is 2 and its mg_banner list otherwise. Example: type 2, pid "p1",
     * nt_reward [A with lm_pid ["p0"], B with lm_pid ["p1"]] returns B. An empty pid, an
     * unsupported owner, no match or an exception gives null.
     */
    public static BootBidding getBannerBidding(int owner, String pid, int type) {
        try {
            if (!TextUtils.isEmpty(pid)) {
                HashMap<Integer, BiddingInfo> biddingInfos = AdSwitchConfig.getInstance().getBiddingInfos();
                if (!CollectionUtil.isEmpty(biddingInfos)) {
                    for (Map.Entry<Integer, BiddingInfo> entry : biddingInfos.entrySet()) {
                        BootBiddingBean bootBiddingBean = entry.getValue().bootBiddingBean;
                        int intValue = entry.getKey();
                        if (bootBiddingBean != null) {
                            if (owner == intValue) {
                                if (isSupport(owner)) {
                                    List<BootBidding> biddings = type == 2 ? bootBiddingBean.getNt_reward() : bootBiddingBean.getMg_banner();
                                    if (!CollectionUtil.isEmpty(biddings)) {
                                        for (BootBidding bootBidding : biddings) {
                                            if (!CollectionUtil.isEmpty(bootBidding.lm_pid)) {
                                                for (String lmPid : bootBidding.lm_pid) {
                                                    if (pid.equals(lmPid)) {
                                                        return bootBidding;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first cause that applies wins. A supported owner whose SDK is not ready gives "2"
     * whatever adId is, and a supported, ready owner with a non-empty adId gives "4". Only
     * TTBootBidding and YLHBootBidding can report readiness, so any other supported owner always
     * gets "2".
     */
    public static String getBiddingErrorCode(int owner, String adId) {
        if (!isSupport(owner)) {
            return String.valueOf(1);
        }
        if (!isInit(owner)) {
            return String.valueOf(2);
        }
        if (TextUtils.isEmpty(adId)) {
            return String.valueOf(3);
        }
        return String.valueOf(4);
    }

    /**
     * Key under which an owner's token goes into the parameter map. Owners without a tag get an
     * empty string.
     */
    public static String getBiddingTag(int owner) {
        if (owner == TTBootBidding) {
            return "toutiao_token";
        }
        if (owner == YLHBootBidding) {
            return "ylh";
        }
        if (owner == OPPOBootBidding) {
            return "oppo_token";
        }
        if (owner == XinWuBootBidding) {
            return "xinwu_token";
        }
        return "";
    }

    /**
     * Only TTBootBidding and YLHBootBidding have SDK token calls. An empty adId or any other owner
     * yields an empty string.
     */
    public static String getCommonToken(int owner, String adId, int type) {
        if (!TextUtils.isEmpty(adId)) {
            if (owner == TTBootBidding) {
                return TtSdkAdapter.resolveStringWithMode(adId, type);
            }
            if (owner == YLHBootBidding) {
                return GdtBoot.getBuyerToken(adId, type);
            }
        }
        return "";
    }

    /**
     * Same dispatch as getCommonToken. The pid-based obtainBiddingParams calls this one.
     */
    public static String getCommonToken1(int owner, String adId, int type) {
        if (!TextUtils.isEmpty(adId)) {
            if (owner == TTBootBidding) {
                return TtSdkAdapter.resolveStringWithMode(adId, type);
            }
            if (owner == YLHBootBidding) {
                return GdtBoot.getBuyerToken(adId, type);
            }
        }
        return "";
    }

    /**
     * Resolves the ad id through getAdId, where adType 1 picks the fd_reward bidding and any other
     * value the boot bidding, and then hands type to the SDK.
     */
    public static String getCommonTokenV2(int owner, int type, int adType) {
        String aid = getAdId(owner, adType);
        if (!TextUtils.isEmpty(aid)) {
            if (owner == TTBootBidding) {
                return TtSdkAdapter.resolveStringWithMode(aid, type);
            }
            if (owner == YLHBootBidding) {
                return GdtBoot.getBuyerToken(aid, type);
            }
        }
        return "";
    }

    /**
     * Only YLHBootBidding supplies sdk info. For that owner obtainBiddingParams needs it alongside
     * the token to count as a success.
     */
    public static String getSdkInfo(int owner, String adId) {
        if (owner == YLHBootBidding && !TextUtils.isEmpty(adId)) {
            return GdtBoot.getSdkInfo(adId);
        }
        return "";
    }

    /**
     * adType selects which configured bidding supplies the ad id, and type goes to the SDK. Any
     * exception becomes an empty string.
     */
    public static String getToken(int owner, int type, int adType) {
        try {
            return getCommonToken(owner, getAdId(owner, adType), type);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Boot-slot variant that takes the ad type as a string. TTBootBidding requests a boot token
     * and ignores adType, while YLHBootBidding converts adType with StringUtil.toInt.
     */
    public static String getToken(int owner, String adId, String adType) {
        if (owner == TTBootBidding) {
            return TtSdkAdapter.resolveString(adId);
        }
        if (owner == YLHBootBidding) {
            return GdtBoot.getBuyerToken(adId, StringUtil.toInt(adType));
        }
        return "";
    }

    /**
     * True when any configured BiddingInfo's tag maps to a non-empty value in map. A null map or
     * an empty set of bidding infos gives false.
     */
    public static boolean hasBootBidding(Map<String, String> map) {
        HashMap<Integer, BiddingInfo> biddingInfos;
        if (map != null && !CollectionUtil.isEmpty(biddingInfos = AdSwitchConfig.getInstance().getBiddingInfos())) {
            for (Map.Entry<Integer, BiddingInfo> entry : biddingInfos.entrySet()) {
                if (!TextUtils.isEmpty(map.get(entry.getValue().tag))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Readiness comes from the SDK singletons for TTBootBidding and YLHBootBidding only. Every
     * other owner counts as not initialized.
     */
    public static boolean isInit(int owner) {
        if (owner == TTBootBidding) {
            return TtSdkAdapter.getInstance().isReady();
        }
        if (owner == YLHBootBidding) {
            return GdtBoot.getInstance().isReady();
        }
        return false;
    }

    /**
     * XinWuBootBidding and unknown owners are unsupported, even though XinWuBootBidding has a tag.
     */
    public static boolean isSupport(int owner) {
        if (owner == TTBootBidding) {
            return AdSwitchConfig.getInstance().isToutiaoBiddingSupported();
        }
        if (owner == YLHBootBidding) {
            return AdSwitchConfig.getInstance().isYlhBiddingSupported();
        }
        if (owner == OPPOBootBidding) {
            return AdSwitchConfig.getInstance().isOppoBiddingSupported();
        }
        return false;
    }

    /**
     * Banner and nt_reward variant, where type 2 selects nt_reward. It returns without any work
     * when map or bootBiddingBean is null. The bidding itself is found through getBannerBidding.
     */
    public static void obtainBiddingParams(JSONArray array, int owner, String pid, BootBiddingBean bootBiddingBean, Map<String, String> map, int type) {
        if (map == null || bootBiddingBean == null) {
            return;
        }
        try {
            BootBidding bannerBidding = getBannerBidding(owner, pid, type);
            // A failure here carries no timings, and with an empty ad id the code can only be "1",
            // "2" or "3". Example: a supported, ready owner with no bidding that lists pid gets
            // "3".
            if (bannerBidding == null || !isSupport(owner)) {
                String biddingErrorCode = getBiddingErrorCode(owner, "");
                JSONObject unsupportedResult = new JSONObject();
                unsupportedResult.put(OWNER, String.valueOf(owner));
                unsupportedResult.put(SUCCESS, "");
                unsupportedResult.put(CODE, biddingErrorCode);
                array.put(unsupportedResult);
                return;
            }
            // ad_type must be a decimal integer. A parse failure is caught by the Throwable
            // handler, and the call then ends with no entry appended.
            int parseInt = Integer.parseInt(bannerBidding.ad_type);
            // The timestamps bracket the two SDK calls. Example: a start at 1000, the token at
            // 1030 and the sdk info at 1032 give time1 "30" and time2 "2".
            long startTime = System.currentTimeMillis();
            String aid = bannerBidding.aid;
            String commonToken1 = getCommonToken1(owner, aid, parseInt);
            long tokenTime = System.currentTimeMillis();
            String sdkInfo = getSdkInfo(owner, aid);
            long sdkInfoTime = System.currentTimeMillis();
            // YLHBootBidding needs both a token and sdk info, while other owners need only the
            // token. For YLHBootBidding the map value is a JSON object holding sdk_info and
            // buyer_id.
            if ((owner == YLHBootBidding && !TextUtils.isEmpty(commonToken1) && !TextUtils.isEmpty(sdkInfo)) || (owner != YLHBootBidding && !TextUtils.isEmpty(commonToken1))) {
                if (owner == YLHBootBidding) {
                    JSONObject buyerInfo = new JSONObject();
                    buyerInfo.put("sdk_info", sdkInfo);
                    buyerInfo.put("buyer_id", commonToken1);
                    map.put(getBiddingTag(owner), buyerInfo.toString());
                } else {
                    map.put(getBiddingTag(owner), commonToken1);
                }
                JSONObject successResult = new JSONObject();
                successResult.put(OWNER, String.valueOf(owner));
                successResult.put(TIME1, String.valueOf(tokenTime - startTime));
                successResult.put(TIME2, String.valueOf(sdkInfoTime - tokenTime));
                successResult.put(SUCCESS, "1");
                successResult.put(CODE, "");
                array.put(successResult);
                return;
            }
            // Reached when no token came back, or for YLHBootBidding no sdk info. A supported,
            // ready owner with a non-empty aid yields "4".
            String failureCode = getBiddingErrorCode(owner, aid);
            JSONObject failureResult = new JSONObject();
            failureResult.put(TIME1, String.valueOf(tokenTime - startTime));
            failureResult.put(TIME2, String.valueOf(sdkInfoTime - tokenTime));
            failureResult.put(OWNER, String.valueOf(owner));
            failureResult.put(SUCCESS, "");
            failureResult.put(CODE, failureCode);
            array.put(failureResult);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Boot-slot variant that uses bootBiddingBean's boot bidding and the string-typed getToken. It
     * has the same success rule, map format and entries as the pid variant. A null array also
     * makes it return early, and it catches only Exception.
     */
    public static void obtainBiddingParams(JSONArray array, int owner, BootBiddingBean bootBiddingBean, Map<String, String> map) {
        if (map == null || bootBiddingBean == null || array == null) {
            return;
        }
        try {
            BootBidding boot = bootBiddingBean.getBoot();
            if (boot != null && isSupport(owner)) {
                String aid = boot.aid;
                long startTime = System.currentTimeMillis();
                String token = getToken(owner, aid, boot.ad_type);
                long tokenTime = System.currentTimeMillis();
                String sdkInfo = getSdkInfo(owner, aid);
                long sdkInfoTime = System.currentTimeMillis();
                if ((owner == YLHBootBidding && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(sdkInfo)) || (owner != YLHBootBidding && !TextUtils.isEmpty(token))) {
                    if (owner == YLHBootBidding) {
                        JSONObject buyerInfo = new JSONObject();
                        buyerInfo.put("sdk_info", sdkInfo);
                        buyerInfo.put("buyer_id", token);
                        map.put(getBiddingTag(owner), buyerInfo.toString());
                    } else {
                        map.put(getBiddingTag(owner), token);
                    }
                    JSONObject successResult = new JSONObject();
                    successResult.put(OWNER, String.valueOf(owner));
                    successResult.put(TIME1, String.valueOf(tokenTime - startTime));
                    successResult.put(TIME2, String.valueOf(sdkInfoTime - tokenTime));
                    successResult.put(SUCCESS, "1");
                    successResult.put(CODE, "");
                    array.put(successResult);
                    return;
                }
                // A failure after the SDK calls still records both timings next to the cause.
                String biddingErrorCode = getBiddingErrorCode(owner, aid);
                JSONObject failureResult = new JSONObject();
                failureResult.put(TIME1, String.valueOf(tokenTime - startTime));
                failureResult.put(TIME2, String.valueOf(sdkInfoTime - tokenTime));
                failureResult.put(OWNER, String.valueOf(owner));
                failureResult.put(SUCCESS, "");
                failureResult.put(CODE, biddingErrorCode);
                array.put(failureResult);
                return;
            }
            // A missing boot bidding or unsupported owner is recorded without timings, using the
            // code for an empty ad id.
            String failureCode = getBiddingErrorCode(owner, "");
            JSONObject unsupportedResult = new JSONObject();
            unsupportedResult.put(OWNER, String.valueOf(owner));
            unsupportedResult.put(SUCCESS, "");
            unsupportedResult.put(CODE, failureCode);
            array.put(unsupportedResult);
        } catch (Exception ignored) {
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
