/*
 * Click listener that hides the given image view with INVISIBLE, so it keeps its layout space,
 * then dismisses the given dialog; both are fixed at construction.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

class DismissClickListener implements View.OnClickListener {
    final PersonalFragment fragment;
    private final ImageView imageView;
    private final Dialog dialog;

    DismissClickListener(PersonalFragment fragment, ImageView imageView, Dialog dialog) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        imageView.setVisibility(View.INVISIBLE);
        dialog.dismiss();
    }
}
