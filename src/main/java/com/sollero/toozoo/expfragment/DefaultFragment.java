package com.sollero.toozoo.expfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.TrackedFragment;
import com.sollero.toozoo.util.ViewUtils;

/**
 * Face picker with three grid pages and one indicator dot per page. A chosen face is typed into
 * the input field passed in through setInputField.
 */
public class DefaultFragment extends TrackedFragment {
	ViewPager pager;
	EditText inputField;
    TextView[] pointViews = new TextView[3];
    int[] pointIds = {R.id.point1,R.id.point2,R.id.point3};
    int currentPoint = 0;
    
    /**
     * Must be called before any grid item is clicked, because the click listener and backspace
     * both read this field.
     */
    public void setInputField(EditText input){
    	inputField = input;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.defexp,null);
        for(int i=0; i<pointViews.length; i++){
        	pointViews[i] = (TextView) view.findViewById(pointIds[i]);
        }
        pager = (ViewPager)view.findViewById(R.id.child_vPager);
        // The adapter's page count (3) has to equal pointViews.length, or highlightPoint indexes
        // past the dots.
        // Own pager id: stands in for the child fragment manager r7 lacks (page tags, container)
        pager.setId(View.generateViewId());
        // Set once the host's pending transactions have run: this fragment may be a page of the
        // host's own pager, and the two pagers share one fragment manager.
        pager.post(new Runnable() {
            public void run() {
                pager.setAdapter(new DefaultPagerAdapter(DefaultFragment.this, getFragmentManager()));
            }
        });
        pager.setOnPageChangeListener(new DefaultPageChangeListener(this));
        return view;
    }
    
    /**
     * The equal case is skipped because the same dot would otherwise be lit and then grayed again.
     */
    void highlightPoint(int point){
    	if(currentPoint != point ){
			pointViews[point].setBackgroundResource(R.drawable.pointlaunchguide);
			pointViews[currentPoint].setBackgroundResource(R.drawable.pointlaunchguidegray);
		}
		currentPoint = point;
    }
    
    class DefaultGridFragment extends Fragment{
 		// enclosing fragment, reached by the grid's adapter and click listener
 		final DefaultFragment owner = DefaultFragment.this;
 		private GridView gridView;
 		@Override
 		public View onCreateView(LayoutInflater inflater, ViewGroup container,
 				Bundle savedInstanceState) {
 			View view = inflater.inflate(R.layout.defgridview, null);
 			Bundle args = getArguments();
 			// This is -1 when the "index" argument is missing.
 			final int page = args.getInt("index", -1);
 			gridView = (GridView) view.findViewById(R.id.gridView1);
 			gridView.setAdapter(new DefaultGridAdapter(DefaultGridFragment.this, page));
 			gridView.setOnItemClickListener( new DefaultItemClickListener(DefaultGridFragment.this, page));
 			return view;
		}
    	/**
    	 * Removes either one character or a whole six-character face code before the cursor, then
    	 * moves the cursor to the end. Nothing happens when the cursor is at 0.
    	 */
    	final void backspace(){
    		int selectionStart = inputField.getSelectionStart();
    	    if (selectionStart > 0) {
    	    	String body = inputField.getText().toString();
    	        if (!TextUtils.isEmpty(body)) {
    	        	// a face code "/aNNN " right before the cursor is removed as a whole
    	        	if( selectionStart >= 6 && body.substring(selectionStart - 6, selectionStart).matches("/a\\d{3} ")){
    	        		ViewUtils.setRichTextXLarge(inputField, 4, inputField.getEditableText().delete(selectionStart - 6, selectionStart).toString());
    	        	}else{
    	        		ViewUtils.setRichTextXLarge(inputField, 4, inputField.getEditableText().delete(selectionStart - 1, selectionStart).toString());
    	        	}
    	        	inputField.setSelection(inputField.length());
    	        }
    	    }
    	}
 	}
}
