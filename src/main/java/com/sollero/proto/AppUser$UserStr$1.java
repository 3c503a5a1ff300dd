/*
 * Maps a wire number to its UserStr constant through UserStr.valueOf(int).
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class AppUser$UserStr$1 implements Internal.EnumLiteMap<AppUser.UserStr> {
	@Override
	public AppUser.UserStr findValueByNumber(int value) {
		return AppUser.UserStr.valueOf(value);
	}
}
