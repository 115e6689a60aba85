// Stand-in for the workbench's Alphabet: the residues a sequence may hold.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.alphabet;

public class Alphabet {
    private final String name;
    private final String symbols;

    public Alphabet(String name, String symbols) {
        this.name = name;
        this.symbols = symbols;
    }

    public String getName() {
        return name;
    }

    /** The symbol's code: its place in the alphabet, or -1. */
    public int indexOf(char symbol) {
        return symbols.indexOf(Character.toUpperCase(symbol));
    }

    /** The symbol of a code. */
    public char symbolAt(int code) {
        return symbols.charAt(code);
    }

    public boolean contains(char symbol) {
        return symbols.indexOf(Character.toUpperCase(symbol)) >= 0;
    }
}
