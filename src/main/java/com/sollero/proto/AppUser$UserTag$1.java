/*
 * Maps a wire number to its UserTag constant through UserTag.valueOf(int).
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class AppUser$UserTag$1 implements Internal.EnumLiteMap<AppUser.UserTag> {

	@Override
	public AppUser.UserTag findValueByNumber(int value) {
		return AppUser.UserTag.valueOf(value);
	}
}
