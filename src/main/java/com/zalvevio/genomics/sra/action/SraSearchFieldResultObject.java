/*
 * Single-method interface that exposes a search string for a search field result.
 */
package com.zalvevio.genomics.sra.action;

interface SraSearchFieldResultObject {
    String getSearchString();
}
