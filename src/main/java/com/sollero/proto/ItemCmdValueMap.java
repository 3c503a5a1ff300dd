/*
 * Turns a protobuf enum number into its AppItem.ItemCmd constant through ItemCmd.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ItemCmdValueMap implements Internal.EnumLiteMap {

	@Override
	public AppItem.ItemCmd findValueByNumber(int number) {
		return AppItem.ItemCmd.valueOf(number);
	}
	
}
