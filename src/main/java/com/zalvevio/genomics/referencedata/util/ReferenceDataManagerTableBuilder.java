/*
 * Lays out a simple table in a GridBagLayout panel one cell at a time: each add places a component
 * at the current column and moves one to the right, and endRow or endHeaders goes back to column
 * zero on the next row. Cells get an opaque light grey background, and string cells are
 * HTML-escaped and wrapped in HTML. Columns share spare width unless marked narrow, or unless
 * dontFillAvailableSpace gives every cell zero weight and adds a weighted filler at the end of
 * each row.
 */
package com.zalvevio.genomics.referencedata.util;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.text.StringEscapeUtils;

public class ReferenceDataManagerTableBuilder {

	private static final Color TABLE_BACKGROUND_COLOR = new Color(245, 245, 245);
	
	private final JPanel panel;
	private final Set<Integer> narrowColumns;
	private final GridBagConstraints constraints;
	private boolean dontFillAvailableSpace;
	
	public ReferenceDataManagerTableBuilder() {
		panel = new JPanel(new GridBagLayout());
		narrowColumns = new HashSet<Integer>();
		dontFillAvailableSpace = false;
		// One constraints object is changed and reused for every add, which relies on
		// GridBagLayout copying the constraints when a component is added.
		constraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
		panel.setOpaque(false);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(1, 1, 1, 1);
	}
	
	public ReferenceDataManagerTableBuilder useNarrowColumn(int columnIndex) {
		// Affects only cells added after this call, since doAdd decides the weight at add time.
		narrowColumns.add(columnIndex);
		return this;
	}
	
	public ReferenceDataManagerTableBuilder dontFillAvailableSpace() {
		dontFillAvailableSpace = true;
		return this;
	}
	
	public ReferenceDataManagerTableBuilder addHeader(JComponent headerComponent) {
		return doAdd(headerComponent);
	}
	
	public ReferenceDataManagerTableBuilder addHeader(String text) {
		return addHeader(new JLabel("<html><b>" + escapeHtml(text) + "</b></html>"));
	}
	
	public ReferenceDataManagerTableBuilder addBlankHeader() {
		return addHeader(" ");
	}
	
	public ReferenceDataManagerTableBuilder endHeaders() {
		return endRow();
	}
	
	public ReferenceDataManagerTableBuilder addCell(JComponent cellComponent) {
		return doAdd(cellComponent);
	}
	
	public ReferenceDataManagerTableBuilder addCell(String text) {
		return addCell(new JLabel(formatCellText(text)));
	}
	
	public ReferenceDataManagerTableBuilder endRow() {
		// Example: after three cells gridx is 3, so the filler goes to column 4 with weight 1.0
		// and takes the spare width, keeping the cells packed to the left.
		if(dontFillAvailableSpace) {
			JLabel filler = new JLabel(" ");
			constraints.gridx += 1;
			constraints.weightx = 1.0;
			panel.add(filler, constraints);
		}
		constraints.gridx = 0;
		constraints.gridy += 1;
		return this;
	}
	
	private ReferenceDataManagerTableBuilder doAdd(JComponent component) {
		double weightx;
		if(dontFillAvailableSpace || narrowColumns.contains(constraints.gridx)) {
			weightx = 0;
		}
		else {
			weightx = 1.0;
		}
		constraints.weightx = weightx;
		setAsTableCell(component);
		panel.add(component, constraints);
		constraints.gridx += 1;
		return this;
	}
	
	private void setAsTableCell(JComponent component) {
		component.setOpaque(true);
		component.setBackground(TABLE_BACKGROUND_COLOR);
	}
	
	private static String escapeHtml(String s) {
		return StringEscapeUtils.escapeHtml4(s);
	}
	
	public JPanel finish() {
		return panel;
	}
	
	public static String formatCellText(String text) {
		return "<html><span style='font-size:8px'>" + escapeHtml(text) + "</span></html>";
	}
	
}
