/*
 * Wraps one Launcher whose output goes into an in-memory buffer, so a test can run commands in
 * turn and read each one's printed text and exit status. run is the core call, and runTool builds
 * on it and asserts success. The static helpers write files and build reproducible references and
 * reads as test inputs.
 */
package com.zalvevio.testsupport;

import com.zalvevio.launcher.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the workbench stand-in with the plug-in loaded from its descriptor, and runs launcher
 * commands in it, keeping what they print.
 */
public final class Workbench {
    /**
     * Shared by every run and reset at the start of each, so run returns only the text of its own
     * command.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Launcher launcher;
    /**
     * Status of the most recent run, 0 before any.
     */
    private int status;

    public Workbench() throws Exception {
        launcher = new Launcher(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    public Launcher launcher() {
        return launcher;
    }

    /** Runs a launcher command; returns what it printed. */
    public String run(String... args) throws Exception {
        printed.reset();
        status = launcher.execute(Arrays.asList(args));
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Runs a tool with the arguments, its outputs saved in out; fails unless the run ends well. */
    public String runTool(Path out, String... args) throws Exception {
        List<String> all = new ArrayList<>(List.of("run"));
        all.addAll(Arrays.asList(args));
        // The output folder goes after the caller's arguments, so runTool(out, "x") executes run x
        // --out followed by the folder.
        all.addAll(List.of("--out", out.toString()));
        String printed = run(all.toArray(new String[0]));
        // A non-zero status fails the test, with the printed text as the message.
        org.junit.jupiter.api.Assertions.assertEquals(0, status, printed);
        return printed;
    }

    public int status() {
        return status;
    }

    public static Path write(Path dir, String name, String text) throws IOException {
        Path p = dir.resolve(name);
        // Files.writeString writes UTF-8 and replaces an existing file of that name.
        Files.writeString(p, text);
        return p;
    }

    /** A reference of the given length, the same in every run. */
    public static String reference(int length) {
        // The fixed seed gives the same bases in every run and every call, so a shorter reference
        // is a prefix of a longer one.
        java.util.Random random = new java.util.Random(7);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("ACGT".charAt(random.nextInt(4)));
        }
        return sb.toString();
    }

    /**
     * 50 bp reads every 6 bases along the reference; those over position 100 (0-based) show
     * variantBase there, except every fourth of them.
     */
    public static String readsWithVariant(String reference) {
        StringBuilder fastq = new StringBuilder();
        int n = 0;
        // Starts go 0, 6, 12 and so on while all 50 bases fit, so for 300 bases the last read
        // starts at 246.
        for (int start = 0; start + 50 <= reference.length(); start += 6) {
            char[] read = reference.substring(start, start + 50).toCharArray();
            // n counts only reads that cover index 100, so every fourth of them keeps the
            // reference. The covering starts are 54 to 96, eight reads when the reference has at
            // least 146 bases, and those at 72 and 96 stay unchanged.
            if (start <= 100 && 100 < start + 50 && n++ % 4 != 3) {
                read[100 - start] = variantBase(reference);
            }
            fastq.append(fastq("r" + start, new String(read), 'I'));
        }
        return fastq.toString();
    }

    /** The base the reads show at position 100 instead of the reference's. */
    public static char variantBase(String reference) {
        // A T becomes G and any other base becomes T, so the result always differs from the
        // reference; the reference needs at least 101 bases.
        return reference.charAt(100) == 'T' ? 'G' : 'T';
    }

    /** A FASTQ record. */
    public static String fastq(String name, String bases, char quality) {
        // The quality line repeats one character for every base, as FASTQ needs it as long as the
        // bases.
        return "@" + name + "\n" + bases + "\n+\n" + String.valueOf(quality).repeat(bases.length()) + "\n";
    }
}
