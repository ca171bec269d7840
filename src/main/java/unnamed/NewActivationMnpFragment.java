package unnamed;

/**
 * The "MNP" activation tab: the form and request of ActivationDataFragment.
 */
public class NewActivationMnpFragment extends ActivationDataFragment {
}
