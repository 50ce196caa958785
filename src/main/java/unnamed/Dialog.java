package unnamed;

/**
 * A question shown with its soft keys; pollSoftKeyResult gives OK or CANCEL.
 */
public final class Dialog extends TextItem {

    public Dialog(Component component) {
        super(component);
    }
}
