/*
 * Modal dialog that edits a MultiPlexingByTagLinker by choosing a linker type and entering either
 * a fixed length or a min-max length range. Input fields for each data format are only created
 * when at least one offered type uses that format. The constructor fills the fields from the
 * linker through updatePanel, then enables only the fields that match the selected type through
 * enableFields. OK validates with commitLinker and writes into the linker. Cancel or closing the
 * window sets the linker to null, so getLinker tells callers which way the dialog ended.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.clc.util.multiplexing.MultiPlexingByTagLinker;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingByTagLinker.LinkerType;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingByTagLinker.LinkerTypeDataFormat;
import com.zalvevio.api.free.gui.components.inputvalidation.ClcNonNegativeIntegerInputField;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.dialog.ClcMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.EnumSet;

import javax.help.HelpBroker;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiPlexByTagLinkerModelDialog extends ClcDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * The linker being edited; after cancel it is null.
	 */
	private MultiPlexingByTagLinker linker;
	private final JPanel detailPanel;
	private final JComboBox<MultiPlexingByTagLinker.LinkerType> linkerTypeList;
	
	private final JLabel variableLengthLabel;
	private final ClcNonNegativeIntegerInputField minLength;
	private final JLabel variableLengthToLabel;
	private final ClcNonNegativeIntegerInputField maxLength;
	
	private final JLabel fixedLengthLabel;
	private final ClcNonNegativeIntegerInputField fixedLength;

	/**
	 * Data formats used by the offered types; every access to the optional fields below is guarded
	 * by this set, because a field is null when its format is absent.
	 */
	private final EnumSet<MultiPlexingByTagLinker.LinkerTypeDataFormat> formats;

	public MultiPlexByTagLinkerModelDialog(final Window parentWindow, final MultiPlexingByTagLinker linker, final Collection<? extends MultiPlexingByTagLinker.LinkerType> types)
	{
		super(parentWindow, "OK", "Cancel", "Help");

		setModal(true);
		setTitle("Define tag");
		setSize(450, 300);
		setLocationRelativeTo(parentWindow);

		// Closing the window goes through cancelPressed, so the linker is cleared just as with the
		// Cancel button.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent windowEvent)
			{
				cancelPressed();
			}
		});
		
		// Duplicate formats among the types collapse into one entry, so each group of fields is
		// built at most once.
		formats = EnumSet.noneOf(MultiPlexingByTagLinker.LinkerTypeDataFormat.class);
		for (final MultiPlexingByTagLinker.LinkerType t : types)
		{
			formats.add(t.getFormat());
		}

		//Describe the contents of the panel
		GridBagConstraints constraints = new GridBagConstraints();
		// Five pixels of spacing above, left and right, and none below, between grid cells.
		constraints.insets = new Insets(5, 5, 0, 5);
		constraints.gridx = 0;
		constraints.gridy = 0;
		detailPanel = new JPanel(new GridBagLayout());
		
		// The combo box offers the types in the collection's iteration order.
		linkerTypeList = new JComboBox<MultiPlexingByTagLinker.LinkerType>(new DefaultComboBoxModel(types.toArray(new MultiPlexingByTagLinker.LinkerType[0])));

		// The tooltip lists every type as a bold name followed by its description, one per line.
		final StringBuilder toolTipTextBuilder = new StringBuilder();
		toolTipTextBuilder.append("<html>");
		for (final MultiPlexingByTagLinker.LinkerType type : types)
		{
			//TODO: html escape name and description
			toolTipTextBuilder.append("<b>").append(type.getName()).append("</b>: ").append(type.getDescription()).append(".<br>");
		}
		toolTipTextBuilder.append("</html>");
		linkerTypeList.setToolTipText(toolTipTextBuilder.toString());
		
		// Each change of selection re-runs enableFields, so only the fields for the new type's
		// format stay editable.
		linkerTypeList.addActionListener(e -> enableFields());
		
		// The label sits in column 0 and the combo box starts at column 1, spanning three columns.
		setForLabel(constraints);
		detailPanel.add(new JLabel("Linker type"), constraints);
		constraints.gridx = 1;
		setForField(constraints);
		detailPanel.add(linkerTypeList, constraints);
		
		// Moves to the next grid row for the length fields.
		constraints.gridy++;
		
		if (formats.contains(MultiPlexingByTagLinker.LinkerTypeDataFormat.FIXEDLENGTH))
		{
			fixedLengthLabel = new JLabel("Fixed length");
			fixedLength = new ClcNonNegativeIntegerInputField();
			fixedLength.getTextFieldComponent().setColumns(10);
			setForLabel(constraints);
			detailPanel.add(fixedLengthLabel,constraints);
			setForField(constraints);
			detailPanel.add(fixedLength, constraints);
			constraints.gridy++;
		}
		else
		{
			fixedLength = null;
			fixedLengthLabel = null;
		}

		if (formats.contains(MultiPlexingByTagLinker.LinkerTypeDataFormat.LENGTH_RANGE))
		{
			variableLengthLabel = new JLabel("Variable length");
			minLength = new ClcNonNegativeIntegerInputField();
			minLength.getTextFieldComponent().setColumns(10);
			
			variableLengthToLabel = new JLabel(" to ");
			maxLength = new ClcNonNegativeIntegerInputField();
			maxLength.getTextFieldComponent().setColumns(10);
			
			setForLabel(constraints);
			detailPanel.add(variableLengthLabel,constraints);
			setForField(constraints);
			// Overrides the three-column span from setForField, so min, " to " and max fill
			// columns 1, 2 and 3 of this row.
			constraints.gridwidth = 1;
			detailPanel.add(minLength, constraints);
			constraints.gridx++;
			detailPanel.add(variableLengthToLabel, constraints);
			constraints.gridx++;
			// The range row is the last row, so gridy is not advanced here.
			detailPanel.add(maxLength, constraints);		
		}
		else
		{
			variableLengthLabel = null;
			minLength = null;
			variableLengthToLabel = null;
			maxLength = null;
		}

		//Set the contents of the panel
		setComponent(detailPanel);

		// A null linker is replaced by a new default linker, which gives updatePanel values to
		// show.
		if (linker != null)
		{
			this.linker = linker; 
		} 
		else
		{
			this.linker = new MultiPlexingByTagLinker();
		}

		// updatePanel runs first because it selects the linker's type in the combo box, and
		// enableFields reads that selection.
		updatePanel();
		enableFields();
		
	}

	public void setHelp(HelpBroker helpBroker, String helpReference)
	{
		// Attaches the given help reference to the dialog's Help button.
		helpBroker.enableHelpOnButton(getHelpButton(), helpReference, helpBroker.getHelpSet());
	}

	private static void setForLabel(final GridBagConstraints constraints)
	{
		// Labels go in column 0, right-aligned and not stretched.
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
	}

	private static void setForField(final GridBagConstraints constraints)
	{
		// Fields span columns 1 to 3 and stretch horizontally, matching the width of the
		// three-cell range row.
		constraints.gridx = 1;
		constraints.gridwidth = 3;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
	}

	public MultiPlexingByTagLinker getLinker()
	{
		return linker;
	}

	/**
	 * Nothing is written to the linker unless commitLinker accepts the input; on a failed check
	 * the dialog stays open.
	 */
	protected final void confirmPressed()
	{
		if (commitLinker())
		{
			//Set the values for the linker
			//get the linker type
			final LinkerType type = (LinkerType)linkerTypeList.getSelectedItem();
			// The linker object passed to the constructor is changed in place, so the caller's
			// instance sees the new values.
			linker.setType(type);

			// The selected type's format is in formats, so the field read here was created.
			// Lengths belonging to the other format keep their previous values.
			switch(type.getFormat())
			{
				case FIXEDLENGTH: 
					int newFixedLength = fixedLength.getValue();
					linker.setFixedLength(newFixedLength);
					break;
				case LENGTH_RANGE: 
					linker.setMaxLength(maxLength.getValue());
					linker.setMinLength(minLength.getValue());
					break;
				default :
					break;
			}
			super.confirmPressed();
		}
	}

	protected final void cancelPressed()
	{
		// Clearing the linker is how getLinker reports that the dialog was cancelled.
		linker = null;
		super.cancelPressed();
	}

	/**
	 * Validates the values entered in the dialog for the selected linker type.
	 * @return true if the input is valid
	 */
	private boolean commitLinker()
	{
		// Checks only the fields for the selected type's format; any other format passes with no
		// checks.
		final LinkerType linkerType = (LinkerType)linkerTypeList.getSelectedItem();
		final LinkerTypeDataFormat format = linkerType.getFormat();
		switch(format)
		{
			case FIXEDLENGTH :
			{
				// doValidate checks the field's own input rules first; the lower bound of 1 is
				// checked only if that passes.
				if (!fixedLength.doValidate(this))
				{
					return false;
				}
				if (fixedLength.getValue() < 1)
				{
					ClcMessages.showInformation(this, "Length of linker should be larger than 0.", "Missing input");
					return false;
				}
				break;
			}
			case LENGTH_RANGE:
			{
				if (!minLength.doValidate(this))
				{
					return false;
				}
				if (!maxLength.doValidate(this))
				{
					return false;
				}

				// The bounds come from the type when it is a LinkerTypeWithLengthRange, and
				// default to 1 and 500 otherwise.
				final int minMinLength; //bounds on the allowed sequence length, not on the entered range
				final int maxMaxLength;
				if (linkerType instanceof MultiPlexingByTagLinker.LinkerTypeWithLengthRange)
				{
					minMinLength = ((MultiPlexingByTagLinker.LinkerTypeWithLengthRange)linkerType).getMinMinLength();
					maxMaxLength = ((MultiPlexingByTagLinker.LinkerTypeWithLengthRange)linkerType).getMaxMaxLength();
				}
				else
				{
					minMinLength = 1;
					maxMaxLength = 500;
				}

				// With the default bounds, min 0 fails here, min 5 with max 3 fails the order
				// check below, and min 10 with max 10 passes.
				if (minLength.getValue() < minMinLength)
				{
					ClcMessages.showInformation(this, "Length of sequence should be at least " + minMinLength + ".", "Invalid input");
					return false;
				}
				if (maxLength.getValue() > maxMaxLength)
				{
					ClcMessages.showInformation(this, "Length of sequence should be at most " + maxMaxLength + ".", "Invalid input");
					return false;
				}
				if (maxLength.getValue() < minLength.getValue())
				{
					ClcMessages.showInformation(this, "Max length should be larger or equal than min length", "Invalid input");
					return false;
				}

				break;
			}
			default :
				break;
		}
		return true;
	}
	
	private void updatePanel()
	{
		// Copies the linker's type and lengths into the widgets; only fields whose format is
		// present are touched.
		linkerTypeList.setSelectedItem(linker.getType());
		if (formats.contains(MultiPlexingByTagLinker.LinkerTypeDataFormat.FIXEDLENGTH))
		{
			fixedLength.setValue(linker.getFixedLength());
		}
		if (formats.contains(MultiPlexingByTagLinker.LinkerTypeDataFormat.LENGTH_RANGE))
		{
			minLength.setValue(linker.getMinLength());
			maxLength.setValue(linker.getMaxLength());
		}
	}

	private void enableFields()
	{
		// Fields for formats that are not selected are disabled but stay visible, so the layout
		// does not change when the type changes.
		final LinkerTypeDataFormat format = ((LinkerType)linkerTypeList.getSelectedItem()).getFormat();
		if (formats.contains(MultiPlexingByTagLinker.LinkerTypeDataFormat.FIXEDLENGTH))
		{
			fixedLengthLabel.setEnabled(format == LinkerTypeDataFormat.FIXEDLENGTH);
			fixedLength.setEnabled(format == LinkerTypeDataFormat.FIXEDLENGTH);
		}
		if (formats.contains(MultiPlexingByTagLinker.LinkerTypeDataFormat.LENGTH_RANGE))
		{
			variableLengthLabel.setEnabled(format == LinkerTypeDataFormat.LENGTH_RANGE);
			minLength.setEnabled(format == LinkerTypeDataFormat.LENGTH_RANGE);

			variableLengthToLabel.setEnabled(format == LinkerTypeDataFormat.LENGTH_RANGE);
			maxLength.setEnabled(format == LinkerTypeDataFormat.LENGTH_RANGE);
		}
	}
}
