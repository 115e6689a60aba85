// Stand-in for the workbench's FileKeyBuilder.
package com.zalvevio.api.base.algorithm.parameter.keys;

public class FileKeyBuilder extends KeyBuilder<java.io.File, FileKey> {
    FileKeyBuilder(FileKey key) {
        super(key);
    }
}
