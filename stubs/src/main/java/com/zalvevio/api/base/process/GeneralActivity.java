// Stand-in for the workbench's GeneralActivity: an Activity a process makes for itself.
package com.zalvevio.api.base.process;

public class GeneralActivity extends Activity {
}
