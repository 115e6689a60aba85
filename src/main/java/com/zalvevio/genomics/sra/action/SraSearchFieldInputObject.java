/*
 * Single-method interface that exposes the search text taken from an input control.
 */
package com.zalvevio.genomics.sra.action;

interface SraSearchFieldInputObject {
    String getSearchString();
}
