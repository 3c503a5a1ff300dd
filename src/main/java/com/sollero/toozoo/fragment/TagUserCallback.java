/*
 * Acts as two listeners. As the filter button's click listener it opens the choice dialog, and as
 * that dialog's item listener it applies the choice.
 */
package com.sollero.toozoo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 找老乡的性别筛选：选“男生 & 女生”、“男生”或“女生”，然后从头重新加载。
 */
class TagUserCallback implements View.OnClickListener, DialogInterface.OnClickListener {
	private static final String[] LABELS = { "男生 & 女生", "男生", "女生" };
	/** 与 LABELS 对应的性别条件，-1 为不限 */
	private static final int[] GENDERS = { -1, 1, 2 };

	final NewFindHomeTownFragment fragment;

	TagUserCallback(NewFindHomeTownFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(fragment.getActivity())
				.setItems(LABELS, this)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes LABELS and GENDERS alike. Example: which 2 sets gender 2, tab mode 2 and
		// the third label text.
		fragment.setGender(GENDERS[which]);
		fragment.setTabMode(which);
		fragment.tribalText.setText(LABELS[which]);
		dialog.dismiss();
		fragment.loadRegionList(1);
	}
}
