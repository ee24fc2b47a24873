/*
 * Builds one page of the photo pager from its arguments: title, caption, caption visibility and
 * photo asset path. The photo comes from ImageCache, or from an ImageLoadTask that matches on the
 * view's tag. setCaptionsVisible may be called before or after the view exists, because it stores
 * the choice back into the arguments.
 */
package tortalio.tutan.apps17;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A page of the photo screens: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys. The values live in the fragment's Bundle, so they survive when the system
     * recreates the fragment.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is a plain field rather than an argument, so a fragment rebuilt by the system
        // has it null; onCreateView covers that case.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captions = view.findViewById(R.id.captions);
        captions.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // As in the indexes, the tag holds the path that the view waits for
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        photo.setTag(assetPath);
        if (imageCache == null) {
            // A page that the pager restored after the screen was recreated
            imageCache = ImageCache.getInstance(getActivity());
        }
        // On a miss, the task is started and null comes back. The photo then stays empty until the
        // task's result arrives, and appears only if the tag still matches.
        BitmapDrawable cachedDrawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (cachedDrawable != null) {
            photo.setImageDrawable(cachedDrawable);
            // The photo is now shown, so the tag is cleared, just as ImageLoadTask does after
            // setting a drawable.
            photo.setTag(null);
        }

        // A long press on the photo opens the context menu of the screen
        registerForContextMenu(photo);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so that the view made later and a restored page follow it
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // captions is null until onCreateView runs; in that case only the stored argument changes.
        // The view changes only when its state differs, so no fade plays when nothing changes.
        if (captions != null && (captions.getVisibility() == View.VISIBLE) != visible) {
            captions.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                captions.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
        }
    }
}
