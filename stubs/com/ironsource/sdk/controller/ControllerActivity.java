// Stand-in for the ironSource SDK: lets the project's code run here; not the SDK.
package com.ironsource.sdk.controller;

import android.app.Activity;

/** The SDK's own full-screen activity. */
public class ControllerActivity extends Activity {
}
