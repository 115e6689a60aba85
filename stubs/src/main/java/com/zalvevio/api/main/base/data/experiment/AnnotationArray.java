// Stand-in for the workbench's AnnotationArray: only what the plug-in uses.
package com.zalvevio.api.main.base.data.experiment;

public class AnnotationArray {
}
