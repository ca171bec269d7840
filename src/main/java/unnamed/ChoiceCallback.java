package unnamed;

/**
 * Answer of a two-button dialog: 0 for the positive button, 1 for the negative one.
 */
public interface ChoiceCallback {
    /**
     * Called once per button press. Dismissing the dialog without a button never calls it.
     */
    void onChoice(int choice);
}
