// Stand-in for the workbench's CustomReferenceDataSetPopulator: only what the plug-in uses.
package com.zalvevio.api.clc.referencedata;

public interface CustomReferenceDataSetPopulator {
}
