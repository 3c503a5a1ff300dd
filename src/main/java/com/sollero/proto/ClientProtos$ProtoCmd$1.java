/*
 * Resolves a protobuf wire number to its ProtoCmd constant through ProtoCmd.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$ProtoCmd$1 implements Internal.EnumLiteMap {

	public ClientProtos.ProtoCmd findValueByNumber(final int n) {
		return ClientProtos.ProtoCmd.valueOf(n);
	}
}
