/*
 * Deserializes one custom reference data set from a stream by buffering all of its bytes and then
 * reading the object with a class filter in place. The previewer calls it on the data set entry of
 * an import zip.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import org.apache.commons.io.IOUtils;

class CustomReferenceDataImportCommons {
    public static CustomReferenceDataSet readDataSet(InputStream inputStream) throws IOException, ClassNotFoundException {
        CustomReferenceDataSet dataSet;

        // Read into memory first so that closing the ObjectInputStream does not close the given stream, which
        // may be a ZipInputStream that the caller keeps reading from.
        byte[] contents = IOUtils.toByteArray(inputStream);

        try (InputStream baInputStream = new ByteArrayInputStream(contents);
             ObjectInputStream objectInputStream = new ObjectInputStream(baInputStream)) {
            // The pattern admits classes in com.zalvevio packages and their subpackages and in
            // java packages, and rejects every other class. It must be set before readObject to
            // take effect.
            objectInputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.zalvevio.**;java.**;!*"));
            dataSet = (CustomReferenceDataSet) objectInputStream.readObject();
        }

        return dataSet;
    }
}
