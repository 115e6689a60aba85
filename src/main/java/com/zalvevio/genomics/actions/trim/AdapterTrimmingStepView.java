/*
 * Builds the adapter-trimming wizard step, where the user can switch on read-through trimming and
 * pick at most one trim adapter library, and shows a live preview of how that library trims the
 * reads selected in the wizard. Each change of library selection, and each refresh of the step,
 * calls runPreview. It wraps the selected objects, has PreviewTrim run every adapter's trimmer
 * over a bounded sample of reads, and then fills the summary fields from the same model the table
 * shows. commit copies the checkbox and library into the parameters, and updateUI copies them back
 * into the controls. SequenceListWithInnerIteration walks single sequences, sequence lists and
 * paired lists in order, skipping and capping reads so the preview stays bounded.
 */
package com.zalvevio.genomics.actions.trim;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.TrimInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.math.misc.DoubleInt;
import com.zalvevio.api.base.math.misc.Triple;
import com.zalvevio.api.base.math.misc.TripleInt;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceType;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapter;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapterList;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.PersistenceMultiStructureBrowser;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.algo.trim.ReadInPair;
import com.zalvevio.genomics.base.algo.trim.trimmers.TrimOnLinkers;
import com.zalvevio.genomics.base.algo.trim.trimmers.TrimOnX;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Lets user specify adapter sequences to remove.
 */
final class AdapterTrimmingStepView extends ClcWizardStepView {

    /**
     * Root layout returned by getUI; initUI fills it with the options group and the preview group.
     */
    private ClcWizardStepLayout panel;

    private JCheckBox readThroughCheckbox;

    private final WorkbenchManager manager;

    private final AlgoWizardStepModel model;

    /**
     * Table model shared by the preview table and the summary fields; it is reused across preview
     * runs, and each update resets it.
     */
    private final PreviewTrim result;

    /**
     * Its selection is the sole source of the adapter library used by both the preview and commit.
     */
    private PersistenceMultiStructureBrowser trimLinkerBrowser;

    private JTextField totalReads;

    private JTextField totalBases;

    private JTextField totalAvgBases;

    /**
     * Integer counts are formatted here; averages go through FORMATTER_DOUBLE with at most one
     * fraction digit, so 152.37 becomes "152.4".
     */
    private final static NumberFormat FORMATTER = NumberFormat.getIntegerInstance();

    private final static NumberFormat FORMATTER_DOUBLE = NumberFormat.getNumberInstance();

    static {
        FORMATTER_DOUBLE.setMaximumFractionDigits(1);
        FORMATTER_DOUBLE.setMaximumFractionDigits(1);
    }

    /**
     * Parameter key for the adapter library; restoreToFactory puts an empty string under it.
     */
    static final String UKEY_LINKERS = "linkers";

    public static AlgoWizardStepModel getWizardStepModel(AlgoParameters parameters, ClcWizardStepModel nextStep, WorkbenchManager manager)
    {
        // Anonymous step model that supplies the step's texts and ID and extends the factory
        // reset; the view is attached right after it is built.
        AlgoWizardStepModel adapterTrimWizStep = new AlgoWizardStepModel(parameters,nextStep){

            public String getShortDescription() {
                return "Adapter trimming";
            }

            public String getUniqueStepID() {
                // The step ID is prefixed with the trim action's ID.
                return TrimAlgoAction.ID+"adapter.trimming";
            }

            public String getDescription() {
                return getShortDescription();
            }

            @Override
            public void restoreToFactory() {
                super.restoreToFactory();
                // Runs after the superclass reset, so the empty linker value is the one left in
                // place.
                putValue(UKEY_LINKERS, "");
            }
        };
        // The view's constructor builds the whole UI at once, so the model must exist before the
        // view is created.
        adapterTrimWizStep.setView(new AdapterTrimmingStepView(adapterTrimWizStep, manager));
        return adapterTrimWizStep;
    }

