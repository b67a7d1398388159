/*
 * One page of the photo viewer. newInstance puts the asset path, title, caption and initial
 * caption state in the fragment arguments and attaches a caption helper. onCreate reads the
 * caption state and fetches the shared helper when none was attached. onCreateView fills the
 * texts, applies the caption state without animation, loads the photo from assets through Glide
 * and registers it for a context menu. setCaptionsVisible may be called before or after the view
 * exists.
 */
package com.mivorio.dev518376.app530765;

import android.graphics.ColorMatrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo from assets with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * These argument keys let the framework rebuild the page with the same content after the
     * fragment is recreated.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captions_shown";

    /**
     * This reference is set only by newInstance and is not in the arguments, so a recreated
     * fragment starts without it.
     */
    private CaptionViewerHelper captionHelper;
    private boolean captionsShown;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsShown, CaptionViewerHelper helper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        // The helper is passed in directly, so all pages built by one caller share one instance.
        fragment.captionHelper = helper;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The state is read from the arguments, not savedInstanceState, so a later
        // setCaptionsVisible changes the field but not what a recreated page starts with.
        captionsShown = getArguments().getBoolean(ARG_CAPTIONS_SHOWN);
        if (captionHelper == null) {
            // a page restored by the pager comes without the helper
            captionHelper = CaptionViewerHelper.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // No animation is used when the page is first built, so the panel appears already in its
        // final state.
        captionHelper.setCaptionVisible(captionPanel, captionsShown, false);
        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH)))
                .into(new ColorMatrixDrawableTarget(photo, new ColorMatrix()));
        // Long-pressing the photo opens the host activity's context menu, which is where the
        // wallpaper and share items come from.
        registerForContextMenu(photo);
        return view;
    }

    public void setCaptionsVisible(boolean show, boolean animate) {
        captionsShown = show;
        // captionPanel is null until onCreateView runs. The stored flag is applied then, so an
        // early call is not lost.
        if (captionPanel != null) {
            captionHelper.setCaptionVisible(captionPanel, show, animate);
        }
    }
}
