/*
 * Turns a protobuf enum number into its AppMenu.PrevType constant through PrevType.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class PrevTypeValueMap implements Internal.EnumLiteMap {

	@Override
	public AppMenu.PrevType findValueByNumber(int number) {
		return AppMenu.PrevType.valueOf(number);
	}
}
