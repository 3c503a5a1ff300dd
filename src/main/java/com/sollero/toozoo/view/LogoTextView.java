package com.sollero.toozoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;

/**
 * A compound view made of an icon and a label, inflated from logotextview.
 */
public class LogoTextView extends LinearLayout{
    private TextView labelText;
    private ImageView logoImage;
    Context context;
    LayoutInflater inflater;
	/**
	 * The attribute-set constructor inflates the children, the context-only one delegates to it, and both setters rely on the views
	 * it looks up.
	 */
	public LogoTextView(Context context) {
		this(context, null);
		
	}
	
	public LogoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// The layout is attached directly to this LinearLayout, so the child ids are found on this
		// view.
		inflater.inflate(R.layout.logotextview, this);
		logoImage = (ImageView)findViewById(R.id.imageView1);
		labelText = (TextView)findViewById(R.id.textView1);
	}
	
	public void setLogoResource(int resourceId) {
		logoImage.setImageResource(resourceId);
	}
	
	public void setLabelText(String text) {
		labelText.setText(text);
	}
}
