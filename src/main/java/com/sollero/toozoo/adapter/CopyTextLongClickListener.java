/*
 * On a long press, copies the row's primary text, trimmed, to the clipboard and shows a short
 * centred toast confirming the copy.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class CopyTextLongClickListener implements View.OnLongClickListener {
	
	final ChatAdapter adapter;
	private final ChatAdapter.ViewHolder holder;
	
	CopyTextLongClickListener(final ChatAdapter adapter, final ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onLongClick(View v) {
		// Uses the older android.text.ClipboardManager, hence the deprecation suppression.
		ClipboardManager cm = (ClipboardManager) this.adapter.activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(this.holder.primaryText.getText().toString().trim());
		Toast mtoast = Toast.makeText(this.adapter.context, "已复制", Toast.LENGTH_SHORT);
		mtoast.setGravity(Gravity.CENTER, 0, 0);
		mtoast.show();
		// Returning true consumes the long press, so no click is delivered for it.
		return true;
	}
}
