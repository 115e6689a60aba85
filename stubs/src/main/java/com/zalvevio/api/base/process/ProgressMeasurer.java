// Stand-in for the workbench's ProgressMeasurer: an activity whose progress a dialog shows.
package com.zalvevio.api.base.process;

public class ProgressMeasurer extends Activity {
}
