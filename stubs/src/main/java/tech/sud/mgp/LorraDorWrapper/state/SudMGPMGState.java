/* Stand-in for the SUD wrapper's game-to-app state names and payloads (SudMGPWrapper's
 * SudMGPMGState, not on Maven Central). */
package tech.sud.mgp.LorraDorWrapper.state;

public class SudMGPMGState {
    public static final String MG_COMMON_GAME_STATE = "mg_common_game_state";
    public static final String MG_COMMON_SELF_HEADPHONE = "mg_common_self_headphone";
    public static final String MG_COMMON_PLAYER_IN = "mg_common_player_in";
    public static final String MG_COMMON_SELF_TEXT_HIT = "mg_common_self_text_hit";

    /** gameState: 0 idle, 1 loading, 2 playing. */
    public static class MGCommonGameState {
        public int gameState;
    }

    public static class MGCommonSelfHeadphone {
        public boolean isOn;
    }
}
