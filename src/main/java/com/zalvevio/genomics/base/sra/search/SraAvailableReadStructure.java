/*
 * Immutable description of one read position in a run's spots. Its type decides whether
 * SraSearchResultObject counts it as biological or technical, and whether it is named in the read
 * structure warning. Count, average length and deviation are boxed so that null can mean unknown.
 */
package com.zalvevio.genomics.base.sra.search;

/**
 * One of the reads of an SRA run's spots, such as R1 or the index read I1, with its numbers when
 * they are known.
 */
public class SraAvailableReadStructure {

    /** Whether a read is sequence of the sample or a technical read, such as an index. */
    public enum ReadType {
        BIOLOGICAL("Biological"), TECHNICAL("Technical");

        /**
         * The display text of the type.
         */
        private final String caption;

        ReadType(String caption) {
            this.caption = caption;
        }

        public String getCaption() {
            return caption;
        }
    }

    private final String read;
    private final ReadType readType;
    /**
     * Null when unknown. Boxing keeps "absent" distinct from zero.
     */
    private final Long count;
    private final Double averageLength;
    private final Double lengthStdDeviation;

    public SraAvailableReadStructure(String read, ReadType readType, Long count, Double averageLength, Double lengthStdDeviation) {
        this.read = read;
        this.readType = readType;
        this.count = count;
        this.averageLength = averageLength;
        this.lengthStdDeviation = lengthStdDeviation;
    }

    public String getRead() {
        return read;
    }

    public ReadType getReadType() {
        return readType;
    }

    public Long getCount() {
        return count;
    }

    public Double getAverageLength() {
        return averageLength;
    }

    public Double getLengthStdDeviation() {
        return lengthStdDeviation;
    }
}
