/*
 * Resolves a protobuf wire number to its GetAttentionListReq.UserType constant by delegating to
 * UserType.valueOf for lookup.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$GetAttentionListReq$UserType$1 implements Internal.EnumLiteMap {

	public ClientProtos.GetAttentionListReq.UserType findValueByNumber(
			final int n) {
		return ClientProtos.GetAttentionListReq.UserType.valueOf(n);
	}
}
