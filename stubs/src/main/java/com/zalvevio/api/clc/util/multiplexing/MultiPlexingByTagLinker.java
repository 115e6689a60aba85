// Stand-in for the workbench's MultiPlexingByTagLinker: one element of a read's tag structure: a linker, a barcode or the sequence itself.
package com.zalvevio.api.clc.util.multiplexing;

import java.awt.Color;
import java.util.List;

public class MultiPlexingByTagLinker {
    /** How an element's length is given. */
    public enum LinkerTypeDataFormat { FIXEDLENGTH, LENGTH_RANGE }

    /** Where an element is described: in a tool's own wizard or in a workflow. */
    public enum DescriptionContext { STANDALONE, WORKFLOW }

    /** A kind of element. */
    public interface LinkerType {
        String getName();

        String getDescription();

        LinkerTypeDataFormat getFormat();

        /** The element's lengths, as the list of a tag structure shows them. */
        String getDescription(MultiPlexingByTagLinker linker, DescriptionContext context);

        /** Whether elements of this kind are barcodes. */
        default boolean isBarcode() {
            return this == BARCODE;
        }
    }

    /** A kind of element whose length lies in a range, with bounds on the range. */
    public interface LinkerTypeWithLengthRange extends LinkerType {
        int getMinMinLength();

        int getMaxMaxLength();
    }

    /** The kinds of element the workbench knows. */
    public static final class StandardType implements LinkerTypeWithLengthRange {
        private final String name;
        private final String description;
        private final LinkerTypeDataFormat format;
        private final Color color;

        private StandardType(String name, String description, LinkerTypeDataFormat format, Color color) {
            this.name = name;
            this.description = description;
            this.format = format;
            this.color = color;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public LinkerTypeDataFormat getFormat() {
            return format;
        }

        @Override
        public String getDescription(MultiPlexingByTagLinker linker, DescriptionContext context) {
            String length = format == LinkerTypeDataFormat.FIXEDLENGTH ? linker.getFixedLength() + " bases"
                    : linker.getMinLength() + " to " + linker.getMaxLength() + " bases";
            return context == DescriptionContext.WORKFLOW ? length + " (" + description.toLowerCase() + ")" : length;
        }

        @Override
        public int getMinMinLength() {
            return 1;
        }

        @Override
        public int getMaxMaxLength() {
            return 100000;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final StandardType LINKER = new StandardType("Linker", "A known part of the read, removed", LinkerTypeDataFormat.FIXEDLENGTH, Color.GRAY);
    public static final StandardType BARCODE = new StandardType("Barcode", "The tag that tells the sample", LinkerTypeDataFormat.FIXEDLENGTH, new Color(200, 0, 0));
    public static final StandardType SEQUENCE = new StandardType("Sequence", "The part kept in the sample's list", LinkerTypeDataFormat.LENGTH_RANGE, new Color(0, 0, 200));
    public static final List<StandardType> TYPES = List.of(LINKER, BARCODE, SEQUENCE);

    private LinkerType type = BARCODE;
    private int fixedLength = 4;
    private int minLength = 1;
    private int maxLength = 1000;

    public LinkerType getType() {
        return type;
    }

    public void setType(LinkerType type) {
        this.type = type;
    }

    public int getFixedLength() {
        return fixedLength;
    }

    public void setFixedLength(int fixedLength) {
        this.fixedLength = fixedLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public Color getColor() {
        return type instanceof StandardType ? ((StandardType) type).color : Color.BLACK;
    }

    /** Such as "Barcode:6" or "Sequence:20-100". */
    @Override
    public String toString() {
        return type.getName() + ":" + (type.getFormat() == LinkerTypeDataFormat.FIXEDLENGTH ? String.valueOf(fixedLength) : minLength + "-" + maxLength);
    }
}
