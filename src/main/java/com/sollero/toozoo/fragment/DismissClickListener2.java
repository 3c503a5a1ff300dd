/*
 * Dialog button handler for PropsFragment dialogs that dismisses the dialog, whichever button
 * index it gets.
 */
package com.sollero.toozoo.fragment;

import android.content.DialogInterface;

class DismissClickListener2 implements
        android.content.DialogInterface.OnClickListener {

    final PropsFragment owner;

    DismissClickListener2(PropsFragment propsfragment) {
        super();
        owner = propsfragment;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
