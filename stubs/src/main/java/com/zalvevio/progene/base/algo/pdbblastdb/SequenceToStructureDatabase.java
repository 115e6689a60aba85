// Stand-in for the workbench's protein structure database: a local FASTA file of structure chains, named by the structure.database setting.
package com.zalvevio.progene.base.algo.pdbblastdb;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SequenceToStructureDatabase {
    /** The system property with the database file. */
    public static final String LOCATION_PROPERTY = "structure.database";

    /**
     * One chain of a structure: a FASTA entry named ACCESSION_CHAIN, whose description holds
     * key=value pairs separated by ';': organism, description, and ligands as
     * HET:name:DrugBank IDs separated by '|'.
     */
    public static final class Chain {
        private final String accession;
        private final String chain;
        private final String sequence;
        private final Map<String, String> info;

        Chain(String accession, String chain, String sequence, Map<String, String> info) {
            this.accession = accession;
            this.chain = chain;
            this.sequence = sequence;
            this.info = info;
        }

        public String getAccession() {
            return accession;
        }

        public String getChain() {
            return chain;
        }

        public String getSequence() {
            return sequence;
        }

        public String getInfo(String key) {
            return info.getOrDefault(key, "");
        }
    }

    private SequenceToStructureDatabase() {
    }

    public static String getDisplayName() {
        return "PDB (local copy)";
    }

    /** The chains of the database; none when no database is set up. */
    public static List<Chain> getChains() throws IOException {
        List<Chain> chains = new ArrayList<>();
        String location = System.getProperty(LOCATION_PROPERTY);
        if (location == null) {
            return chains;
        }
        Path file = Paths.get(location);
        String header = null;
        StringBuilder residues = new StringBuilder();
        List<String> lines = new ArrayList<>(Files.readAllLines(file));
        lines.add(">");
        for (String l : lines) {
            if (l.startsWith(">")) {
                if (header != null) {
                    String id = header.split("\\s+")[0];
                    Map<String, String> info = new LinkedHashMap<>();
                    String rest = header.substring(id.length()).trim();
                    for (String kv : rest.isEmpty() ? new String[0] : rest.split(";")) {
                        if (kv.contains("=")) {
                            info.put(kv.substring(0, kv.indexOf('=')).trim(), kv.substring(kv.indexOf('=') + 1).trim());
                        }
                    }
                    int us = id.lastIndexOf('_');
                    chains.add(new Chain(us > 0 ? id.substring(0, us) : id, us > 0 ? id.substring(us + 1) : "A", residues.toString().toUpperCase(), info));
                }
                header = l.length() > 1 ? l.substring(1).trim() : null;
                residues.setLength(0);
            } else {
                residues.append(l.trim());
            }
        }
        return chains;
    }
}
