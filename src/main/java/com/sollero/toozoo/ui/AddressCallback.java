/*
 * Fills the registration details screen's residence from a location lookup result. It reads the
 * Province and City entries of the first item and stores the city's id in addressCode, found in
 * the local database with type 0. It then shows "province·city" as the residence text.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;

import java.util.Map;

class AddressCallback implements Transfer.Callback {
    final RegisteredNextActivity activity;

    AddressCallback(RegisteredNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(ItemList itemList) {
        if (itemList.getCount() == 0) {
            String province = (String) ((Map<?, ?>) itemList.getItems().get(0)).get("Province");
            String city = (String) ((Map<?, ?>) itemList.getItems().get(0)).get("City");
            activity.addressCode = activity.localDb.findIdByNameAndType(city, 0);
            activity.residence = new StringBuilder(String.valueOf(province)).append("·").append(city).toString();
            activity.locationText.setText(activity.residence);
        }
    }
}
