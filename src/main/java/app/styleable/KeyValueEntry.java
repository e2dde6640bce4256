/*
 * A mutable holder of four public fields, set in the constructor order label, enabled, value, key,
 * with no null checks.
 */
package app.styleable;

public class KeyValueEntry {
    public String label;
    public boolean enabled;
    public String value;
    public String key;

    public KeyValueEntry(String label, boolean enabled, String value, String key) {
        this.label = label;
        this.enabled = enabled;
        this.value = value;
        this.key = key;
    }
}
