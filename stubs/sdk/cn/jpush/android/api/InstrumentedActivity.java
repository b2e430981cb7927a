/*
 * Stand-in for the JPush push SDK's InstrumentedActivity (not served here): a plain Activity.
 */
package cn.jpush.android.api;

import android.app.Activity;

/**
 * A plain Activity subclass with no members of its own.
 */
public class InstrumentedActivity extends Activity {
}
