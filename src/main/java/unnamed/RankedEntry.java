package unnamed;

import java.util.Comparator;

/**
 * One FAQ: its id (the rank the list is sorted by), the question (label) and the answer (value).
 * An instance made with no arguments serves as the comparator, ordering by ascending id.
 */
public class RankedEntry implements Comparator<RankedEntry> {
    /**
     * The id is the sort key. A RankedEntry made with the no-argument constructor keeps rank 0 and
     * null texts.
     */
    private int rank;
    private String label;
    private String value;

    public RankedEntry() {
    }

    public RankedEntry(int rank, String label, String value) {
        this.rank = rank;
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compare(RankedEntry first, RankedEntry second) {
        // Integer.compare cannot overflow, unlike subtracting two ids. Equal ids compare as 0, so
        // their order is left to the sort.
        return Integer.compare(first.rank, second.rank);
    }
}
