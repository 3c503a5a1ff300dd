/*
 * Handles the reselect button by hiding the two preview images and dismissing the dialog.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

/**
 * @desc 重选按钮
 */
class ClearImagesClickListener implements View.OnClickListener {

    final GroupCreateActivity activity;
    private final ImageView firstImage;
    private final ImageView secondImage;
    private final Dialog dialog;

    ClearImagesClickListener(GroupCreateActivity activity, ImageView firstImage, ImageView secondImage, Dialog dialog) {
        this.activity = activity;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE rather than GONE keeps the views' layout space, so the surrounding layout does
        // not shift when the images are hidden.
        firstImage.setVisibility(View.INVISIBLE);
        secondImage.setVisibility(View.INVISIBLE);
        dialog.dismiss();
    }
}
