/*
 * Overrides only the two-argument onCreate, which Android calls just for activities set to persist
 * across reboots.
 */
package com.sellenex.lfgj.lingling.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class MipcaActivityCapture extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
