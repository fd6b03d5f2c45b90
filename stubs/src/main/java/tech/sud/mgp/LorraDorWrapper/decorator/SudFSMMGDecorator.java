/* Stand-in for the SUD wrapper's game-state cache (SudMGPWrapper's SudFSMMGDecorator, not on Maven
 * Central): which players are in the game and whether the current game is a word-bomb one, from the
 * states the game reported. */
package tech.sud.mgp.LorraDorWrapper.decorator;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class SudFSMMGDecorator {
    private final Set<String> playersIn = new HashSet<>();
    private boolean hitBomb;

    /** Records a player state ("mg_common_player_in" with isIn). */
    public void onPlayerStateChange(String userId, String state, String dataJson) {
        if (!"mg_common_player_in".equals(state)) return;
        try {
            if (new JSONObject(dataJson).optBoolean("isIn")) playersIn.add(userId); else playersIn.remove(userId);
        } catch (Exception ignored) {
        }
    }

    /** Records a game state ("mg_common_self_text_hit" marks a word-bomb game). */
    public void onGameStateChange(String state, String dataJson) {
        if ("mg_common_self_text_hit".equals(state)) hitBomb = true;
    }

    public boolean playerIsIn(String userId) {
        return userId != null && playersIn.contains(userId);
    }

    public boolean isHitBomb() {
        return hitBomb;
    }

    public void reset() {
        playersIn.clear();
        hitBomb = false;
    }
}
