// Stand-in for the Illumina read import engine: FASTQ files, single, paired, by lane or by read designation; it converts Phred+64 qualities, trims the B-tails of pipeline 1.5-1.7 reads, removes reads that failed the filter and splits MiSeq reads by their index.
package com.zalvevio.api.genomics.base.algo.ngsimport.illumina;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.IlluminaNgsImportParams;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.IlluminaNgsImportParams.QualityScoreType;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IlluminaNgsImportAlgo extends NgsImportStandInAlgo {
    public IlluminaNgsImportAlgo(ApplicationContext context) {
        super(context, "Illumina import", "ngs_import_illumina_algo", IlluminaNgsImportParams::new);
    }

    /** Custom reads options pair the files by their read designations, so the paired file count is not checked then. */
    public static void inputFilesPreConditionCheck(List<File> files, boolean paired, boolean accessible, boolean useReadsOptions) throws AlgoException {
        String problem = checkSelection(files, File::getName, paired && !useReadsOptions, accessible);
        if (problem != null) {
            throw new AlgoException(problem);
        }
    }

    private IlluminaNgsImportParams p() {
        return new IlluminaNgsImportParams(getParameters());
    }

    @Override
    protected String checkFiles(List<File> files) {
        IlluminaNgsImportParams p = p();
        try {
            inputFilesPreConditionCheck(files, p.pairedReads.get(), files.stream().allMatch(File::canRead), p.useReadsOptions.get());
            return p.useReadsOptions.get() ? p.getInvalidReadsOptionsError() : null;
        } catch (AlgoException e) {
            return e.getMessage();
        }
    }

    @Override
    protected boolean joinLanes() {
        return p().joinLanes.get();
    }

    @Override
    protected boolean isPaired(List<File> group) {
        return p().useReadsOptions.get() ? group.size() == 2 : super.isPaired(group);
    }

    /** With custom reads options, the files of a sample and lane in the order of the designations (_R1, _R2, ...) in their names. */
    @Override
    protected Map<String, List<File>> group(List<File> files) {
        if (!p().useReadsOptions.get()) {
            return super.group(files);
        }
        List<String> options = p().getReadsOptions();
        Map<String, File[]> samples = new LinkedHashMap<>();
        List<File> sorted = new ArrayList<>(files);
        sorted.sort(Comparator.comparing(File::getName));
        for (File f : sorted) {
            String name = baseName(f);
            for (int i = 0; i < options.size(); i++) {
                String tag = "_" + options.get(i);
                int at = name.indexOf(tag);
                if (at >= 0 && (at + tag.length() == name.length() || name.charAt(at + tag.length()) == '_')) {
                    samples.computeIfAbsent(name.substring(0, at) + name.substring(at + tag.length()), k -> new File[options.size()])[i] = f;
                }
            }
        }
        Map<String, List<File>> groups = new LinkedHashMap<>();
        samples.forEach((sample, members) -> groups.put(sample, new ArrayList<>(Arrays.stream(members).filter(Objects::nonNull).toList())));
        return groups;
    }

    @Override
    protected List<Read> adjust(List<Read> reads, boolean paired) {
        IlluminaNgsImportParams p = p();
        QualityScoreType type = p.qualityScore.get();
        boolean trim = type == QualityScoreType.ILLUMINA_TRIM && p.illuminaTrim.get();
        int step = paired ? 2 : 1;
        List<Read> result = new ArrayList<>();
        for (int i = 0; i + step <= reads.size(); i += step) {
            List<Read> mates = reads.subList(i, i + step);
            if (p.useQSeqFilter.get() && mates.stream().anyMatch(r -> r.comment().matches("\\d+:Y:.*"))) {
                continue;
            }
            for (Read r : mates) {
                String bases = r.bases();
                String qualities = r.qualities();
                if (qualities != null && trim) {
                    int end = qualities.length();
                    while (end > 0 && qualities.charAt(end - 1) == 'B') {
                        end--;
                    }
                    bases = bases.substring(0, end);
                    qualities = qualities.substring(0, end);
                }
                if (qualities != null && type.getOffset() != 33) {
                    StringBuilder q = new StringBuilder();
                    for (char c : qualities.toCharArray()) {
                        q.append((char) (c - type.getOffset() + 33));
                    }
                    qualities = q.toString();
                }
                result.add(new Read(r.name(), r.comment(), bases, qualities));
            }
        }
        return result;
    }

    /** With MiSeq de-multiplexing, one list per index or sample number, the last field of the read header. */
    @Override
    protected List<NucleotideSequenceList> split(String name, List<Read> reads, boolean paired) {
        if (!p().miSeqDemultiplexing.get()) {
            return super.split(name, reads, paired);
        }
        int step = paired ? 2 : 1;
        Map<String, List<Read>> byIndex = new LinkedHashMap<>();
        for (int i = 0; i + step <= reads.size(); i += step) {
            String comment = reads.get(i).comment();
            String index = comment.isEmpty() ? "no index" : comment.substring(comment.lastIndexOf(':') + 1);
            byIndex.computeIfAbsent(index, k -> new ArrayList<>()).addAll(reads.subList(i, i + step));
        }
        List<NucleotideSequenceList> lists = new ArrayList<>();
        byIndex.forEach((index, members) -> lists.add(toList(name + " (" + index + ")", members, paired)));
        return lists;
    }
}
