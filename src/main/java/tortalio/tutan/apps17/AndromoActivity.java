/*
 * Base for the app's screens. In onCreate it asks the subclass, through the abstract hooks,
 * whether it is a detail screen, whether it has a toolbar and whether a parent is reachable, and
 * builds the window from the answers. The same hooks drive Up: onOptionsItemSelected either just
 * finishes a detail screen, or opens the first loadable class named by getParentClassNamesArray
 * and then finishes. NavigationHelper resolves those names by reflection.
 */
package tortalio.tutan.apps17;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the content view, the toolbar and Up navigation.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    ///////////////////////////////////////////////////////////////////////////
    // Required
    ///////////////////////////////////////////////////////////////////////////

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    ///////////////////////////////////////////////////////////////////////////
    // Optional
    ///////////////////////////////////////////////////////////////////////////

    // Detail screens lay this style over the theme; the photo screens swap it for a pinned one.
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style has to be on the theme before super.onCreate and setContentView, because the
        // window and the inflated views read their attributes from the theme at that point.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);

        // Subclasses inflate their own layout here. Whenever isToolbarEnabled is true, that layout
        // must hold a view with id toolbar, since the lookup below depends on it.
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // The Up arrow is shown only when a parent can be reached, which matches the check in
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    // Called when the ads of the screen are to be loaded again
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // A detail screen goes back to its index; an index opens its parent screen
            if (!isDetailActivity()) {
                Intent parentIntent = new Intent(this, NavigationHelper.findParent(this));
                // If the parent is already further down the back stack, CLEAR_TOP returns to it
                // and drops the screens above it, instead of stacking a new copy.
                parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLauncher.launch(this, parentIntent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper {

        // Whether a parent named by getParentClassNamesArray() can be opened
        public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
            return findParent(activity) != null;
        }

        // The first parent class that loads, or null
        private static Class<?> findParent(AndromoActivity activity) {
            // Names are tried in array order, so the first one that loads wins; an empty array
            // gives null.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // Not in this app, try the next one
                }
            }
            return null;
        }
    }
}
