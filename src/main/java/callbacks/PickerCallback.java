/*
 * Has one method, which ImagePickerActivity implements directly.
 */
package callbacks;

/** The photo picker's host hears when the selection changes. */
public interface PickerCallback {
    void onSelectionChanged();
}
