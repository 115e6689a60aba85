// Stand-in for the workbench's FileKey: one or more files on this machine.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.ParameterValidationHandler;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.session.ApplicationContext;

import java.io.File;

public class FileKey extends BasicKey<File> {
    public FileKey(AlgoParameters parameters, String prefix, String key) {
        super(parameters, prefix, key, File.class);
    }

    FileKey(FileKey other) {
        super(other);
    }

    @Override
    protected File convert(Object raw) {
        return raw instanceof File ? (File) raw : new File(raw.toString().trim());
    }

    @Override
    public void validate(File value, ParameterValidationHandler handler, ApplicationContext context) {
        super.validate(value, handler, context);
        if (value != null && !value.exists()) {
            handler.addError(this, "File not found: " + value);
        }
    }
}
