/*
 * Dialog button handler for BubblesFragment dialogs that dismisses the dialog, whichever button
 * index it gets.
 */
package com.sollero.toozoo.fragment;

import android.content.DialogInterface;

class BubblesDismissClickListener implements DialogInterface.OnClickListener {
    final BubblesFragment owner;

    BubblesDismissClickListener(BubblesFragment bubblesfragment) {
        super();
        owner = bubblesfragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
