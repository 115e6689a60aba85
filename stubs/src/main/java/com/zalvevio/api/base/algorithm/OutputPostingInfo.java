// Stand-in for the workbench's OutputPostingInfo: how posted outputs are to be handled.
package com.zalvevio.api.base.algorithm;

public class OutputPostingInfo {
    public static final OutputPostingInfo DEFAULT = new OutputPostingInfo();
}
