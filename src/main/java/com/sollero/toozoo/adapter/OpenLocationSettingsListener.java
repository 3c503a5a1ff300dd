/*
 * Opens the system location settings screen on click. NearbyAdapter attaches it to the prompt row
 * it shows while GPS is off.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenLocationSettingsListener implements View.OnClickListener {
    final NearbyAdapter owner;

    OpenLocationSettingsListener(NearbyAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        owner.context.startActivity(intent);
    }
}
