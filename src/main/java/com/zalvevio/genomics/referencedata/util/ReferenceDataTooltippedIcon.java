/*
 * Immutable pairing of an icon with the tooltip text to show for it.
 */
package com.zalvevio.genomics.referencedata.util;

import javax.swing.Icon;

public class ReferenceDataTooltippedIcon {

	private final Icon icon;
	private final String tooltipText;
	
	public ReferenceDataTooltippedIcon(Icon icon, String tooltipText) {
		this.icon = icon;
		this.tooltipText = tooltipText;
	}
	
	public Icon getIcon() {
		return icon;
	}
	
	public String getTooltipText() {
		return tooltipText;
	}

}
