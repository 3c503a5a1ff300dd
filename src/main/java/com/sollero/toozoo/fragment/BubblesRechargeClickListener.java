/*
 * Dialog button handler that opens RechargeActivity from the owning BubblesFragment.
 */
package com.sollero.toozoo.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.sollero.toozoo.ui.RechargeActivity;

class BubblesRechargeClickListener implements DialogInterface.OnClickListener {
    final BubblesFragment owner;

    BubblesRechargeClickListener(BubblesFragment bubblesfragment) {
        super();
        owner = bubblesfragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // Starting it for a result with request code 123 sends the outcome back to the fragment's
        // onActivityResult with that same code.
        owner.startActivityForResult(new Intent(owner.getActivity(), RechargeActivity.class), 123);
    }
}
