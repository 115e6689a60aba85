// Stand-in for the read import engines: the shared work. It reads the chosen FASTQ, FASTA or SAM text files (also gzipped; cloud files through their registered reader), groups them into lists (pairs, lanes of a sample) and applies the shared options.
package com.zalvevio.genomics.base.algo.ngsimport;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.FileUtil;
import com.zalvevio.api.base.util.clcurl.ClcCloudFileUrl;
import com.zalvevio.api.base.util.clcurl.ClcLocalFileUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.base.util.clcurl.CloudFileProviderRegistry;
import com.zalvevio.api.base.util.clcurl.InvalidClcUrlException;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.launcher.DataFiles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

public abstract class NgsImportStandInAlgo extends StandInAlgo {
    /** One read: its name, the rest of its header line, its bases and its Phred+33 qualities (null for none). */
    public record Read(String name, String comment, String bases, String qualities) {
    }

    protected NgsImportStandInAlgo(ApplicationContext context, String name, String classKey,
                                   Function<AlgoParameters, ? extends NgsImportParamsInterpreter> interpreter) {
        super(context, name, classKey, interpreter);
    }

    protected NgsImportParamsInterpreter params() {
        return (NgsImportParamsInterpreter) getInterpreter(getParameters());
    }

    /** What the selection check of this engine says about the files; null when they can be read. */
    protected abstract String checkFiles(List<File> files);

    protected boolean joinLanes() {
        return false;
    }

    /** Whether the files of a group are pairs of read files. */
    protected boolean isPaired(List<File> group) {
        return params() instanceof NgsImportParamsReadOrientation && ((NgsImportParamsReadOrientation) params()).pairedReads.get();
    }

    /** The engine's own treatment of the reads of one group, mate after mate when paired. */
    protected List<Read> adjust(List<Read> reads, boolean paired) {
        return reads;
    }

