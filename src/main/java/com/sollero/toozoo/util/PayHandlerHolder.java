package com.sollero.toozoo.util;

import android.os.Handler;

/**
 * A pay request that carries the Handler to be told of the pay result (WXPayEntryActivity).
 */
public class PayHandlerHolder extends com.e.a.b.c.a_2 {
	public Handler handler;
}
