/*
 * Maps a wire number to its UserSex constant through UserSex.valueOf(int).
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class AppUser$UserSex$1 implements Internal.EnumLiteMap<AppUser.UserSex> {
	@Override
	public AppUser.UserSex findValueByNumber(int value) {
		return AppUser.UserSex.valueOf(value);
	}
}
