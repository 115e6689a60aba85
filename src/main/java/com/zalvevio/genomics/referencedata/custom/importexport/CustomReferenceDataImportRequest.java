/*
 * Holds the inputs of one custom data set import: the file to read, the target data set location,
 * the reference data location to write into, and one action per element role. Every field is set
 * once in the constructor and only read afterwards. The wizard model builds one in finish from its
 * two steps.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;

import java.io.File;
import java.util.Collection;

/**
 * Request for importing a custom data set.
 */
public class CustomReferenceDataImportRequest {

	private final File sourceFile;
	private final CustomDataSetLocation targetDsLocation;
	private final ReferenceDataLocation targetDataLocation;
	private final Collection<CustomReferenceDataImportElementAction> elementActions;

	public CustomReferenceDataImportRequest(File sourceFile,
			CustomDataSetLocation targetDsLocation,
			ReferenceDataLocation targetDataLocation, Collection<CustomReferenceDataImportElementAction> elementActions) {
		this.sourceFile = sourceFile;
		this.targetDsLocation = targetDsLocation;
		this.targetDataLocation = targetDataLocation;
		this.elementActions = elementActions;
	}

	public File getSourceFile() {
		return sourceFile;
	}

	public CustomDataSetLocation getTargetDsLocation() {
		return targetDsLocation;
	}

	public ReferenceDataLocation getTargetDataLocation() {
		return targetDataLocation;
	}

	/**
	 * Returns the collection passed to the constructor without copying it, so later changes to
	 * that collection show through here.
	 */
	public Collection<CustomReferenceDataImportElementAction> getElementActions() {
		return elementActions;
	}

}
