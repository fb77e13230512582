/*
 * Computes the Levenshtein distance with two rolling rows of the dynamic-programming table, so
 * memory grows only with b's length. Each cell takes the cheapest of an insert, a delete or a
 * substitution.
 */
package me.nortato.library.other;

/**
 * Case-insensitive edit distance, used to rank fuzzy search matches.
 */
public final class LevenshteinDistance {

    private LevenshteinDistance() {
    }

    public static int computeDistance(String a, String b) {
        a = a.toLowerCase();
        b = b.toLowerCase();
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            // The swap leaves previous holding the finished row; with an empty a the loop never
            // runs and the result is b's length. E.g. kitten vs Sitting gives 3.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
