/*
 * Wizard step that edits the tag list for one read of a pair with a MultiPlexByTagLinkerPanel,
 * choosing linkerList1 or linkerList2 from its MultiPlexByTagPaired value. updateUI parses the
 * stored string, or a fixed default string when that value is empty, into the panel. commit checks
 * the panel's list and writes it back to the same parameter. Each method builds a new interpreter
 * from the step model's parameters, so reads and writes act on those parameters directly.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.clc.algo.parameter.MultiPlexByTagInterpreter;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;

import javax.swing.JComponent;

public class MultiPlexByTagLinkerView extends ClcWizardStepView {

  private final ClcWizardStepLayout parameterPanel;
  private final AlgoWizardStepModel model;
  private final MultiPlexByTagLinkerPanel listAndWarningPanel;
  /**
   * Chooses which parameter is read and written, which default string is used and how strictly
   * commit checks the list.
   */
  private final MultiPlexByTagPaired pair;

  public MultiPlexByTagLinkerView(final AlgoWizardStepModel model, MultiPlexByTagPaired pair) {

    super(model);
    this.model = model;
    this.pair = pair;

    // Starts empty; updateUI fills it from the parameters.
    final MultiPlexingTagListModel tableModel = new MultiPlexingTagListModel();

    parameterPanel = new ClcWizardStepLayout();
    listAndWarningPanel = new MultiPlexByTagLinkerPanel(tableModel);
    parameterPanel.addComponentGroup("Tag list", listAndWarningPanel, 1);


  }

  public enum MultiPlexByTagPaired {
    FIRST_OF_PAIR,
    SECOND_OF_PAIR
  }

  private MultiPlexByTagInterpreter getInterpreter() {
    return new MultiPlexByTagInterpreter(model.getParameters());
  }

  public boolean commit() {

    // Checking is relaxed only for the first read of paired data, where one barcode or one
    // sequence tag is enough; every other case needs both.
    boolean strict = !(this.pair == MultiPlexByTagPaired.FIRST_OF_PAIR && this.isPairedReads());

    final MultiPlexingTagListModel tableModel = getTableModel();

    // An empty list is rejected before any other check.
    if (tableModel.getSize() == 0) {
      ClcMessages.showError(parameterPanel, "Error","Select at least one tag.");
      return false;
    }

    final MultiPlexByTagInterpreter interpreter = getInterpreter();
    final boolean containsBarcode;
    final boolean containsSequence;

    // For the second read of paired data, the tags already stored for the first read in
    // linkerList1 also count, so a barcode on the first read meets the second read's barcode
    // check.
    if ((this.isPairedReads() && this.pair == MultiPlexByTagPaired.SECOND_OF_PAIR)) {
      MultiPlexingTagListModel tableModelfirst = MultiPlexingTagListModel.createInstanceFromString(interpreter.linkerList1.get());
      containsBarcode = tableModel.containsBarcode() || tableModelfirst.containsBarcode();
      containsSequence = tableModel.containsSequence() || tableModelfirst.containsSequence();
    } else {
      containsBarcode = tableModel.containsBarcode();
      containsSequence = tableModel.containsSequence();
    }

    if (strict && !containsSequence) {
      ClcMessages.showError(parameterPanel, "Error", "Select at least one sequence tag.");
      return false;
    }

    if (strict && !containsBarcode) {
      ClcMessages.showError(parameterPanel, "Error", "Select at least one barcode tag.");
      return false;
    }

    if (!strict && !containsBarcode && !containsSequence) {
      ClcMessages.showError(parameterPanel, "Error", "Select at least one barcode or sequence tag.");
      return false;
    }

    // The list is only serialized after every check has passed, so a false return leaves the
    // parameters unchanged.
    final String s = tableModel.serializeToString();

    switch (this.pair) {
      case FIRST_OF_PAIR:
        interpreter.linkerList1.put(s);
        break;
      case SECOND_OF_PAIR:
        interpreter.linkerList2.put(s);
        break;
      default:
        // never comes here
        break;
    }
    return true;
  }

  /**
   * Stops listening on data changes
   */
  @Override
  public void cleanup() {
    // Detaches the panel's model listener before the base class cleans up.
    listAndWarningPanel.cleanup();
    super.cleanup();
  }

  private boolean isPairedReads() {
    // True only when PairedSequenceListTools reports that the selected input objects hold only
    // paired sequence data.
    return PairedSequenceListTools.containsOnlyPairedSequenceData(model.getSelectedObjects());
  }

  public JComponent getUI() {
    return parameterPanel;
  }

  public void updateUI() {
    final String data = getData();
    final String defaultdata = this.getDefaultData();
    // When the stored string is empty, the default for this pair ("paired" or "unpaired") is
    // parsed instead.
    if (data.length() == 0) {
      listAndWarningPanel.update(MultiPlexingTagListModel.createInstanceFromString(defaultdata));
    } else {
      listAndWarningPanel.update(MultiPlexingTagListModel.createInstanceFromString(data));
    }
  }

  private String getData() {
    final MultiPlexByTagInterpreter interpreter = getInterpreter();
    switch (this.pair) {
      case FIRST_OF_PAIR:
        return interpreter.linkerList1.get();
      case SECOND_OF_PAIR:
        return interpreter.linkerList2.get();
      default:
        // Cannot be reached with the two enum constants; it would only matter if a new constant
        // were added.
        throw new IllegalArgumentException("Unexpected pair " + pair);
    }
  }

  private String getDefaultData() {
    final String defaultdata;
    switch (this.pair) {
      case FIRST_OF_PAIR:
        defaultdata = "paired";
        break;
      case SECOND_OF_PAIR:
        defaultdata = "unpaired";
        break;
      default:
        throw new IllegalArgumentException("Unexpected pair " + pair);
    }
    return defaultdata;
  }

  /**
   * The same model instance that the constructor gave to the panel.
   */
  private MultiPlexingTagListModel getTableModel() {
    return listAndWarningPanel.getModel();
  }
}
