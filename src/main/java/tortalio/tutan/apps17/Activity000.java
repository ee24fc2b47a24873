/*
 * Builds the start list of galleries. Each title resource is resolved into a plain string for an
 * ArrayAdapter, and a tap turns the row's position into an Intent for the gallery class at that
 * same position.
 */
package tortalio.tutan.apps17;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: lists the galleries by their titles and opens the chosen one.
 */
public class Activity000 extends ListActivity {

    /**
     * Parallel to GALLERIES: entry i of each array belongs to the same gallery, so both arrays
     * must keep the same order and length.
     */
    private static final int[] TITLES = {
            R.string.Gallery182035_activity_title, R.string.Gallery182036_activity_title,
            R.string.Gallery182037_activity_title, R.string.Gallery182038_activity_title};
    private static final Class<?>[] GALLERIES = {
            Gallery182035.class, Gallery182036.class, Gallery182037.class, Gallery182038.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
