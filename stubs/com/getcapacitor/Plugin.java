// Stand-in for Capacitor Android. It gives a plugin its bridge's activity.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;

public class Plugin {
    Bridge bridge;
    public Context getContext() { return bridge.activity; }
    public Activity getActivity() { return bridge.activity; }
}
