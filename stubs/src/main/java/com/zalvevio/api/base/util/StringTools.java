// Stand-in for the workbench's StringTools.
package com.zalvevio.api.base.util;

public final class StringTools {
    private StringTools() {
    }

    /** A small number as a word (zero to ten), a larger one in digits. */
    public static String getNumberAsString(int number) {
        String[] words = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"};
        return number >= 0 && number < words.length ? words[number] : String.valueOf(number);
    }

    /** Each word of the text with its first letter in upper case. */
    public static String capitalizeWords(String text) {
        StringBuilder sb = new StringBuilder();
        boolean start = true;
        for (char c : text.toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    /** The parts of the text between the separators; an empty text has no parts. */
    public static java.util.List<String> splitAsList(String text, char separator) {
        if (text == null || text.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        return new java.util.ArrayList<>(java.util.Arrays.asList(text.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)));
    }

    /** A size such as 512 B, 1.5 kB or 2.0 MB. */
    /** The texts joined with the separator between them. */
    public static String concatenateWithSeparator(String separator, String[] texts) {
        return String.join(separator, texts);
    }

    /** The text as an Integer, else as a Double; null when it is no number. */
    public static Object bestFitNumber(String text) {
        String t = text == null ? "" : text.trim();
        try {
            return Integer.valueOf(t);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(t);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    public static String humanReadableSizeFromBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"kB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.ROOT, "%.1f %s", size, units[unit]);
    }

    /** The parts of the text between the separators. */
    public static String[] split(String text, char separator) {
        return splitAsList(text, separator).toArray(new String[0]);
    }

    /** The text cut to at most max characters, ending in "..." when cut. */
    public static String truncate(String text, int max) {
        return text.length() <= max ? text : text.substring(0, Math.max(0, max - 3)) + "...";
    }

    public static String capitalizeFirstLetter(String text) {
        return text == null || text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** Wraps a description as an HTML tooltip. */
    public static String fillUp(String text, int times) {
        return text.repeat(Math.max(0, times));
    }

    public static String getTooltipText(String text) {
        return text == null ? null : "<html>" + text.replace("\n", "<br>") + "</html>";
    }
}
