/*
 * Turns a protobuf enum number into its AppMenu.MenuCmd constant through MenuCmd.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class MenuCmdValueMap implements Internal.EnumLiteMap {

	@Override
	public AppMenu.MenuCmd findValueByNumber(int number) {
		return AppMenu.MenuCmd.valueOf(number);
	}

}
