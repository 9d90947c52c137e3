/*
 * Holds two nullable strings, both starting as null.
 */
package unnamed;

public class TextPair {
    public String first = null;
    public String second = null;
}
