/*
 * Resolves a protobuf wire number to its LoginReq.LoginType constant through LoginType.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$LoginReq$LoginType$1 implements Internal.EnumLiteMap {

	public ClientProtos.LoginReq.LoginType findValueByNumber(final int n) {
		return ClientProtos.LoginReq.LoginType.valueOf(n);
	}
}
