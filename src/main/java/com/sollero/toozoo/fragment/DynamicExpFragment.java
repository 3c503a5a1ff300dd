/*
 * Fills a seven-column grid with one emoticon group, chosen by type, and writes emoticon codes
 * into an EditText. That EditText comes from setEditText, which must be called before any tap. A
 * tap inserts "/a" followed by the zero-padded number type*20+position+1, while the cell at
 * position 20 deletes backwards instead. The text is re-rendered through ViewUtils.setRichText,
 * and the cursor is placed after the change.
 */
package com.sollero.toozoo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.ExpressionGridAdapter;
import com.sollero.toozoo.util.ViewUtils;

public class DynamicExpFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	GridView gridView;
	int type = 0;
	EditText editText;

	/**
	 * type selects both the adapter's icons and the code offset: for type 1, position 3 gives
	 * 1*20+3+1 = 24, which is inserted as " /a024 ".
	 */
	public DynamicExpFragment(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exp, container, false);
		initViews(view);
		return view;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String start = editText.getText().toString();
		Log.e("start :" + editText.getSelectionStart(), "end :"
				+ editText.getSelectionEnd());
		
		if (type == 0) {
			// For type 0, the first nine cells append to the end of the text whatever the cursor
			// position, with two zeros of padding, so position 0 yields "/a001 ". The later cells
			// insert at the cursor with one zero, so position 9 yields " /a010 ".
			if (position < 9) {
				start += "/a00" + (type * 20 + position + 1) + " ";
				ViewUtils.setRichText(editText,4,start);
				editText.setSelection(start.length());
			} else if (position == 20) {
				deleteEmoticon();
			} else {
				String head = start.substring(0, editText.getSelectionStart());
				head += " " + "/a0" + (type * 20 + position + 1) + " ";
				String end = head;
				end += start.subSequence(editText.getSelectionStart(),
						start.length());
				ViewUtils.setRichText(editText,4,end);
				editText.setSelection(head.length());
			}
		} else if (type == 1) {
			if (position == 20) {
				deleteEmoticon();
			} else {
			String head = start.substring(0, editText.getSelectionStart());
			head += " " + "/a0" + (type * 20 + position + 1) + " ";
			String end = head;
			end += start.subSequence(editText.getSelectionStart(),
					start.length());
			ViewUtils.setRichText(editText,4,end);
			editText.setSelection(head.length());
			}
		} else {
			if (position == 20) {
				deleteEmoticon();
			} else if(2>=(position+1)){
				String head = start.substring(0, editText.getSelectionStart());
				head += " " + "/a0" + (type * 20 + position + 1) + " ";
				String end = head;
				end += start.subSequence(editText.getSelectionStart(),
						start.length());
				ViewUtils.setRichText(editText,4,end);
				editText.setSelection(head.length());
			}
		}
	}

	private void deleteEmoticon() {
		int location = editText.getSelectionStart();
		// At the start of the field there is nothing before the cursor to delete.
		if (location > 0) {
			String text = editText.getText().toString();
			if (TextUtils.isEmpty(text))
				return;

			// 光标前是表情代码时整体删除，否则删除一个字符
			if (location >= 6 && text.substring(location - 6, location).matches("/a\\d{3} ")) {
				ViewUtils.setRichText(editText,4,
						editText.getEditableText()
						.delete(location - 6, location).toString());
			} else {
				ViewUtils.setRichText(editText,4,editText.getEditableText()
						.delete(location - 1, location).toString());
			}
			// After a deletion the cursor moves to the end of the text, not to where the text was
			// removed.
			editText.setSelection(editText.length());
		}
	}

	private void initViews(View view) {
		gridView = (GridView) view.findViewById(R.id.gv);
		gridView.setAdapter(new ExpressionGridAdapter(getActivity(), type));
		gridView.setOnItemClickListener(this);
		// With seven columns, the delete cell at position 20 falls at the end of the third row.
		gridView.setNumColumns(7);
	}

}
