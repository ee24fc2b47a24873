/*
 * Runs once per gallery id and checks the index grid. Every thumbnail must show from the cache,
 * and a tap must open the gallery's photo screen at that position. A view bound to a second photo
 * before the first photo's load ends must keep the second photo. openGrid holds the loads while
 * the index opens and then runs them, so each test starts with the thumbnails loaded.
 */
package tortalio.tutan.apps17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Collections;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class IndexTest {

    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Galleries.ids();
    }

    private final String id;
    private final String[] thumbnails;

    public IndexTest(String id) {
        this.id = id;
        this.thumbnails = Galleries.array(id, "photo_index_files");
    }

    private RecyclerView openGrid() {
        Activity index = Galleries.openFromTheStart(id);
        Galleries.runLoads();
        return (RecyclerView) index.findViewById(R.id.recycler);
    }

    private static ImageView thumbnail(RecyclerView.ViewHolder holder) {
        return (ImageView) holder.itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void theGridShowsEveryThumbnail() {
        RecyclerView grid = openGrid();

        // The test expects one child view per thumbnail, so every cell must fit on the test screen
        // at once.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = thumbnail(grid.findViewHolderForAdapterPosition(i));
            assertSame(Galleries.cached(Galleries.assetPath(id, thumbnails[i])), thumbnail.getDrawable());
            // A null tag shows that the view is no longer waiting for a load.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void aTapOpensThePhotoScreenAtThatPhoto() {
        RecyclerView grid = openGrid();

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        Activity photos = Galleries.follow((Activity) grid.getContext());
        assertEquals("Gallery" + id + "_Content", photos.getClass().getSimpleName());
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aViewBoundAgainBeforeItsLoadEndsKeepsItsNewPhoto() {
        RecyclerView grid = openGrid();
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);

        // Loads are held again after the grid is done, so only the two binds below queue loads.
        // The cache was emptied, so both binds are misses.
        List<Runnable> loads = Galleries.holdLoads();
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // The first photo's load ends last
        Collections.reverse(loads);
        // Photo 1's load finishes first and sets the view. Photo 0's load then finds a tag that no
        // longer holds its path, and must leave the view alone.
        Galleries.run(loads);

        assertSame(Galleries.cached(Galleries.assetPath(id, thumbnails[1])), thumbnail(holder).getDrawable());
        assertNotSame(Galleries.cached(Galleries.assetPath(id, thumbnails[0])), thumbnail(holder).getDrawable());
    }
}
