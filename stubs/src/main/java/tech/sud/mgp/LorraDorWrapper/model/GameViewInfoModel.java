/* Stand-in for the SUD wrapper's game view info (SudMGPWrapper's GameViewInfoModel, not on Maven
 * Central): the size of the game view and the insets of the area the game may draw in. */
package tech.sud.mgp.LorraDorWrapper.model;

public class GameViewInfoModel {
    public int ret_code;
    public String ret_msg = "success";
    public GameViewSizeModel view_size = new GameViewSizeModel();
    public GameViewRectModel view_game_rect = new GameViewRectModel();

    public static class GameViewSizeModel {
        public int width;
        public int height;
    }

    public static class GameViewRectModel {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
