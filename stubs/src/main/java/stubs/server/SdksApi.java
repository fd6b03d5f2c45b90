/*
 * Stand-in endpoints of the service SDKs' backends, chained from ApiServer's default case:
 * the one-tap login trade (/ums/auth/phoneVerify on the app's API: the carrier token pair is
 * traded at CarrierGateway for the line number, which logs that number's account in as an SMS login does) and the Dolphin risk
 * service (risk.service.example /captcha/check/passcode and /image: a device that sends its
 * passcode gets a slider puzzle, the answer passes when it lands on the gap). Answers are computed
 * from the requests and the state kept here.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SdksApi {
    /** Passcodes the risk service was sent, in order. */
    public static final List<String> passcodes = new CopyOnWriteArrayList<>();
    /** The slider's gap, as the fraction of the background's width. */
    public static final float GAP_X = 0.42f;
    /** A 1x1 PNG for the puzzle's images. */
    public static final String IMAGE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private SdksApi() {
    }

    static JsonObject answer(ApiServer api, String path, Map<String, String> q) {
        switch (path) {
            case "/ums/auth/phoneVerify": {
                String number = CarrierGateway.numberOf(q.getOrDefault("operator", ""), q.get("token"), q.get("opToken"));
                if (number == null) return ApiServer.fail(1101, "本机号码认证失败");
                // The SIM's line as the carrier tells it ("+86 139 ..."): the account is that of its 11-digit number.
                String digits = number.replaceAll("[^0-9]", "");
                return api.loginAnswer(digits.substring(Math.max(0, digits.length() - 11)), false);
            }
            case "/captcha/check/passcode": {
                String passcode = q.getOrDefault("passcode", "");
                passcodes.add(passcode);
                return passcode.isEmpty() ? verdict(-1, 4) : puzzle();
            }
            case "/captcha/check/image": {
                String[] xy = q.getOrDefault("result", "").split(":");
                boolean passed = false;
                try {
                    passed = Math.abs(Float.parseFloat(xy[0]) - GAP_X) < 0.05f;
                } catch (RuntimeException ignored) {
                }
                return passed ? verdict(0, 2) : verdict(-1, 4);
            }
            default:
                return null;
        }
    }

    private static JsonObject verdict(int checkCode, int nextAction) {
        JsonObject o = new JsonObject();
        o.addProperty("checkCode", checkCode);
        o.addProperty("nextAction", nextAction);
        o.addProperty("msg", checkCode == 0 ? "success" : "failed");
        return o;
    }

    private static JsonObject puzzle() {
        JsonObject vo = new JsonObject();
        vo.addProperty("captchaType", "slide");
        vo.addProperty("code", 0);
        vo.addProperty("percentageY", 0.3f);
        vo.addProperty("verY", 60);
        vo.addProperty("originBgWidth", 320);
        vo.addProperty("originBgHeight", 160);
        vo.addProperty("originVerifyWidth", 50);
        vo.addProperty("originVerifyHeight", 50);
        vo.addProperty("shadeImage", IMAGE);
        vo.addProperty("cutoutImage", IMAGE);
        JsonObject o = verdict(0, 1);
        o.add("imageVerificationVo", vo);
        return o;
    }
}
