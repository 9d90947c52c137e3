package unnamed;

/**
 * A byte count split for display into its number and unit, e.g. "12.5" and "MB". toString joins
 * them with a space.
 */
public class FormattedSize {
    public String number;
    public String unit;

    @Override
    public String toString() {
        return number + " " + unit;
    }
}
