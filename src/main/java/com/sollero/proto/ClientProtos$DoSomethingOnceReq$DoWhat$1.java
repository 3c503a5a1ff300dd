/*
 * Resolves a protobuf wire number to its DoSomethingOnceReq.DoWhat constant by delegating to
 * DoWhat.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$DoSomethingOnceReq$DoWhat$1 implements Internal.EnumLiteMap {

	public ClientProtos.DoSomethingOnceReq.DoWhat findValueByNumber(final int n) {
		return ClientProtos.DoSomethingOnceReq.DoWhat.valueOf(n);
	}
}
