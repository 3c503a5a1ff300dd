/*
 * Turns a protobuf enum number into its AppPost.PostTag constant through PostTag.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class PostTagValueMap implements Internal.EnumLiteMap {

	@Override
	public AppPost.PostTag findValueByNumber(int number) {
		return AppPost.PostTag.valueOf(number);
	}
	
}
