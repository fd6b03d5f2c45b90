/*
 * A task that reads one JSON answer: prepare runs before the data arrives, parse reads it.
 */
package task;

import org.json.JSONObject;

public abstract class BaseTask {
    private boolean prepared;

    public void prepare() {
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public abstract void parse(JSONObject data);
}
