/*
 * Turns a protobuf enum number into its AppPost.PostType constant through PostType.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class PostTypeValueMap implements Internal.EnumLiteMap {

	@Override
	public AppPost.PostType findValueByNumber(int number) {
		return AppPost.PostType.valueOf(number);
	}
	
}
