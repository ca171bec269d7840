package unnamed;

/**
 * The "Normal" activation tab: the form and request of ActivationDataFragment.
 */
public class NewActivationNormalFragment extends ActivationDataFragment {
}
