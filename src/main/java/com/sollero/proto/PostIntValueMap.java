/*
 * Turns a protobuf enum number into its AppPost.PostInt constant through PostInt.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class PostIntValueMap implements Internal.EnumLiteMap {

	@Override
	public AppPost.PostInt findValueByNumber(int number) {
		return AppPost.PostInt.valueOf(number);
	}
}
