/*
 * Cancel listener for the loading dialog. Each constructor sets just one of the three owner
 * fields, and that owner receives every finish call.
 */
package com.sollero.toozoo.fragment;

import android.content.DialogInterface;

/**
 * 用户取消加载对话框：把所有等待中的加载（编号 0 到 3）都当作结束，停止列表的刷新状态，
 * 下一次加载会重新显示对话框。NewLexiconFragment、NewLexiconFragmentActivity、
 * NewLexiconFragmentType 共用。
 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
	private NewLexiconFragment lexiconFragment;
	private NewLexiconFragmentActivity activity;
	private NewLexiconFragmentType typeFragment;

	LoadingCancelListener(NewLexiconFragment fragment) {
		this.lexiconFragment = fragment;
	}

	LoadingCancelListener(NewLexiconFragmentActivity activity) {
		this.activity = activity;
	}

	LoadingCancelListener(NewLexiconFragmentType fragment) {
		this.typeFragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The owner checks sit inside the loop, so the same owner receives all four calls, whether
		// or not each load was pending.
		for (int id = 0; id <= 3; id++) {
			if (lexiconFragment != null) {
				lexiconFragment.finishLoad(id);
			} else if (activity != null) {
				activity.onLoadFinished(id);
			} else {
				// Reached only when the other two owners are null, which means the type-fragment
				// constructor was used.
				typeFragment.onLoadFinished(id);
			}
		}
	}
}
