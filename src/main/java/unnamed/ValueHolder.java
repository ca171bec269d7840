package unnamed;

/**
 * One text value shown in a list row.
 */
public class ValueHolder {
    /**
     * Kept as given; it may be null, and nothing here checks it.
     */
    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
