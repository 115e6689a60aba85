package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.genomics.referencedata.ReferenceDataCommons;

import org.apache.commons.lang3.StringUtils;

/**
 * Basic checks on the name of an imported bundle.
 */
public class ReferenceDataBundleNameValidator {
    
    /**
    * Tries to describe an error due to the bundle name.
    * @param bundleName the name to import to
    * @return an error message or null if no errors could be explcitly described 
    */
    public static String describeErrorByBundleName(String bundleName) {
        // The StringUtils calls accept null. A null name passes the first two checks but then
        // fails the third, because trimToEmpty(null) is "" and that does not equal null.
        if (StringUtils.startsWith(bundleName, ".")) {
            return "The name must not start with '.'";
        }
        
        if (StringUtils.contains(bundleName, ReferenceDataCommons.PATH_SEPARATOR)) {
            return "The name must not contain '" + ReferenceDataCommons.PATH_SEPARATOR + "'";
        }
        
        // The checks run in order and only the first failure is reported. For example, ". a " gets
        // the '.' message, not the spaces message.
        String trimmedName = StringUtils.trimToEmpty(bundleName);
        if (!trimmedName.equals(bundleName)) {
            return "The name must not have leading or trailing spaces";
        }
        
        // The empty string passes here; callers that need a non-blank name have to check for that
        // themselves.
        return null;
    }
}
