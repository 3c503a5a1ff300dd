package com.sollero.toozoo.ui;

import android.view.View;

/**
 * Back button of the photo album: finishes the screen.
 */
class PhotoAlbumBackListener implements View.OnClickListener {
    final PhotoAlbumActivity activity;

    PhotoAlbumBackListener(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
