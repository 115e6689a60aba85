// Stand-in for the workbench's ReferenceDataEventGroup: marks reference data events that belong together.
package com.zalvevio.api.clc.referencedata;

public interface ReferenceDataEventGroup {
}
