/*
 * Callback pair for a deletion: onDeleted on success, onDeleteFailed with a message otherwise.
 */
package v0;

/** The outcome of deleting a saved picture. */
public interface DeleteListener {
    void onDeleted();

    void onDeleteFailed(String message);
}
