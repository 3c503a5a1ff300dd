/*
 * Resolves a protobuf wire number to its Caption.Channel constant through Channel.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$Caption$Channel$1 implements Internal.EnumLiteMap {

	public ClientProtos.Caption.Channel findValueByNumber(final int n) {
		return ClientProtos.Caption.Channel.valueOf(n);
	}
}
