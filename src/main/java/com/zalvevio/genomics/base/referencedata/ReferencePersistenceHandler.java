package com.zalvevio.genomics.base.referencedata;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

import java.io.File;

/**
 * Puts downloaded reference data files into a reference location.
 */
public interface ReferencePersistenceHandler {

	/**
	 * Imports the file into the folder path of the location, under the target name.
	 */
	PersistenceStructure insertNewReferenceFile(File file, String path, String targetName, ReferenceDataLocation location, Activity activity)
			throws PersistenceException, InterruptedException;
}
