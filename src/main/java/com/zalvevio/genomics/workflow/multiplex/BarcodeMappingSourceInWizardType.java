/*
 * Lists the two ways a barcode mapping file is read, with or without a header row, and makes
 * headerless the default.
 */
package com.zalvevio.genomics.workflow.multiplex;

import java.util.Arrays;
import java.util.Collection;

public enum BarcodeMappingSourceInWizardType {
	WITHOUT_HEADERS,
	WITH_HEADERS;

	public static BarcodeMappingSourceInWizardType getDefault() {
		return WITHOUT_HEADERS;
	}

	public static Collection<BarcodeMappingSourceInWizardType> getAll() {
		return Arrays.asList(values());
	}
}
