// Stand-in for the workbench's SmallRnaGroupedSample: the distinct small RNA sequences of a sample, with their counts and the miRNA each is annotated with.
package com.zalvevio.api.main.base.data.experiment.smallrna;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.List;

public class SmallRnaGroupedSample extends BasicClcObject {
    /** One distinct sequence, how many reads had it, and its miRNA or an empty text. */
    public static final class Row {
        private final String sequence;
        private final int count;
        private final String annotation;

        public Row(String sequence, int count, String annotation) {
            this.sequence = sequence;
            this.count = count;
            this.annotation = annotation;
        }

        public String getSequence() {
            return sequence;
        }

        public int getCount() {
            return count;
        }

        public String getAnnotation() {
            return annotation;
        }
    }

    private final List<Row> rows = new ArrayList<>();

    public SmallRnaGroupedSample(String name) {
        super(name);
    }

    public void addRow(Row row) {
        rows.add(row);
    }

    public List<Row> getRows() {
        return new ArrayList<>(rows);
    }
}
