/*
 * Handles a click on a face in the grid. It takes the file name at that position, builds a token,
 * splices it into the comment text at the caret, re-renders the whole text as rich text and puts
 * the caret just after the token.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sollero.toozoo.util.ViewUtils;

/**
 * 点表情：在光标处插入表情标记（"/" 加表情文件名去掉扩展名，如 a001.png 插入 "/a001 "）。
 */
class FaceItemClickListener implements AdapterView.OnItemClickListener {
	final SendCommentActivity activity;

	FaceItemClickListener(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) parent.getItemAtPosition(position);
		int dot = name.lastIndexOf('.');
		// A name with no dot is used as it is; dot > 0 also keeps a name that begins with '.'
		// whole.
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		String text = activity.commentEdit.getText().toString();
		int cursor = activity.commentEdit.getSelectionStart();
		// getSelectionStart returns -1 when there is no selection, and the token then goes at the
		// end.
		if (cursor < 0) {
			cursor = text.length();
		}
		String face = "/" + name + " ";
		text = text.substring(0, cursor) + face + text.substring(cursor);
		ViewUtils.setRichTextXLarge(activity.commentEdit, 4, text);
		// Example: text "ab" with the caret at 1 and file a001.png gives "a/a001 b", and the caret
		// moves to 1 + 6 = 7, just before "b".
		activity.commentEdit.setSelection(cursor + face.length());
	}
}
