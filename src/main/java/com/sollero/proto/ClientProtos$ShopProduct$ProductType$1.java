/*
 * Resolves a protobuf wire number to its ShopProduct.ProductType constant by delegating to
 * ProductType.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$ShopProduct$ProductType$1 implements Internal.EnumLiteMap {

	public ClientProtos.ShopProduct.ProductType findValueByNumber(final int n) {
		return ClientProtos.ShopProduct.ProductType.valueOf(n);
	}
}
