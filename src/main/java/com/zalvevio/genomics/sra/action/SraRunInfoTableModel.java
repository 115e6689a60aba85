/*
 * Table model for SRA search results in which each row is one result object and each column is
 * described by a ColumnDefinition. A definition gives the column's caption, the value for a row,
 * the value class, a description, whether it is shown by default and whether it is numeric. The
 * model answers every column question by looking up the definition at that index in the ordered
 * columns list. Row-based definitions are inner classes that fetch their row through getRowAt.
 * addElements and clear change the row list and fire the matching table event so that attached
 * views refresh.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.tools.HtmlString;
import com.zalvevio.api.base.util.HtmlTools;
import com.zalvevio.api.clc.datatypes.bioinformatics.feature.QualifierRecognizer;
import com.zalvevio.api.free.editors.framework.RepaintableTableModel;
import com.zalvevio.genomics.base.sra.SraCaptions;
import com.zalvevio.genomics.base.sra.search.SraSearchResultObject;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class SraRunInfoTableModel extends RepaintableTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * The list passed to the constructor is used as is, so addElements and clear change the
     * caller's list too, and that list must support addAll and clear.
     */
    private List<SraSearchResultObject> data;

    /**
     * Shared by all instances; turns a run accession into the URL used for the run column's link.
     */
    private static final QualifierRecognizer SRA_LOOKUP = QualifierRecognizer.getSraQualifierRecognizer();
    /**
     * Turns a PubMed identifier into the URL used for the PubMed column's link.
     */
    private static final QualifierRecognizer PUBMED_LOOKUP = QualifierRecognizer.getPubMedDbQualifierRecognizer();

    /**
     * The order here fixes the index of every column in all the index-based methods: 16
     * definitions, with index 0 for the row number and index 15 for PubMed.
     */
    private final List<? extends ColumnDefinition<?>> columns = List.of(
        new RowIndexColumnDefinition(),
        new RunAccessionColumnDefinition(),
        new ExperimentAccessionColumnDefinition(),
        new StudyAccessionColumnDefinition(),
        new SampleAccessionColumnDefinition(),
        new ScientificNameColumnDefinition(),
        new DownloadSizeColumnDefinition(),
        new PairedColumnDefinition(),
        new BiologicalReadCountColumnDefinition(),
        new TechnicalReadCountColumnDefinition(),
        new ReadOrientationColumnDefinition(),
        new AverageLengthColumnDefinition(),
        new SpotsColumnDefinition(),
        new InsertSizeColumnDefinition(),
        new InsertDeviationColumnDefinition(),
        new PubMedColumnDefinition()
    );

	SraRunInfoTableModel(List<SraSearchResultObject> data) {
        this.data = data;
	}

    @Override
	public String getColumnName(int col) {
        // Returns the caption of the definition at that index; an index outside 0 to 15 throws
        // from List.get.
        return columns.get(col).getCaption();
	}

    /**
     * Builds one flag per column, in column order, that says which columns are shown by default.
     * For example, index 1 (run accession) is true and index 2 (experiment accession) is false.
     */
    public boolean[] getDefaultColumns() {
        boolean[] results = new boolean[this.columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            results[i] = columns.get(i).isDefaultColumn();
        }
        return results;
    }

    @Override
    public Object getValueAt(int row, int columnIndex) {
        // Each value is computed on request from the row object by the column's definition;
        // nothing is cached.
        ColumnDefinition<?> column = columns.get(columnIndex);
        return column.getValue(row);
    }

    public boolean isNumeric(int columnIndex) {
        // The numeric flag is separate from the value class. For example, the row index column
        // holds Integer values but is not marked numeric.
        return columns.get(columnIndex).isNumericColumn();
    }

    public String getColumnDescription(int col) {
        return columns.get(col).getDescription();
    }

    public String getToolTip(int columnIndex) {
        // The tooltip is the column description, which is the caption unless the definition
        // overrides getDescription.
        return this.getColumnDescription(columnIndex);
    }

    SraSearchResultObject getRowAt(int rowIndex) {
        return data.get(rowIndex);
    }

    void addElements(Collection<? extends SraSearchResultObject> elements) {
        // Row count before the append, which is the index the first new row will get.
        int newPos = this.getRowCount();
        this.data.addAll(elements);
        // Fires only for a non-empty collection, because an empty one would give a range that ends
        // before it starts. For example, 5 existing rows plus 3 new ones fire rows 5 to 7.
        if (!elements.isEmpty()) {
            // last row index is inclusive
            this.fireTableRowsInserted(newPos, newPos + elements.size() - 1);
        }
    }

	@Override
	public int getRowCount() {
	    // The count follows the list directly, so it changes as soon as addElements or clear runs.
	    return data.size();
	}

    void clear() {
        this.data.clear();
        // Fires a whole-table change because every row was removed.
        this.fireTableDataChanged();
    }


    @Override
    public int getColumnCount() {
        // Always 16, the size of the fixed columns list.
        return columns.size();
    }

    /**
     * Every column must give a caption, a value for a row and a value class. The description
     * defaults to the caption, default visibility to true and the numeric flag to false, so each
     * definition overrides only what differs.
     */
    private static interface ColumnDefinition<T> {
        public String getCaption();
        public T getValue(int row);
        public Class<T> getColumnClass();
        public default String getDescription() {
            return this.getCaption();
        }
        public default boolean isDefaultColumn() {
            return true;
        }
        public default boolean isNumericColumn() {
            return false;
        }
    }

    /**
     * Static because it reads no row data and only reports the row position.
     */
    private static class RowIndexColumnDefinition implements ColumnDefinition<Integer> {

        @Override
        public String getCaption() {
            return "#";
        }

        @Override
        public Class<Integer> getColumnClass() {
            return Integer.class;
        }

        @Override
        public Integer getValue(int row) {
            // Positions are shown starting from 1, so row 0 displays 1 and row 9 displays 10.
            return row + 1;
        }
        
    }

    /**
     * Non-static so that it can call the enclosing model's getRowAt.
     */
    private  class RunAccessionColumnDefinition implements ColumnDefinition<HtmlString> {

        @Override
        public String getCaption() {
            return SraCaptions.RUN_ACCESSION;
        }

        @Override
        public Class<HtmlString> getColumnClass() {
            return HtmlString.class;
        }

        @Override
        public HtmlString getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            String acc = info.getRunAccession();
            // Wraps a hyperlink to the lookup URL, labelled with the accession, in html tags so
            // the cell renders it as a link.
            return new HtmlString(
                "<html>" + HtmlTools.getHyperlink(SRA_LOOKUP.getUrl(acc), acc) + "</html>");
        }
        
    }

    private  class ExperimentAccessionColumnDefinition implements ColumnDefinition<String> {

        @Override
        public String getCaption() {
            return SraCaptions.EXPERIMENT_ACCESSION;
        }

        @Override
        public Class<String> getColumnClass() {
            return String.class;
        }

        @Override
        public String getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            return info.getExperimentAccession();
        }

        /**
         * Still overrides the interface default without the annotation, so this column is hidden
         * by default.
         */
        public boolean isDefaultColumn() { return false; }

    }

    private  class StudyAccessionColumnDefinition implements ColumnDefinition<String> {

        @Override
        public String getCaption() {
            return SraCaptions.STUDY_ACCESSION;
        }

        @Override
        public Class<String> getColumnClass() {
            return String.class;
        }

        @Override
        public String getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            return info.getStudyAccession();
        }

    }

    private  class SampleAccessionColumnDefinition implements ColumnDefinition<String> {

        @Override
        public String getCaption() {
            return SraCaptions.SAMPLE_ACCESSION;
        }

        @Override
        public Class<String> getColumnClass() {
            return String.class;
        }

        @Override
        public String getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            return info.getSampleAccession();
        }

        public boolean isDefaultColumn() { return false; }

    }

    private  class ScientificNameColumnDefinition implements ColumnDefinition<String> {

        @Override
        public String getCaption() {
            return SraCaptions.SCIENTIFIC_NAME;
        }

        @Override
        public Class<String> getColumnClass() {
            return String.class;
        }

        @Override
        public String getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            return info.getSciName();
        }

    }

    private  class DownloadSizeColumnDefinition implements ColumnDefinition<Integer> {

        @Override
        public String getCaption() {
            return SraCaptions.DOWNLOAD_SIZE;
        }

        @Override
        public Class<Integer> getColumnClass() {
            return Integer.class;
        }

        @Override
        public Integer getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            // Marked numeric below and shown by default.
            return info.getSize();
        }

        public boolean isNumericColumn() {
            return true;
        }

    }

    private  class PairedColumnDefinition implements ColumnDefinition<String> {

        @Override
        public String getCaption() {
            return SraCaptions.PAIRED;
        }

        @Override
        public Class<String> getColumnClass() {
            return String.class;
        }

        @Override
        public String getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            // The boolean is shown as the text "Yes" or "No".
            return info.isPaired() ? "Yes" : "No";
        }
        
    }

    private  class BiologicalReadCountColumnDefinition implements ColumnDefinition<Integer> {

        @Override
        public String getCaption() {
            return SraCaptions.BIOLOGICAL_READS;
        }

        @Override
        public String getDescription() {
            return "Number of biological reads per spot";
        }

        @Override
        public Class<Integer> getColumnClass() {
            return Integer.class;
        }

        @Override
        public Integer getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            return info.getBiologicalReadCount();
        }

        public boolean isNumericColumn() {
            return true;
        }

        /**
         * Numeric, but hidden unless the user enables it.
         */
        public boolean isDefaultColumn() { return false; }
        
    }

    private  class TechnicalReadCountColumnDefinition implements ColumnDefinition<Integer> {

        @Override
        public String getCaption() {
            return SraCaptions.TECHNICAL_READS;
        }

        @Override
        public String getDescription() {
            return "Number of technical reads per spot";
        }

        @Override
        public Class<Integer> getColumnClass() {
            return Integer.class;
        }

        @Override
        public Integer getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            return info.getTechnicalReadCount();
        }

        public boolean isNumericColumn() {
            return true;
        }

        public boolean isDefaultColumn() { return false; }
        
    }

    private  class ReadOrientationColumnDefinition implements ColumnDefinition<String> {

        @Override
        public String getCaption() {
            return SraCaptions.READ_ORIENTATION;
        }

        @Override
        public Class<String> getColumnClass() {
            return String.class;
        }

        @Override
        public String getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            // Shows the caption of the orientation value rather than the value itself.
            return info.getReadOrientation().getCaption();
        }
        
    }

    private  class AverageLengthColumnDefinition implements ColumnDefinition<Integer> {

        @Override
        public String getCaption() {
            return SraCaptions.AVERAGE_LENGTH;
        }

        @Override
        public Class<Integer> getColumnClass() {
            return Integer.class;
        }

        @Override
        public Integer getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            return info.getAvgLength();
        }
        
        public boolean isNumericColumn() {
            return true;
        }

    }

    private  class SpotsColumnDefinition implements ColumnDefinition<Long> {

        @Override
        public String getCaption() {
            return SraCaptions.SPOTS;
        }

        @Override
        public Class<Long> getColumnClass() {
            return Long.class;
        }

        @Override
        public Long getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            // Uses Long as the value type, unlike the other count columns, which use Integer.
            return info.getSpots();
        }
        
        public boolean isNumericColumn() {
            return true;
        }

    }

    private  class InsertSizeColumnDefinition implements ColumnDefinition<Integer> {

        @Override
        public String getCaption() {
            return SraCaptions.INSERT_SIZE;
        }

        @Override
        public Integer getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            return info.getInsertSize();
        }

        @Override
        public Class<Integer> getColumnClass() {
            return Integer.class;
        }
        
        public boolean isNumericColumn() {
            return true;
        }

        /**
         * Insert size and insert deviation are both numeric and both hidden by default.
         */
        public boolean isDefaultColumn() { return false; }

    }

    private  class InsertDeviationColumnDefinition implements ColumnDefinition<Integer> {

        @Override
        public String getCaption() {
            return SraCaptions.INSERT_DEVIATION;
        }

        @Override
        public Integer getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            return info.getInsertDeviation();
        }

        @Override
        public Class<Integer> getColumnClass() {
            return Integer.class;
        }
        
        public boolean isNumericColumn() {
            return true;
        }

        public boolean isDefaultColumn() { return false; }

    }

    private  class PubMedColumnDefinition implements ColumnDefinition<HtmlString> {

        @Override
        public String getCaption() {
            return SraCaptions.PUBMED;
        }

        @Override
        public Class<HtmlString> getColumnClass() {
            return HtmlString.class;
        }

        @Override
        public HtmlString getValue(int row) {
            SraSearchResultObject info = getRowAt(row);
            String pubmed = info.getPubmed();
            // StringUtils.isNotBlank is false for null, empty or whitespace-only text, and such a
            // value leaves the cell empty.
            if (StringUtils.isNotBlank(pubmed)) {
                return new HtmlString(
                    "<html>" + HtmlTools.getHyperlink(PUBMED_LOOKUP.getUrl(pubmed), pubmed) + "</html>"
                );
            }
            // A null cell is returned instead of a link with no target.
            return null;
        }
        
    }

}
