/*
 * A game's loading flow: its controller records each stage's outcome and the tip shown to the user.
 */
package loading;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadingFlow {
    public static class LoadingControllerImpl implements LoadController {
        public final Map<LoadStage, String> results = new LinkedHashMap<>();
        public String tip = "";

        public void onStageSuccess(LoadStage stage) {
            results.put(stage, "success");
        }

        public void onStageFailure(LoadStage stage, int code, String message) {
            results.put(stage, "failure " + code + ": " + message);
        }

        public void updateTip(String tip) {
            this.tip = tip;
        }
    }
}
