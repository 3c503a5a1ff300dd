/*
 * Turns a protobuf enum number into its AppPost.PostCmd constant through PostCmd.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class PostCmdValueMap implements Internal.EnumLiteMap {

	@Override
	public AppPost.PostCmd findValueByNumber(int number) {
		return AppPost.PostCmd.valueOf(number);
	}
}
