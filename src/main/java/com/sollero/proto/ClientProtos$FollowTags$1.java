/*
 * Resolves a protobuf wire number to its FollowTags constant through FollowTags.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$FollowTags$1 implements Internal.EnumLiteMap {

	public ClientProtos.FollowTags findValueByNumber(final int n) {
		return ClientProtos.FollowTags.valueOf(n);
	}
}
