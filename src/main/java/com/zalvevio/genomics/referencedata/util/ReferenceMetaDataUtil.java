package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;

import java.util.Collections;
import java.util.List;

public class ReferenceMetaDataUtil {

  /**
   * Single-level path, so metadata objects sit directly in a top-level folder with this name.
   */
  public static final String FOLDER_NAME = "Metadata";
  private static final List<String> METADATA_PATH = Collections.singletonList(FOLDER_NAME);


  public static ReferencePersistenceContainer getMetadataFolder(ReferencePersistenceModel rpm)
      throws PersistenceException {
    ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
    // Creates the folder if it does not exist yet, so calling this can change the model.
    return rpmm.createPathIfNonExisting(METADATA_PATH, rpm);
  }

  /**
   * Check if an object exists in the Metadata folder of the reference persistence model
   *
   * @param rpm  the reference persistence model
   * @param name the name of the object
   * @return true if an object with the name exists in the Metadata folder,
   * false otherwise
   */
  public static boolean existsInMetadata(ReferencePersistenceModel rpm, String name)
      throws PersistenceException {
    // Unlike getMetadataFolder, this only looks the path up and never creates the folder.
    String[] path = pathInMetadata(name);
    return PersistenceUtil.existsObjectFromPath(path, rpm);
  }

  /**
   * Get an object in the Metadata folder
   *
   * @param rpm  the reference persistence model to get the item from
   * @param name the name of the object
   * @return The object found in the Metadata folder.
   * @throws PersistenceException if there is no object with the given name
   *                              in the Metadata folder.
   */
  public static PersistenceStructure getInMetadata(ReferencePersistenceModel rpm,
                                                   String name) throws PersistenceException {
    String[] path = pathInMetadata(name);
    return PersistenceUtil.getObjectFromPath(path, rpm);
  }

  /**
   * Appends the name to the folder path. For example, name "x" gives ["Metadata", "x"]. The name
   * is used as one path element as given.
   */
  private static String[] pathInMetadata(String name) {
    String[] result = new String[METADATA_PATH.size() + 1];
    for (int i = 0; i < METADATA_PATH.size(); i++) {
      result[i] = METADATA_PATH.get(i);
    }
    result[METADATA_PATH.size()] = name;
    return result;
  }
}
