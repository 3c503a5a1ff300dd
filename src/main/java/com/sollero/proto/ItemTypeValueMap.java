/*
 * Turns a protobuf enum number into its AppItem.ItemType constant through ItemType.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ItemTypeValueMap implements Internal.EnumLiteMap {

	@Override
	public AppItem.ItemType findValueByNumber(int number) {
		return AppItem.ItemType.valueOf(number);
	}
	
}