    /** The output lists made of the reads of one group. */
    protected List<NucleotideSequenceList> split(String name, List<Read> reads, boolean paired) {
        return List.of(toList(name, reads, paired));
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<File> files = localFiles(params().importObjects.getAll());
        String problem = checkFiles(files);
        if (problem != null) {
            throw new AlgoException(problem);
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (Map.Entry<String, List<File>> group : group(files).entrySet()) {
            outputs.addAll(makeLists(group.getKey(), group.getValue()));
        }
        return outputs;
    }

    /** The output lists of one group of files: the name is the group's. */
    protected List<NucleotideSequenceList> makeLists(String name, List<File> files) throws AlgoException {
        boolean paired = isPaired(files);
        List<Read> reads = new ArrayList<>();
        if (paired) {
            for (int i = 0; i + 1 < files.size(); i += 2) {
                List<Read> first = read(files.get(i));
                List<Read> second = read(files.get(i + 1));
                if (first.size() != second.size()) {
                    throw new AlgoException(files.get(i).getName() + " has " + first.size() + " reads but its mate file "
                            + files.get(i + 1).getName() + " has " + second.size());
                }
                for (int r = 0; r < first.size(); r++) {
                    reads.add(first.get(r));
                    reads.add(second.get(r));
                }
            }
        } else {
            for (File f : files) {
                reads.addAll(read(f));
            }
        }
        return split(name, adjust(reads, paired), paired);
    }

    /** A list of the reads, without names or qualities when the options say so. */
    protected NucleotideSequenceList toList(String name, List<Read> reads, boolean paired) {
        boolean noNames = params().discardReadNames.get();
        boolean noQualities = params().discardQualityScores.get();
        NucleotideSequenceList list = new NucleotideSequenceList(name);
        for (Read r : reads) {
            list.add(new NucleotideSequence(noNames ? "" : r.name(), r.bases(), noQualities ? null : r.qualities()));
        }
        if (paired) {
            NgsImportParamsReadOrientation o = (NgsImportParamsReadOrientation) params();
            list.setPaired(o.minDistance.get(), o.maxDistance.get());
        }
        return list;
    }

    /** The files in name order, each its own group, or by sample when lanes are joined. */
    protected Map<String, List<File>> group(List<File> files) {
        List<File> sorted = new ArrayList<>(files);
        sorted.sort(Comparator.comparing(File::getName));
        Map<String, List<File>> groups = new LinkedHashMap<>();
        boolean paired = isPaired(files);
        for (int i = 0; i < sorted.size(); i++) {
            File f = sorted.get(i);
            String key = joinLanes() ? sampleName(f) : baseName(f);
            List<File> members = groups.computeIfAbsent(key, k -> new ArrayList<>());
            members.add(f);
            if (paired && !joinLanes() && i + 1 < sorted.size()) {
                members.add(sorted.get(++i));
            }
        }
        return groups;
    }

    public static String baseName(File f) {
        String name = f.getName();
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The sample of a file: its name without the lane and read parts, such as _L001 and _R1. */
    public static String sampleName(File f) {
        return sampleName(baseName(f));
    }

    private static String sampleName(String baseName) {
        return baseName.replaceAll("_[LR]\\d+(?=_|$)", "");
    }

    /**
     * The local files of the URLs; a cloud file (such as basespace://) is read through the reader registered for it
     * into a temporary file of the same name. Any other URL is refused.
     */
    public static List<File> localFiles(List<ClcUrlBean> urls) throws AlgoException {
        List<File> files = new ArrayList<>();
        for (ClcUrlBean bean : urls) {
            try {
                ClcUrl<?> url = ClcUrlFactory.createClcUrl(bean.getUrl());
                if (url instanceof ClcCloudFileUrl) {
                    File copy = new File(FileUtil.getTempDir(), ((ClcCloudFileUrl) url).getName());
                    try (InputStream in = CloudFileProviderRegistry.open((ClcCloudFileUrl) url)) {
                        Files.copy(in, copy.toPath());
                    }
                    copy.getParentFile().deleteOnExit();
                    copy.deleteOnExit();
                    files.add(copy);
                } else if (url instanceof ClcLocalFileUrl) {
                    files.add(ClcUrlFactory.getFileFrom((ClcLocalFileUrl) url));
                } else {
                    throw new AlgoException(bean.getName() + " is not a file on this computer");
                }
            } catch (InvalidClcUrlException e) {
                throw new AlgoException(e.getMessage());
            } catch (IOException e) {
                throw new AlgoException("Cannot read " + bean.getName() + ": " + e.getMessage(), e);
            }
        }
        return files;
    }

    /** The lines of a text file, gunzipped when its name ends in .gz; a binary file is refused. */
    public static List<String> lines(File f) throws AlgoException {
        try (InputStream raw = Files.newInputStream(f.toPath());
             InputStream in = f.getName().endsWith(".gz") ? new GZIPInputStream(raw) : raw) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (text.indexOf('\0') >= 0) {
                throw new AlgoException(f.getName() + ": the stand-in engine reads text files only (FASTQ, FASTA or SAM)");
            }
            return text.lines().toList();
        } catch (IOException e) {
            throw new AlgoException("Cannot read " + f.getName() + ": " + e.getMessage(), e);
        }
    }

    /** The reads of a FASTQ, FASTA or SAM text file, by its content. */
    protected static List<Read> read(File f) throws AlgoException {
        List<String> lines = lines(f);
        List<Read> reads = new ArrayList<>();
        String first = lines.stream().filter(l -> !l.isBlank()).findFirst().orElse("");
        if (first.startsWith(">")) {
            for (BasicSequence s : DataFiles.readFasta(baseName(f), lines).asIoListofBasicSequences()) {
                reads.add(new Read(s.getName(), "", s.getSequenceString(), null));
            }
        } else if (first.startsWith("@") && lines.size() > 1 && !first.matches("@[A-Z][A-Z]\t.*")) {
            for (int i = 0; i + 3 < lines.size(); i += 4) {
                String header = lines.get(i).substring(1).trim();
                int space = header.indexOf(' ');
                reads.add(new Read(space < 0 ? header : header.substring(0, space), space < 0 ? "" : header.substring(space + 1),
                        lines.get(i + 1).trim(), lines.get(i + 3).trim()));
            }
        } else {
            for (String l : lines) {
                String[] col = l.split("\t");
                if (!l.startsWith("@") && col.length > 10) {
                    reads.add(new Read(col[0], "", col[9], col[10].equals("*") ? null : col[10]));
                }
            }
        }
        if (reads.isEmpty()) {
            throw new AlgoException(f.getName() + " holds no reads");
        }
        return reads;
    }

    /** The shared selection check: some files, all readable, and two files for each pair. */
    public static String checkSelection(List<File> files, Function<File, String> nameOf, boolean paired, boolean accessible) {
        if (files.isEmpty()) {
            return "No files selected";
        }
        if (!accessible) {
            return "Not all of the selected files can be read";
        }
        if (paired && files.size() % 2 != 0) {
            List<File> sorted = new ArrayList<>(files);
            sorted.sort(Comparator.comparing(nameOf));
            return "Paired reads come in two files each: " + nameOf.apply(sorted.get(sorted.size() - 1)) + " has no mate file";
        }
        return null;
    }

    /** The check with joined lanes: the files of each sample must pair up. */
    public static String checkSelection(List<File> files, Function<File, String> nameOf, boolean paired, boolean joinLanes, boolean accessible) {
        String problem = checkSelection(files, nameOf, paired && !joinLanes, accessible);
        if (problem != null || !paired || !joinLanes) {
            return problem;
        }
        Map<String, Integer> perSample = new LinkedHashMap<>();
        for (File f : files) {
            perSample.merge(sampleName(nameOf.apply(f).replaceFirst("\\..*", "")), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> e : perSample.entrySet()) {
            if (e.getValue() % 2 != 0) {
                return "Paired reads come in two files each: sample " + e.getKey() + " has " + e.getValue() + " files";
            }
        }
        return null;
    }
}
