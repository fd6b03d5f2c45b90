/*
 * The process's Application, read from the framework's current activity thread.
 */
package appcontext;

import android.app.Application;

public class AppHolder {
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
