/*
 * Opens the photo picker when the grid cell just past the last selected image is tapped, and taps
 * on existing images do nothing.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollero.toozoo.uploadphotos.SeletePhotoActivity;
import com.sollero.toozoo.util.AppEnvironment;

class IssuePostPickPhotoListener implements AdapterView.OnItemClickListener {

    final IssuePostActivity activity;

    IssuePostPickPhotoListener(IssuePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With 2 images, positions 0 and 1 are images and position 2 opens the picker.
        if (position == activity.images.size()) {
            Intent intent = new Intent(activity, SeletePhotoActivity.class);
            AppEnvironment.loadedAssets.clear();
            // The current image count is passed as "bitsize".
            intent.putExtra("bitsize", activity.images.size());
            activity.startActivity(intent);
        }
    }
}
