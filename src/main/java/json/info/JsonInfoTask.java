/*
 * Final BaseTask subclass: prepare only runs the base step, and parse leaves no state behind, so
 * missing keys never throw.
 */
package json.info;

import org.json.JSONObject;

import task.BaseTask;

/** Reads "type" and "altitude" without keeping the values. */
public final class JsonInfoTask extends BaseTask {

    @Override
    public final void prepare() {
        super.prepare();
    }

    @Override
    public final void parse(JSONObject data) {
        data.optString("type");
        data.optBoolean("altitude");
    }
}
