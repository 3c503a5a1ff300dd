/*
 * Resolves a protobuf wire number to its MsgType constant through MsgType.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$MsgType$1 implements Internal.EnumLiteMap {

	public ClientProtos.MsgType findValueByNumber(final int n) {
		return ClientProtos.MsgType.valueOf(n);
	}
}
