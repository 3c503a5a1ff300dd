/*
 * Maps a wire number to its UserCmd constant by passing it to UserCmd.valueOf(int).
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class AppUser$UserCmd$1 implements Internal.EnumLiteMap<AppUser.UserCmd> {
	AppUser$UserCmd$1() {}
	
	@Override
	public AppUser.UserCmd findValueByNumber(int paramInt) {
		return AppUser.UserCmd.valueOf(paramInt);
	}
}
