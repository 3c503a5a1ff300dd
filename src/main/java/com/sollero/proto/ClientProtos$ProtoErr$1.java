/*
 * Resolves a protobuf wire number to its ProtoErr constant through ProtoErr.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$ProtoErr$1 implements Internal.EnumLiteMap {

	public ClientProtos.ProtoErr findValueByNumber(final int n) {
		return ClientProtos.ProtoErr.valueOf(n);
	}
}
