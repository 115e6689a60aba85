// Stand-in for the genome download engine: reads a genome definition and makes tracks of the files it names, addresses taken relative to the definition.
package com.zalvevio.genomics.base.gis.download;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.download.Source;
import com.zalvevio.api.clc.download.configuration.ConfigurationSource;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.genomics.base.gis.download.model.SourceOrganism;
import com.zalvevio.genomics.base.gis.download.util.DownloadGenomeUtil;
import com.zalvevio.launcher.DataFiles;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadGenomeAlgo extends StandInAlgo {
    private final Collection<DownloadReporter> reporters;

    public DownloadGenomeAlgo(ApplicationContext context, Collection<DownloadReporter> reporters) {
        super(context, "Download Genome", "download_genome_algo", DownloadGenomeParameters::new);
        this.reporters = new ArrayList<>(reporters);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException {
        DownloadGenomeParameters p = new DownloadGenomeParameters(getParameters());
        String definition = p.configurationPathKey.get();
        if (definition == null) {
            throw new AlgoException("No genome definition was given");
        }
        boolean http = p.protocolKey.get() == ConfigurationSource.http;
        SourceOrganism organism = DownloadGenomeUtil.readOrganism(new ByteArrayInputStream(fetch(definition, http)));
        String prefix = organism.getName() + " " + organism.getGenome();
        List<ClcObject> outputs = new ArrayList<>();
        SymbolTrack sequence;
        if (p.referenceKey.get() == Reference.TRACK) {
            sequence = (SymbolTrack) p.referenceParameterTrackKey.getClcObject(getApplicationContext());
            if (sequence == null) {
                throw new AlgoException("No reference sequence track was given");
            }
        } else {
            List<BasicSequence> chromosomes = new ArrayList<>();
            for (Source s : organism.getSequences()) {
                ClcObject read = read(definition, http, s);
                chromosomes.addAll(read instanceof SequenceList ? ((SequenceList) read).asIoListofBasicSequences() : List.of((BasicSequence) read));
            }
            if (chromosomes.isEmpty()) {
                throw new AlgoException(organism + " has no sequence to download");
            }
            List<Chromosome> list = new ArrayList<>();
            for (BasicSequence s : chromosomes) {
                list.add(new Chromosome(s.getName(), s.getLength()));
            }
            sequence = new SymbolTrack(prefix + " sequence", new Genome(list));
            for (BasicSequence s : chromosomes) {
                sequence.setResidues(sequence.getGenome().getChromosome(s.getName()), s.getSequenceString());
            }
            outputs.add(sequence);
            Source first = organism.getSequences().iterator().next();
            recordDownload(sequence, organism, DownloadGenomeItemType.SEQUENCE, first);
        }
        Map<Source, DownloadGenomeItemType> wanted = new LinkedHashMap<>();
        if (p.geneAnnotationsKey.get() && organism.getGeneAnnotation() != null) {
            wanted.put(organism.getGeneAnnotation(), DownloadGenomeItemType.GENE_ANNOTATIONS);
        }
        if (p.chromosomeBandKey.get() && organism.getChromosomeBand() != null) {
            wanted.put(organism.getChromosomeBand(), DownloadGenomeItemType.CHROMOSOME_BAND);
        }
        for (Source s : organism.getVariants()) {
            if (p.variationsKey.getAll().contains(s.getName())) {
                wanted.put(s, DownloadGenomeItemType.VARIANTS);
            }
        }
        if (p.hapMapKey.get()) {
            organism.getHapmap().forEach(s -> wanted.put(s, DownloadGenomeItemType.HAPMAP));
        }
        if (p.thousandGenomesKey.get()) {
            organism.getThousandGenomes().forEach(s -> wanted.put(s, DownloadGenomeItemType.THOUSAND_GENOMES));
        }
        for (Map.Entry<Source, DownloadGenomeItemType> e : wanted.entrySet()) {
            Source s = e.getKey();
            ClcObject read = read(definition, http, s);
            if (!(read instanceof Track) || !((Track<?>) read).getGenome().isCompatible(sequence.getGenome())) {
                throw new AlgoException(s.getName() + " does not lie on the genome of " + sequence.getName());
            }
            read.setName(prefix + " " + s.getName());
            recordDownload(read, organism, e.getValue(), s);
            outputs.add(read);
        }
        return outputs;
    }

    /** Notes in the output's history what was downloaded: organism, version, date, item and file. */
    private void recordDownload(ClcObject output, SourceOrganism organism, DownloadGenomeItemType type, Source source) {
        HistoryEntry entry = new HistoryEntry("Downloaded " + source.getName(), getApplicationContext());
        entry.addParameterEntry("Organism", organism.getName());
        entry.addParameterEntry("Version", organism.getVersion());
        entry.addParameterEntry("Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        entry.addParameterEntry("ItemType", type.name());
        entry.addParameterEntry("SourceName", source.getName());
        entry.addParameterEntry("FileVersion", source.getVersion());
        output.addHistory(entry);
    }

    /** Downloads the file into a folder of its own and reads it by its extension. */
    private ClcObject read(String definition, boolean http, Source source) throws AlgoException {
        String address = resolve(definition, source.getUrl(), http);
        try {
            Path folder = Files.createTempDirectory("download-genome");
            Path file = folder.resolve(Paths.get(URI.create(address.replace(" ", "%20")).getPath()).getFileName().toString());
            Files.write(file, fetch(address, http));
            ClcObject read = DataFiles.read(file);
            Files.delete(file);
            Files.delete(folder);
            return read;
        } catch (IOException | RuntimeException e) {
            throw new AlgoException("Cannot download " + source.getName() + " from " + address + ": " + e.getMessage());
        }
    }

    private static String resolve(String definition, String url, boolean http) {
        if (url.contains("://")) {
            return url;
        }
        return http ? URI.create(definition).resolve(url).toString() : Paths.get(definition).resolveSibling(url).toUri().toString();
    }

    private byte[] fetch(String address, boolean http) throws AlgoException {
        try (InputStream in = http || address.contains("://") ? URI.create(address).toURL().openStream() : Files.newInputStream(Paths.get(address))) {
            byte[] bytes = in.readAllBytes();
            for (DownloadReporter r : reporters) {
                r.downloaded(address, bytes.length);
            }
            return bytes;
        } catch (IOException | IllegalArgumentException e) {
            throw new AlgoException("Cannot download " + address + ": " + e.getMessage());
        }
    }
}
