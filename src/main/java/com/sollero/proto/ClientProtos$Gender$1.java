/*
 * Resolves a protobuf wire number to its Gender constant through Gender.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$Gender$1 implements Internal.EnumLiteMap {

	public ClientProtos.Gender findValueByNumber(final int n) {
		return ClientProtos.Gender.valueOf(n);
	}
}
