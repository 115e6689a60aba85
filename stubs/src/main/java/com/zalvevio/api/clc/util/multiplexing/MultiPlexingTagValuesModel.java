// Stand-in for the workbench's MultiPlexingTagValuesModel: the samples of a demultiplexing, each a name and its barcodes; written as text "S1=ACGT-GG;S2=TTCA-CC".
package com.zalvevio.api.clc.util.multiplexing;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MultiPlexingTagValuesModel {
    private final List<String> names = new ArrayList<>();
    /** The barcodes of each sample, in barcode order. */
    private final List<List<String>> barcodes = new ArrayList<>();

    private MultiPlexingTagValuesModel() {
    }

    public static MultiPlexingTagValuesModel createEmpty() {
        return new MultiPlexingTagValuesModel();
    }

    public static MultiPlexingTagValuesModel deserializeFromString(String s) {
        MultiPlexingTagValuesModel model = createEmpty();
        for (String row : s == null ? new String[0] : s.split(";")) {
            if (row.contains("=")) {
                model.add(row.substring(0, row.indexOf('=')).trim(), Arrays.asList(row.substring(row.indexOf('=') + 1).trim().split("-")));
            }
        }
        return model;
    }

    public static MultiPlexingTagValuesModel deserializeFromString(Key<String> key) {
        return deserializeFromString(key.get());
    }

    public String serializeToString() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            rows.add(names.get(i) + "=" + String.join("-", barcodes.get(i)));
        }
        return String.join(";", rows);
    }

    /** Adds a sample with its barcodes. */
    public void add(String name, List<String> sampleBarcodes) {
        names.add(name);
        barcodes.add(new ArrayList<>(sampleBarcodes));
    }

    public List<String> getNames() {
        return new ArrayList<>(names);
    }

    /** The barcode of that number of every sample, in sample order. */
    public List<String> getBarcodes(int barcodeIndex) {
        List<String> result = new ArrayList<>();
        for (List<String> b : barcodes) {
            result.add(barcodeIndex < b.size() ? b.get(barcodeIndex) : "");
        }
        return result;
    }

    /** The barcodes of the sample of that number. */
    public List<String> getSampleBarcodes(int sampleIndex) {
        return new ArrayList<>(barcodes.get(sampleIndex));
    }

    public boolean hasBarcodes(int barcodeIndex) {
        for (List<String> b : barcodes) {
            if (barcodeIndex >= b.size()) {
                return false;
            }
        }
        return !barcodes.isEmpty();
    }

    public boolean hasBarcodeValues() {
        return !names.isEmpty();
    }

    public int getValuesCount() {
        return names.size();
    }
}
