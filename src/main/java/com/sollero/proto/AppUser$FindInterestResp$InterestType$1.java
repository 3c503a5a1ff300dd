/*
 * Maps a wire number to its FindInterestResp.InterestType constant by passing it to
 * InterestType.valueOf(int), as protobuf's enum lookup needs.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class AppUser$FindInterestResp$InterestType$1 implements Internal.EnumLiteMap<AppUser.FindInterestResp.InterestType> {
	AppUser$FindInterestResp$InterestType$1() {}
	
	@Override
	public AppUser.FindInterestResp.InterestType findValueByNumber(int paramInt) {
		return AppUser.FindInterestResp.InterestType.valueOf(paramInt);
	}
}
