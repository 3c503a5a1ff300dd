/*
 * Turns a tap on a default face cell into an edit of the owner's input field: most cells add a
 * face code, the last cell deletes, and the field is re-rendered with the cursor at the end.
 */
package com.sollero.toozoo.expfragment;

import android.view.View;
import android.widget.AdapterView;

import com.sollero.toozoo.util.ViewUtils;

class DefaultItemClickListener implements AdapterView.OnItemClickListener {
	final DefaultFragment.DefaultGridFragment gridFragment;
	private final int page;

	DefaultItemClickListener(DefaultFragment.DefaultGridFragment defaultGridFragment, int page) {
		gridFragment = defaultGridFragment;
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		String s1 = gridFragment.owner.inputField.getText().toString();
		if(page==0&&position<9){
			s1 += "/a00"+(page*20+position+1)+" ";
		}else{
			if(position==20){
				gridFragment.backspace();
			}else{
				// Other cells insert " /aNNN " at the cursor (page 1 position 4 inserts " /a025
				// "), while page 0 positions 0-8 are appended at the end with no leading space.
				s1 = s1.substring(0, gridFragment.owner.inputField.getSelectionStart())+" /a0"+(page*20+position+1)+" "+s1.subSequence(gridFragment.owner.inputField.getSelectionStart(),s1.length());
			}
		}
		// Backspace has already re-rendered the field, so that case skips this step.
		if(position!=20){
			ViewUtils.setRichTextXLarge(gridFragment.owner.inputField, 4, s1);
			gridFragment.owner.inputField.setSelection(s1.length());
		}
	}
	
}
