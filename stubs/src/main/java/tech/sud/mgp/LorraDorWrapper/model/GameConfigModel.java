/* Stand-in for the SUD wrapper's game config (SudMGPWrapper's GameConfigModel, not on Maven Central):
 * the UI parts of the game the app hides or handles itself. */
package tech.sud.mgp.LorraDorWrapper.model;

public class GameConfigModel {
    public GameUi ui = new GameUi();

    public static class GameUi {
        public UiItem version = new UiItem();
        public UiItem ping = new UiItem();
        public UiItem lobby_players = new UiItem();
        public UiItem join_btn = new UiItem();
        public UiItem cancel_join_btn = new UiItem();
        public UiItem start_btn = new UiItem();
        public UiItem game_settle_again_btn = new UiItem();
        public UiItem game_settle_close_btn = new UiItem();
    }

    /** hide: the game doesn't show it; custom: the game leaves its click to the app. */
    public static class UiItem {
        public boolean hide;
        public boolean custom;
    }
}
