/*
 * Plain data holders for a configuration response: a status and message plus a nested ConfigData
 * tree of URLs, settings, feature flags, timing and retry values. All fields are public and unset
 * fields keep Java defaults. The classes have no behaviour.
 */
package model;

import java.util.List;

import org.json.JSONArray;

import core.config.DefaultingStringMap;
import tech.sud.mgp.core.TccRtssCfg;

public class ConfigResponse {

    public int status;
    public String message;
    public ConfigData data;

    public static class ConfigData {
        public String token;
        public String gameId;
        public int version;
        public boolean enabled;
        /**
         * Go by the declared types here: cases and links both hold Urls, while urls holds Links.
         */
        public Urls cases;
        public Urls links;
        public Links urls;
        public GameUrls goodsInfo;
        public Payload roomInfo;
        public Switches settings;

        /**
         * Six DefaultingStringMap groups, flagA through flagF, each held by a field of the same
         * name.
         */
        public FlagSet features;

        public Timing timing;
        public TimeoutInfo retry;
        public String region;
    }

    public static class Urls {
        public String wsUrl;
        public String apiUrl;
        public String imageUrl;
        public String logoUrl;
        public String webUrl;
        public String cdnUrl;
    }

    public static class Links {
        public String reportUrl;
        public String helpUrl;
        public String supportUrl;
        public String logUrl;
        public String homeUrl;
    }

    public static class GameUrls {
        /**
         * levels and options sit alongside cfg. The values of options stay as raw JSONArray items
         * and extras from org.json.
         */
        public TccRtssCfg cfg;
        public List<Integer> levels;
        public Param options;

        public static class Param {
            public String key;
            public String value;
            public JSONArray items;
            public JSONArray extras;
        }
    }

    public static class Payload {
        public String title;
        public String name;
    }

    public static class FlagSet {
        public DefaultingStringMap flagB;
        public DefaultingStringMap flagC;
        public DefaultingStringMap flagD;
        public DefaultingStringMap flagE;
        public DefaultingStringMap flagF;
        public DefaultingStringMap flagA;
    }

    public static class Timing {
        public boolean enabled;
        /**
         * Stored as a long number of milliseconds, so it reads as 0 when unset.
         */
        public long durationMillis;
    }

    public static class TimeoutInfo {
        public String start;
        public String end;
        public String label;
    }

    public static class Switches {
        /**
         * Defaults to true, so a Switches object whose on was never set reads as switched on.
         */
        public boolean on = true;
    }
}
