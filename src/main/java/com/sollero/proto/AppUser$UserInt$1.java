/*
 * Maps a wire number to its UserInt constant by passing it to UserInt.valueOf(int).
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class AppUser$UserInt$1 implements Internal.EnumLiteMap<AppUser.UserInt> {
	AppUser$UserInt$1() {}
	
	@Override
	public AppUser.UserInt findValueByNumber(int paramInt) {
		return AppUser.UserInt.valueOf(paramInt);
	}
}
