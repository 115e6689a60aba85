// Stand-in for the workbench's ReadGroup: the sample and sequencing platform of a set of reads.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.readgroup;

import java.util.Objects;

public class ReadGroup {
    public enum SequencingPlatform {
        ILLUMINA("Illumina", false), ION_TORRENT("Ion Torrent", false), SANGER("Sanger", false),
        PACBIO("PacBio", true), NANOPORE("Oxford Nanopore", true), OTHER("Unknown", false);

        private final String friendlyName;
        private final boolean longReads;

        SequencingPlatform(String friendlyName, boolean longReads) {
            this.friendlyName = friendlyName;
            this.longReads = longReads;
        }

        public String getUserFriendlyPlatformName() {
            return friendlyName;
        }

        public boolean isLongReadPlatform() {
            return longReads;
        }
    }

    private final String name;
    private final SequencingPlatform platform;

    public ReadGroup(String name, SequencingPlatform platform) {
        this.name = name;
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public SequencingPlatform getPlatform() {
        return platform;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadGroup && Objects.equals(name, ((ReadGroup) o).name) && platform == ((ReadGroup) o).platform;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, platform);
    }
}
