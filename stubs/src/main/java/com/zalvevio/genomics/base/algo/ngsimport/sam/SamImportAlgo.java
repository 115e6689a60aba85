// Stand-in for the SAM/BAM/CRAM import engine: reads SAM text, maps the reads to the chosen references that match the header's names (or to references read from file: links when downloading) and keeps the other reads as unmapped reads.
package com.zalvevio.genomics.base.algo.ngsimport.sam;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.SamNgsImportParams;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.genomics.base.algo.ngsimport.sam.builders.SamTools;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;
import com.zalvevio.launcher.DataFiles;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SamImportAlgo extends StandInAlgo {
    public SamImportAlgo(ApplicationContext context) {
        this(context, "SAM/BAM/CRAM import", "ngs_import_sam_algo", SamNgsImportParams::new);
    }

    protected SamImportAlgo(ApplicationContext context, String name, String classKey,
                            Function<AlgoParameters, ? extends SamNgsImportParams> interpreter) {
        super(context, name, classKey, interpreter);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        SamNgsImportParams p = (SamNgsImportParams) getInterpreter(getParameters());
        Map<String, NucleotideSequence> chosen = new LinkedHashMap<>();
        try {
            for (ClcObject o : p.getReferenceSequences(getApplicationContext())) {
                addSequences(o, chosen);
            }
        } catch (PersistenceException e) {
            throw new AlgoException(e.getMessage(), e);
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (File f : NgsImportStandInAlgo.localFiles(p.importObjects.getAll())) {
            Map<String, Integer> samInfo;
            Map<String, URI> links;
            try {
                samInfo = SamTools.getReferenceSequence(f, Integer.MAX_VALUE);
                links = SamTools.getReferenceSequenceURI(f, Integer.MAX_VALUE);
            } catch (IOException e) {
                throw new AlgoException(e.getMessage(), e);
            }
            Map<String, NucleotideSequence> matched = new LinkedHashMap<>();
            for (NucleotideSequence ref : chosen.values()) {
                Pair<String, Integer> match = SamTools.lookForExactMatch(ref.getName(), samInfo);
                match = match != null ? match : SamTools.lookForSynonym(ref.getName(), samInfo);
                if (match != null) {
                    if (match.right() != ref.getLength()) {
                        throw new AlgoException("Reference " + ref.getName() + " has " + ref.getLength() + " bases but " + match.left()
                                + " in " + f.getName() + " has " + match.right());
                    }
                    matched.put(match.left(), ref);
                }
            }
            if (p.downloadReferences.get()) {
                for (Map.Entry<String, URI> link : links.entrySet()) {
                    if (!matched.containsKey(link.getKey())) {
                        matched.put(link.getKey(), download(f, link.getKey(), link.getValue()));
                    }
                }
            }
            List<String> names = new ArrayList<>();
            List<NucleotideSequence> references = new ArrayList<>();
            for (String samName : samInfo.keySet()) {
                if (matched.containsKey(samName)) {
                    names.add(samName);
                    references.add(matched.get(samName));
                }
            }
            String base = NgsImportStandInAlgo.baseName(f);
            ReadMappingObject mapping = new ReadMappingObject(base, references, false);
            NucleotideSequenceList unmapped = new NucleotideSequenceList(base + " (unmapped reads)");
            for (String l : NgsImportStandInAlgo.lines(f)) {
                String[] c = l.split("\t");
                if (l.startsWith("@") || c.length < 11) {
                    continue;
                }
                int flag = Integer.parseInt(c[1]);
                int ref = names.indexOf(c[2]);
                if ((flag & 4) == 0 && ref >= 0) {
                    mapping.addRead(new ReadMappingObject.MappedRead(ref, Integer.parseInt(c[3]) - 1, c[0], c[9], flag, c[10].equals("*") ? null : c[10]));
                } else {
                    unmapped.add(new NucleotideSequence(c[0], c[9], c[10].equals("*") ? null : c[10]));
                }
            }
            if (!references.isEmpty()) {
                outputs.add(mapping);
            }
            if (unmapped.size() > 0) {
                outputs.add(unmapped);
            }
        }
        return outputs;
    }

    private static void addSequences(ClcObject o, Map<String, NucleotideSequence> into) {
        if (o instanceof NucleotideSequence) {
            into.put(o.getName(), (NucleotideSequence) o);
        } else if (o instanceof SequenceList) {
            for (BasicSequence s : ((SequenceList) o).asIoListofBasicSequences()) {
                into.put(s.getName(), new NucleotideSequence(s.getName(), s.getSequenceString(), null));
            }
        } else if (o instanceof SymbolTrack) {
            SymbolTrack t = (SymbolTrack) o;
            for (Chromosome c : t.getGenome().getChromosomes()) {
                String residues = t.getItems(c).stream().map(TrackItem::get).collect(Collectors.joining());
                into.put(c.getName(), new NucleotideSequence(c.getName(), residues, null));
            }
        }
    }

    /** The reference a file: link points at, a FASTA file, relative to the SAM file when the link is; other links are not followed. */
    private static NucleotideSequence download(File samFile, String name, URI link) throws AlgoException {
        if (!"file".equals(link.getScheme())) {
            throw new AlgoException("The stand-in follows file: links only, not " + link);
        }
        String path = link.getSchemeSpecificPart();
        File fasta = path.startsWith("/") ? new File(path) : new File(samFile.getAbsoluteFile().getParentFile(), path);
        for (BasicSequence s : DataFiles.readFasta(name, NgsImportStandInAlgo.lines(fasta)).asIoListofBasicSequences()) {
            if (s.getName().equals(name)) {
                return (NucleotideSequence) s;
            }
        }
        throw new AlgoException(fasta.getName() + " holds no sequence named " + name);
    }
}
