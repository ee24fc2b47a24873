/*
 * Loads one asset photo for one ImageView. doInBackground opens and decodes the file off the main
 * thread and stores the drawable in ImageCache. onPostExecute then runs on the main thread and
 * sets the drawable only if the view's tag still names this path. The tag is the handshake with
 * the code that binds views: that code sets the tag to the path it wants and clears it once a
 * photo is shown.
 */
package tortalio.tutan.apps17;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo of the assets off the main thread into the ImageCache, then shows it.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            ImageCache.getInstance(imageView.getContext()).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute ignores, so the view
            // keeps whatever it showed before.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A view that was bound to another photo meanwhile holds another path in its tag
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
