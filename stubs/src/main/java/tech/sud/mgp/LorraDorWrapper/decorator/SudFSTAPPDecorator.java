/* Stand-in for the SUD wrapper's app-to-game notifier (SudMGPWrapper's SudFSTAPPDecorator, not on
 * Maven Central): keeps the last state the app told the game (no game engine runs here). */
package tech.sud.mgp.LorraDorWrapper.decorator;

import java.util.LinkedHashMap;
import java.util.Map;

public class SudFSTAPPDecorator {
    /** The last payload told to the game, by state name. */
    public final Map<String, Object[]> sent = new LinkedHashMap<>();

    public void notifyAPPCommonSelfInV2(boolean isIn, int seatIndex, boolean isSeatRandom, int teamId) {
        sent.put("app_common_self_in", new Object[]{isIn, seatIndex, isSeatRandom, teamId});
    }

    public void notifyAPPCommonSelfTextHitState(boolean isHit, String keyWord, String text) {
        sent.put("app_common_self_text_hit", new Object[]{isHit, keyWord, text});
    }
}
