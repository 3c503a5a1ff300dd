/*
 * Receives the location result that CityDialog asked for. When the result's count is zero, it
 * copies Province and City from the first item into the dialog and shows the two joined in the
 * dialog's label.
 */
package com.sollero.toozoo.view;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;

import java.util.Map;

class LocationCallback implements Transfer.Callback {
	final CityDialog cityDialog;
	LocationCallback(CityDialog cityDialog){
		this.cityDialog=cityDialog;
	}
	@Override
	public void onComplete(ItemList result) {
		if(result.getCount()==0){
			Map<String,String> element=(Map<String,String>)result.getItems().get(0);
			cityDialog.province=element.get("Province");
			cityDialog.city=element.get("City");
			cityDialog.positionText.setText(cityDialog.province+cityDialog.city);
		}
		
	}
}
