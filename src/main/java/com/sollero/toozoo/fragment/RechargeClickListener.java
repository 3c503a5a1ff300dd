/*
 * Dialog button handler that opens RechargeActivity from the owning PropsFragment.
 */
package com.sollero.toozoo.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.sollero.toozoo.ui.RechargeActivity;

class RechargeClickListener implements
        android.content.DialogInterface.OnClickListener {

    final PropsFragment owner;

    RechargeClickListener(PropsFragment propsfragment) {
        super();
        owner = propsfragment;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Starting it for a result with request code 123 sends the outcome back to the fragment's
        // onActivityResult with that same code.
        owner.startActivityForResult(new Intent(owner.getActivity(), RechargeActivity.class), 123);
    }
}
