// Stand-in for the workbench's AlphabetTools.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.alphabet;

public final class AlphabetTools {
    private static final Alphabet DNA = new Alphabet("DNA", "ACGTNRYKMSWBDHV-");

    private AlphabetTools() {
    }

    public static Alphabet getDnaAlphabet() {
        return DNA;
    }

    /** Why the text is not of the alphabet, or null when it is; the gap symbol is allowed only when asked for. */
    public static String verifyToAlphabet(String text, Alphabet alphabet, boolean allowGaps) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!alphabet.contains(c) || c == '-' && !allowGaps) {
                return "'" + c + "' at position " + (i + 1) + " is not a " + alphabet.getName() + " symbol";
            }
        }
        return null;
    }

    /** The symbols of the codes. */
    public static String convertToString(byte[] codes, Alphabet alphabet) {
        StringBuilder sb = new StringBuilder(codes.length);
        for (byte code : codes) {
            sb.append(alphabet.symbolAt(code));
        }
        return sb.toString();
    }

    /** The codes of the symbols: A, C, G and T are 0 to 3, the ambiguous symbols above. */
    public static byte[] convertToBytes(String text, Alphabet alphabet) {
        byte[] codes = new byte[text.length()];
        for (int i = 0; i < text.length(); i++) {
            codes[i] = (byte) alphabet.indexOf(text.charAt(i));
        }
        return codes;
    }
}
