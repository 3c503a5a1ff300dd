/*
 * Shows a short, fixed toast hint when clicked. NearbyAdapter attaches it to a row's distance text
 * when the distance is too large to show and the network is reported unavailable.
 */
package com.sollero.toozoo.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class LocationHintListener implements View.OnClickListener {
    final NearbyAdapter owner;

    LocationHintListener(NearbyAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        // The hint appears briefly in the middle of the screen.
        Toast toast = Toast.makeText(owner.context, "请开启你的定位，可获取其他用户位置", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
