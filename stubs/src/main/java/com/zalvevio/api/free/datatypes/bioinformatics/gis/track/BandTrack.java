// Stand-in for the workbench's BandTrack: only what the plug-in uses.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

public class BandTrack {
}
