/*
 * Resolves a protobuf wire number to its GetCaptionListReq.ListTypes constant by delegating to
 * ListTypes.valueOf for lookup.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$GetCaptionListReq$ListTypes$1 implements Internal.EnumLiteMap {

	public ClientProtos.GetCaptionListReq.ListTypes findValueByNumber(
			final int n) {
		return ClientProtos.GetCaptionListReq.ListTypes.valueOf(n);
	}
}
