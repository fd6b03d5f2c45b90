/*
 * Stand-in for the SUD game SDK's Unity host activity
 * (tech.sud.mgp.engine.hub.real.unity.activity.SudUnityPlayerActivity): an empty activity.
 */
package tech.sud.mgp.engine.hub.real.unity.activity;

import android.app.Activity;

public class SudUnityPlayerActivity extends Activity {
}