    AdapterTrimmingStepView(AlgoWizardStepModel model, WorkbenchManager manager) {
        super(model);
        this.model = model;
        this.manager = manager;
        // The preview model must exist before initUI, because the preview table and its header
        // tooltips are built on it.
        this.result = new PreviewTrim();
        initUI();
    }

    private void initUI() {
        panel = new ClcWizardStepLayout();
        StandardLayout adapterTrimmingPanel = new StandardLayout();
        // Browser subclass that reruns the preview whenever the user changes the selection.
        trimLinkerBrowser = new PersistenceMultiStructureBrowser(manager) {

            private static final long serialVersionUID = 1L;

            @Override
            public void objectsSelected(PersistenceStructure[] ps) {
                runPreview();
            }

            @Override
            protected MultiSelectRestrictor getMultiSelector() {
                MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(new Class[]{TrimAdapterList.class},
                        "Select a Trim Adapter library") {

                    // Not mandatory, so the step can be completed with no adapter library
                    // selected.
                    protected boolean isMandatory() {
                        return false;
                    }

                };
                // Limits the selection to one library, which is why getSelectedTrimLinkerLibrary
                // reads only the first element.
                restrictor.allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
                return restrictor;
            }

        };

        // Labels and tooltips are taken from the parameter keys' descriptions.
        TrimInterpreter params = getParams();
        readThroughCheckbox = new JCheckBox(params.keyReadthroughTrimmming.getShortDescription());
        readThroughCheckbox.setToolTipText(
                StringTools.getTooltipText(params.keyReadthroughTrimmming.getLongDescription()));
        ClcObjectKey keyTrimLinkers = params.keyTrimLinkers;
        trimLinkerBrowser.setToolTipText(StringTools.getTooltipText(keyTrimLinkers.getLongDescription()));
        adapterTrimmingPanel.addComps(new JLabel(keyTrimLinkers.getShortDescription()), trimLinkerBrowser);
        panel.addSingleComponent(readThroughCheckbox);
        panel.addComponentGroup("Adapter trimming", adapterTrimmingPanel, 2);

        // create the preview panel
        StandardLayout preview = new StandardLayout();

        //summary
        totalReads = new JTextField();
        // The summary fields are read-only; only runPreview writes to them.
        totalReads.setColumns(10);
        totalReads.setEditable(false);
        JLabel totalReadsLabel = new JLabel("Number of reads");
        totalReadsLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        totalBases = new JTextField();
        totalBases.setColumns(10);
        totalBases.setEditable(false);
        JLabel totalBasesLabel = new JLabel("Number of nucleotides");
        totalBasesLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        totalAvgBases = new JTextField();
        totalAvgBases.setColumns(10);
        totalAvgBases.setEditable(false);
        JLabel totalAvgBasesLabel = new JLabel("Avg. length");
        totalAvgBasesLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        Box previewSumary = Box.createHorizontalBox();
        previewSumary.add(totalReadsLabel);
        previewSumary.add(Box.createHorizontalStrut(10));
        previewSumary.add(totalReads);
        previewSumary.add(Box.createHorizontalStrut(20));
        previewSumary.add(totalBasesLabel);
        previewSumary.add(Box.createHorizontalStrut(10));
        previewSumary.add(totalBases);
        previewSumary.add(Box.createHorizontalStrut(20));
        previewSumary.add(totalAvgBasesLabel);
        previewSumary.add(Box.createHorizontalStrut(10));
        previewSumary.add(totalAvgBases);
        //preview table
        JTable previewTable = new JTable(result) {

            private static final long serialVersionUID = 1L;

            @Override
            protected JTableHeader createDefaultTableHeader() {
                // The header maps the column under the mouse from view index to model index, so
                // tooltips still match after the user reorders columns.
                return new JTableHeader(columnModel) {

                    private static final long serialVersionUID = 1L;

                    public String getToolTipText(MouseEvent e) {
                        java.awt.Point p = e.getPoint();
                        int index = columnModel.getColumnIndexAtX(p.x);
                        int realIndex =
                                columnModel.getColumn(index).getModelIndex();
                        return result.getColumnToolTip(realIndex);
                    }
                };
            }
        };
        // Row height is scaled by 1.5 and truncated to an int, so a default of 16 pixels becomes
        // 24.
        previewTable.setRowHeight((int) (previewTable.getRowHeight() * 1.5));
        previewTable.setPreferredScrollableViewportSize(new Dimension(400, 150));
        JScrollPane scroller2 = new JScrollPane(previewTable);
        // Adds 2 pixels of empty space above and 1 below, outside the scroll pane's existing
        // border.
        scroller2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0),
                scroller2.getBorder()));
        preview.addRubberComp(previewSumary, false);
        preview.addRubberComp(scroller2, true);
        panel.addComponentGroup("Preview", preview, 1);
    }

    private ClcObject[] getSelectedObjects()
    {
        // A null selection becomes an empty array, so the preview counts zero reads instead of
        // failing.
        ClcObject[] objs = model.getSelectedObjects();
        return objs==null?new ClcObject[0]:objs;
    }

    @Override
    public boolean commit() {
        // Always returns true; the checkbox state and the selected library (null when none is
        // chosen) are written through a fresh interpreter.
        TrimInterpreter params = getParams();
        params.setReadthroughTrimming(readThroughCheckbox.isSelected());
        params.setTrimLinkers(getSelectedTrimLinkerLibrary());
        return true;
    }

    private TrimInterpreter getParams()
    {
        // Builds a new interpreter over the model's parameters on every call; the cast relies on
        // the constructor taking an AlgoWizardStepModel.
        return new TrimInterpreter((((AlgoWizardStepModel)getModel()).getParameters()));
    }

    @Override
    public void updateUI() {
        TrimInterpreter params = getParams();
        if(params!=null)
        {
            readThroughCheckbox.setSelected(params.doReadthroughTrimming());
            // Loads the stored library into the browser as a one-element selection; the preview is
            // then run explicitly.
            trimLinkerBrowser.setSelectedObjects(new ClcObject[]{params.getTrimLinkers(manager)});
            runPreview();

        }
    }



    @Override
    public JComponent getUI() {
        return panel;
    }

    private void runPreview() {
        // A fresh wrapper is built on each run, so its read count reflects the current wizard
        // selection.
        SequenceListWithInnerIteration input = new SequenceListWithInnerIteration(getSelectedObjects());
        List<TrimAdapter> linkers;
        // With no library, the adapter list is empty: the table shows no rows, but the summary
        // still counts reads and nucleotides.
        if (getSelectedTrimLinkerLibrary() != null) {
            linkers = getSelectedTrimLinkerLibrary().getTrimLinkers();
        } else {
            linkers = Collections.emptyList();
        }
        result.update(linkers, input);
        totalReads.setText(FORMATTER.format(result.totalNumberOfReads));
        totalBases.setText(FORMATTER.format(result.totalNtInput));
        // With zero reads the average is left blank instead of formatting a 0/0 division; for
        // example, 1,000 reads with 151,000 nucleotides show 151.
        if (result.totalNumberOfReads == 0) {
            totalAvgBases.setText("");
        }
        else {
            totalAvgBases.setText(FORMATTER_DOUBLE.format((double) result.totalNtInput / result.totalNumberOfReads));
        }
    }

    private TrimAdapterList getSelectedTrimLinkerLibrary() {
        // Returns null when the browser is not yet built or nothing is selected.
        if (trimLinkerBrowser == null ||
                trimLinkerBrowser.getSelectedObjects() == null ||
                trimLinkerBrowser.getSelectedObjects().length == 0) {
            return null;
        } else {
            return (TrimAdapterList) trimLinkerBrowser.getSelectedObjects()[0];
        }
    }

    /**
     * Table model with one row per adapter; in each row's TripleInt, n1 counts matches, n2 counts
     * discarded reads and n3 counts removed nucleotides. A totals row is added when there is more
     * than one adapter.
     */
    private static class PreviewTrim extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * Upper bound on the number of reads trimmed in one preview run.
         */
        private static final int MAX_COUNT = 1000;

        /**
         * For each adapter, holds its trimmer, its running counters and the adapter itself, used
         * for its name.
         */
        private final List<Triple<TrimOnLinkers, TripleInt, TrimAdapter>> trimmers;

        /**
         * The totals cover every read in the sample and are shared by all rows.
         */
        private int totalNumberOfReads = 0;

        private int totalNtInput = 0;

        private int totalmatchedReads = 0;

        private int totalRemoved = 0;

        private int totalNtRemoved = 0;

        public PreviewTrim() {
            trimmers = new ArrayList<>();
        }

        public void update(List<TrimAdapter> linkers, SequenceListWithInnerIteration input) {
            // Every counter is reset, and a new trimmer is built for each linker, so nothing
            // carries over from the previous run.
            trimmers.clear();
            totalNtInput = 0;
            totalNumberOfReads = 0;
            totalRemoved = 0;
            totalNtRemoved = 0;
            totalmatchedReads = 0;
            for (TrimAdapter linker : linkers) {
                trimmers.add(Triple.of(new TrimOnLinkers(linker), new TripleInt(0, 0, 0), linker));
            }

            // Inputs with more than 3,000 reads skip the first 1,000; with 5,000 reads, reads
            // 1,001 to 2,000 are processed, while with 3,000 reads the first 1,000 are processed.
            // Each mate of a pair counts as one read.
            int beginIndex;
            if (input.size() > 3000) {
                beginIndex = 1000;
            } else {
                beginIndex = 0;
            }
            input.processSublist(beginIndex, MAX_COUNT, BasicSequence.class, (sequence, pairAffiliation) -> doTrim(sequence, pairAffiliation));

            // Tells the table to redraw every row from the new counters.
            fireTableDataChanged();
        }

        private void doTrim(BasicSequence bs, ReadInPair pairAffiliation) {
            int len = bs.getLength();
            totalNumberOfReads++;
            totalNtInput += bs.getLength();
            // Region kept after all trimmers, as start n1 and end n2; it starts as the whole read
            // and each trimmer can only narrow it.
            DoubleInt totalTrim = new DoubleInt(0, bs.getLength()); // Region that remains after all trimmers have been applied
            boolean found = false;
            boolean discard = false;
            for (Triple<TrimOnLinkers, TripleInt, TrimAdapter> trimmer : trimmers) {
                // Each trimmer gets a fresh full-length region, so each adapter is measured on the
                // untrimmed read and not after earlier trimmers.
                DoubleInt trimRegion = new DoubleInt(0, len);
                TrimOnX.Trimmed trimResult = trimmer.left().doTrim(bs, pairAffiliation, trimRegion);
                TripleInt values = trimmer.middle();
                // A complete trim counts as both a match and a discard, and the whole read is
                // charged as removed. The kept region is collapsed to n1 = len and n2 = 0.
                if (trimResult == TrimOnX.Trimmed.COMPLETELY_TRIMMED) {
                    values.n1++;
                    found = true;
                    discard = true;
                    values.n2++;
                    values.n3 += len;
                    totalTrim.n1 = len;
                    totalTrim.n2 = 0;
                } else if (trimResult == TrimOnX.Trimmed.NOT_FOUND_COMPLETELY_TRIMMED) {
                    discard = true;
                    values.n2++;
                    values.n3 += len;
                    totalTrim.n1 = len;
                    totalTrim.n2 = 0;
                }
                else {
                    // Length cut by this trimmer alone; a read of 100 with region [0, 70) gives
                    // 30.
                    int trimLength = len - (trimRegion.n2 - trimRegion.n1);
                    if (trimResult == TrimOnX.Trimmed.TRIMMED) {
                        values.n1++;
                        found = true;
                        values.n3 += trimLength;
                        // The kept region becomes the intersection of all regions, with the
                        // largest start and the smallest end; [0, 80) and [5, 100) give [5, 80).
                        if (trimRegion.n1 > totalTrim.n1) {
                            totalTrim.n1 = trimRegion.n1;
                        }
                        if (trimRegion.n2 < totalTrim.n2) {
                            totalTrim.n2 = trimRegion.n2;
                        }
                    }
                }
            }
            // A read counts once in the total matches, however many adapters match it.
            if (found) {
                totalmatchedReads++;
            }
            // When the kept regions do not overlap, the trimmed count exceeds the length. A
            // 100-base read with [60, 100) and [0, 40) gives 100 − (40 − 60) = 120, so it is
            // counted as removed with its full length.
            int trimmed = len - (totalTrim.n2 - totalTrim.n1);
            if (discard || trimmed >= len) {
                totalRemoved++;
                totalNtRemoved += len;
            } else {
                totalNtRemoved += trimmed;
            }
        }

        @Override
        public int getColumnCount() {
            return 5;
        }

        @Override
        public int getRowCount() {
            // Zero adapters give zero rows and one adapter gives one row; two or more add a final
            // totals row.
            return trimmers.size() > 1 ? trimmers.size() + 1 : trimmers.size();
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Name";
                case 1:
                    return "Matches found";
                case 2:
                    return "Reads discarded";
                case 3:
                    return "Nucleotides removed";
                case 4:
                    return "Avg. length";
            }
            throw new IndexOutOfBoundsException("row index: " + column + " > " + getColumnCount());
        }

        /**
         * Header tooltips, indexed by model column.
         */
        public String getColumnToolTip(int column) {
            switch (column) {
                case 0:
                    return "Name of the adapter";
                case 1:
                    return "The number of matches for the adapter";
                case 2:
                    return "The number of reads that will be completely discarded, either because they are ";
                case 3:
                    return "Removed nucleotides";
                case 4:
                    return "Average length of the retained sequences";
            }
            throw new IndexOutOfBoundsException("row index: " + column + " > " + getColumnCount());
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The totals row exists only when the row count is above 1, so with a single adapter
            // row 0 is the adapter's own row.
            if (getRowCount() > 1 && rowIndex == getRowCount() - 1) {
                // last row is sum
                switch (columnIndex) {
                    case 0:
                        return "Total";
                    case 1:
                        return FORMATTER.format(totalmatchedReads);
                    case 2:
                        return FORMATTER.format(totalRemoved);
                    case 3:
                        return FORMATTER.format(totalNtRemoved);
                    case 4:
                        // Average length of the reads kept: (input nucleotides − removed
                        // nucleotides) / kept reads. For example, 1,000 reads with 150,000
                        // nucleotides, 50 reads removed and 10,000 nucleotides removed give
                        // 140,000 / 950 ≈ 147.4.
                        int totalRetain = totalNumberOfReads - totalRemoved;
                        return totalRetain == 0 ? "" : FORMATTER_DOUBLE.format((double) (totalNtInput - totalNtRemoved) / totalRetain);

                }
                throw new IndexOutOfBoundsException("row index: " + rowIndex + " > " + getRowCount());
            } else {
                Triple<TrimOnLinkers, TripleInt, TrimAdapter> row = trimmers.get(rowIndex);
                TripleInt numbers = row.middle();
                switch (columnIndex) {
                    case 0:
                        return row.right().getName();
                    case 1:
                        return FORMATTER.format(numbers.n1);
                    case 2:
                        return FORMATTER.format(numbers.n2);
                    case 3:
                        return FORMATTER.format(numbers.n3);
                    case 4:
                        // Uses only this adapter's discards and removed nucleotides, as if it were
                        // the only adapter applied.
                        int totalRetain = totalNumberOfReads - numbers.n2;
                        return totalRetain == 0 ? "" : FORMATTER_DOUBLE.format((double) (totalNtInput - numbers.n3) / totalRetain);
                }
            }
            throw new IndexOutOfBoundsException("row index: " + rowIndex + " > " + getRowCount());
        }
    }

    /**
     * Used to limit the number of elements in the trim adapter preview.
     */
    private static class SequenceListWithInnerIteration  {
        /**
         * Outer objects, copied so that later changes to the caller's array do not affect
         * iteration.
         */
        private final ClcObject[] elements;
        /**
         * Total read count summed over all outer objects at construction, counting every sequence
         * type.
         */
        private final long size;

        public SequenceListWithInnerIteration(ClcObject[] elements) {
            this.elements = elements.clone();
            size = Arrays.stream(elements).mapToLong(elem -> SequenceTools.getSequenceCount(SequenceType.ALL, elem)).sum();
        }

        public long size() {
            return size;
        }

        /**
         * Skips the first elementsToSkip reads in order across all objects, then passes up to
         * maxElementsToProcess reads of the given type to the consumer with their pair role, and
         * stops early once both limits are reached.
         */
        public <T> void processSublist(int elementsToSkip, int maxElementsToProcess, Class<T> typeToProcess, BiConsumer<T, ReadInPair> consumer) {
            if (elementsToSkip < 0) {
                throw new IllegalArgumentException("Negative skip " + elementsToSkip);
            }
            if (maxElementsToProcess < 0) {
                throw new IllegalArgumentException("Negative number of elements to process " + maxElementsToProcess);
            }
            // Local class that captures the arguments and keeps the skip and process counters for
            // this one call.
            class IterationController {
                int skipped = 0;
                int processed = 0;

                public void process(ClcObject read, ReadInPair pairAffiliation) {
                    if (finished()) {
                        throw new IllegalStateException("Iteration is finished, no more reads should be processed");
                    }
                    // Skipped reads are counted whatever their type; after the skip, reads of
                    // other types are ignored and not counted.
                    if (skipped < elementsToSkip) {
                        skipped++;
                    }
                    else if (typeToProcess.isInstance(read)) {
                        consumer.accept(typeToProcess.cast(read), pairAffiliation);
                        processed++;
                    }
                }

                public boolean finished() {
                    // True only when both limits are met exactly; when the input has fewer reads,
                    // iteration just ends when the objects run out.
                    return skipped == elementsToSkip && processed == maxElementsToProcess;
                }
            }

            IterationController controller = new IterationController();
            for (ClcObject outerObject : elements) {
                List<ClcObject> containedObjects = outerObject.getContainedObjects();
                // An object with no contained objects is treated as one unpaired read.
                if (containedObjects.isEmpty()) {
                    // Single sequence
                    // Process the sequence and stop once we have reached the max number of sequences to process

                    controller.process(outerObject, ReadInPair.SINGLE);
                    if (controller.finished()) {
                        return;
                    }
                }
                else if (PairedSequenceListTools.isPairedSequenceList(outerObject)) {
                    // Paired sequence list
                    // First we check if the paired sequence list has an even number of sequence (as it should be for paired sequence lists)
                    if (containedObjects.size() % 2 != 0) {
                        throw new IllegalArgumentException("Paired sequence list " + outerObject.getName() + " has size " + containedObjects.size() + ", should be even");
                    }
                    Iterator<ClcObject> iter = containedObjects.iterator();
                    while (iter.hasNext()) {
                        // Process sequence pairs, stopping once we have reached the max number of sequences to process
                        controller.process(iter.next(), ReadInPair.FIRST_IN_PAIR);
                        if (controller.finished()) {
                            return;
                        }
                        // Process the second sequence in the pair
                        controller.process(iter.next(), ReadInPair.SECOND_IN_PAIR);
                        if (controller.finished()) {
                            return;
                        }
                    }
                }
                else {
                    // Sequence list
                    // Process the sequences, stopping once we have reached the max number of sequences to process
                    for (ClcObject innerObject : containedObjects) {
                        // Reads of an unpaired list are each passed as single reads.
                        controller.process(innerObject, ReadInPair.SINGLE);
                        if (controller.finished()) {
                            return;
                        }
                    }
                }
            }
        }
    }
}
