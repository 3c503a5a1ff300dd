/*
 * Turns a protobuf enum number into its AppMenu.MenuType constant through MenuType.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class MenuTypeValueMap implements Internal.EnumLiteMap {

	@Override
	public AppMenu.MenuType findValueByNumber(int number) {
		return AppMenu.MenuType.valueOf(number);
	}

}
