/*
 * Lazily created singleton. It translates the ReferenceDataLocation to a model location and
 * forwards the insert to the factory's shared persistence model manager.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.base.referencedata.ReferencePersistenceHandler;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.io.File;

/**
 * Workbench implementation of the ReferencePersistenceHandler, delegating to the
 * persistence model manager provided by the ReferenceDataManagerFactory.
 */
public class ReferencePersistenceHandlerWb implements ReferencePersistenceHandler{
	private static ReferencePersistenceHandlerWb instance;
	
	private ReferencePersistenceHandlerWb(){
	}

	@Override
	public PersistenceStructure insertNewReferenceFile(File file, String path, String targetName, ReferenceDataLocation location, Activity activity) throws PersistenceException, InterruptedException {
		ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
		ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(location);
		return rpmm.insertNewReferenceFile(file, path, activity, rml, targetName);
	}

	/**
	 * Being synchronized, concurrent first calls cannot create two instances.
	 */
	public static synchronized ReferencePersistenceHandlerWb getInstanceWb(){
		if(instance == null){
			instance = new ReferencePersistenceHandlerWb();
		}
		return instance;
	}
}
