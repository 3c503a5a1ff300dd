/*
 * Maps a wire number to its PutPrivateTagReq.Tag constant by passing it to Tag.valueOf(int) for
 * protobuf's enum lookup.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class AppUser$PutPrivateTagReq$Tag$1 implements Internal.EnumLiteMap<AppUser.PutPrivateTagReq.Tag> {
	AppUser$PutPrivateTagReq$Tag$1() {}
	
	@Override
	public AppUser.PutPrivateTagReq.Tag findValueByNumber(int paramInt) {
		return AppUser.PutPrivateTagReq.Tag.valueOf(paramInt);
	}
}
