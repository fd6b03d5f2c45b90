/*
 * Builds the game URL from the shared path suffix, a fixed platform value and, when an application
 * is registered, its network type. It also makes encoded random session ids.
 */
package core.config;

import android.app.Application;

import java.util.UUID;

import appcontext.AppHolder;
import util.IdEncoder;
import util.NetworkUtils;

/**
 * 负责拼装 URL 及生成 sessionId。
 */
public class UrlFactory {

    public static String generateId() {
        String raw = UUID.randomUUID().toString();
        return IdEncoder.encode(raw);
    }

    public static String buildUrl() {
        StringBuilder b = new StringBuilder();
        b.append("https://games.example/");
        String suffix = GlobalConfig.pathSuffix;
        if (suffix != null) {
            b.append(suffix);
        }
        b.append("?platform=");
        b.append(2);
        Application app = AppHolder.getApplication();
        if (app != null) {
            b.append("&netType=");
            int connType = NetworkUtils.getNetType(app);
            b.append(connType);
        }
        return b.toString();
    }
}
