/*
 * Wizard step with two checkboxes (search both strands, allow mismatches) and a barcode values
 * widget. updateUI reads the two booleans from a new MultiPlexByTagInterpreter and refreshes the
 * widget; commit validates the widget, stores the booleans and then calls the widget's
 * forceCommit. The inner widget subclass reads tag structures from linkerList1 and linkerList2,
 * writes values to linkerValues and reads both checkboxes live, so toggling either box reruns the
 * preview with the new setting.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.clc.algo.parameter.MultiPlexByTagInterpreter;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagValuesModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.multiplexing.MultiPlexTagValuesWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * View implementation for "Multiplex by tag"
 *
 */
public class MultiPlexByTagOptionView extends ClcWizardStepView {

  private final ClcWizardStepLayout parameterPanel;
  private final JCheckBox bothStrandsCheckBox;
  private final JCheckBox mismatchTolerantCheckBox;
  private final AlgoWizardStepModel model;
  private final AlgoMultiPlexTagValuesWidget valuesWidget;

  /**
   * Percent format with exactly one fraction digit, set once in the static block, so 0.1234
   * formats as 12.3% (the symbol depends on locale).
   */
  private static final NumberFormat PERC_FORMATTER = NumberFormat.getPercentInstance();

  //Static members
  static {
    PERC_FORMATTER.setMinimumFractionDigits(1);
    PERC_FORMATTER.setMaximumFractionDigits(1);
  }

  public MultiPlexByTagOptionView(final AlgoWizardStepModel model, WorkbenchManager manager) {

    super(model);

    this.model = model;

    this.valuesWidget = new AlgoMultiPlexTagValuesWidget(manager);

    parameterPanel = new ClcWizardStepLayout();


    final StandardLayout optionPanel = new StandardLayout();

    /// strand split checkbox
    bothStrandsCheckBox = new JCheckBox("Search both strands");
    // Reruns the preview at once; the widget reads the checkbox state through isBothStrands.
    bothStrandsCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        runPreview();
      }
    });

    mismatchTolerantCheckBox = new JCheckBox("Allow mismatches");
    mismatchTolerantCheckBox.setToolTipText("Allow up to one mismatch per barcode");
    mismatchTolerantCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        runPreview();
      }
    });


    optionPanel.addComp(bothStrandsCheckBox);
    optionPanel.addComp(mismatchTolerantCheckBox);
    parameterPanel.addComponentGroup("Options", optionPanel);

    JComponent barcodePanel = valuesWidget.getComponent();

    parameterPanel.addComponentGroup("Barcodes", barcodePanel, 1);

  }

  public boolean commit() {

    // validate returns null when the values are acceptable and an error message otherwise; that
    // message is shown and nothing is stored.
    String validateValues = valuesWidget.validate();
    if (validateValues != null) {
      ClcMessages.showError(parameterPanel, "Error", validateValues);
      return false;
    }

    final MultiPlexByTagInterpreter p = getInterpreter();
    p.searchBothStrands.put(bothStrandsCheckBox.isSelected());
    p.mismatchTolerantKey.put(mismatchTolerantCheckBox.isSelected());

    valuesWidget.forceCommit();

    return true;
  }

  public JComponent getUI() {
    return parameterPanel;
  }

  public void updateUI() {
    final MultiPlexByTagInterpreter p = getInterpreter();

    // The cast unboxes, so a null stored value would throw a NullPointerException.
    boolean bothStrands = (Boolean) p.searchBothStrands.get();
    boolean mismatchTolerant = (Boolean) p.mismatchTolerantKey.get();
    // setSelected fires no ActionEvent, so loading the stored state here does not trigger
    // runPreview.
    bothStrandsCheckBox.setSelected(bothStrands);
    mismatchTolerantCheckBox.setSelected(mismatchTolerant);

    valuesWidget.update();
  }

  private void runPreview() {
    valuesWidget.runPreviewWithInput();
  }

  private MultiPlexByTagInterpreter getInterpreter() {
    return new MultiPlexByTagInterpreter(model.getParameters());
  }

  /**
   * Creates the name of the sample, based on the barcode.
   *
   * @param barcode
   *          barcode, as an enumerated list.
   * @return name of the sample.
   */
  public static String createName(List<String> barcode) {
    // Example: ["acg", "tt"] gives "Barcode:ACG-TT"; an empty list gives "Barcode:".
    StringBuilder sb = new StringBuilder();
    for (String s : barcode) {
      if (sb.length() > 0) {
        sb.append("-");
      }
      sb.append(s.toUpperCase());
    }
    sb.insert(0, "Barcode:");
    return sb.toString();
  }

  /**
   * Binds the generic values widget to this step: parameters come from a new interpreter on each
   * call, and strand and mismatch settings come from the checkboxes.
   */
  private class AlgoMultiPlexTagValuesWidget extends MultiPlexTagValuesWidget {

    private final WorkbenchManager manager;

    public AlgoMultiPlexTagValuesWidget(WorkbenchManager manager) {
      this.manager = manager;
    }

    @Override
    protected WorkbenchManager getManager() {
      return manager;
    }

    @Override
    protected void commitTagValuesModel(MultiPlexingTagValuesModel valuesModel) {
      // The values model is stored as a string in linkerValues.
      final String s = valuesModel.serializeToString();
      getInterpreter().linkerValues.put(s);
    }

    @Override
    protected MultiPlexingTagListModel getTagStructureModel() {
      // Parsed again on each call, so it reflects whatever linkerList1 currently holds in the
      // parameters.
      return MultiPlexingTagListModel.createInstanceFromString(getInterpreter().linkerList1.get());
    }

    @Override
    protected MultiPlexingTagListModel getMateTagStructureModel() {
      return MultiPlexingTagListModel.createInstanceFromString(getInterpreter().linkerList2.get());
    }

    @Override
    protected MultiPlexingTagValuesModel getTagValuesModel() {
      final String s = getInterpreter().linkerValues.get();
      return MultiPlexingTagValuesModel.deserializeFromString(s);
    }

    public void runPreviewWithInput() {
      // Previews against the inputs currently selected in the wizard.
      runPreview(model.getSelectedObjects());
    }

    @Override
    protected void onPreviewWillHaveChanged() {
      super.onPreviewWillHaveChanged();
      // After the base class handles the change, the preview is rerun with the current inputs.
      runPreviewWithInput();
    }

    @Override
    protected boolean isBothStrands() {
      return bothStrandsCheckBox.isSelected();
    }

    @Override
    protected boolean isMismatchTolerant() {
      return mismatchTolerantCheckBox.isSelected();
    }

    @Override
    protected boolean isPaired() {
      // Same paired-data test that the linker step uses to decide how strictly to check its list.
      return PairedSequenceListTools.containsOnlyPairedSequenceData(model.getSelectedObjects());
    }
  }

}
