/*
 * Names six interface parts as enum constants that carry no data or behaviour of their own.
 */
package com.zalvevio.genomics.sam.action;

public enum ComponentName {
    REFERENCES,
    DOWNLOAD_REFERENCES,
    FILE_BROWSER,
    TABLE_WARNING,
    TABLE,
    MESSAGE
}
