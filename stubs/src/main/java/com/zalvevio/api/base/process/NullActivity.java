// Stand-in for the workbench's NullActivity: an activity nobody watches or stops.
package com.zalvevio.api.base.process;

public class NullActivity extends Activity {
    public static final NullActivity INSTANCE = new NullActivity();
}
