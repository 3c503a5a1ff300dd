package com.sollero.toozoo.dialog;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment of a recharge order (command 10006): no payment service can be
 * reached here, so every order is answered as unpaid through the transfer's callback (count 1,
 * first item's "Message" says why). The order's Money, Subject and Description stay in the
 * transfer's params.
 */
public class AlipayOrder {

	private Transfer transfer;

	public AlipayOrder(Transfer transfer) {
		this.transfer = transfer;
	}

	public void startPay() {
		ItemList result = new ItemList();
		Map<String, String> item = new HashMap<String, String>();
		item.put("Message", "未完成支付");
		result.getItems().add(item);
		result.setCount(1);
		transfer.getCallback().onComplete(result);
	}
}
