/*
 * Callback for taps on an index; it carries only the tapped position, not the view.
 */
package tortalio.tutan.apps17;

/**
 * Told which item of an index was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
