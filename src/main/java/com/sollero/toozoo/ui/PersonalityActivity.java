/*
 * Lets the user choose up to three personality tags, either from a grid of nine tags drawn from a
 * fixed pool of forty or by typing one in a dialog, and shows the chosen tags in three text views
 * that remove a tag when tapped. The chosen list comes from the intent extra "perlist" and is
 * changed in place by grid taps, tag-view taps and dialog messages, each followed by refreshTags
 * to redraw the views. The adapter reads the first nine entries of the tags array directly, so
 * every shuffle must be followed by notifyDataSetChanged for the grid to show it.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.NameInputDialog;

import java.util.ArrayList;
import java.util.Random;

public class PersonalityActivity extends AnalyticsActivity implements
		android.os.Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {

	GridView gridView;
	ArrayList selectedTags;
	TextView tagView1;
	TextView tagView2;
	TextView tagView3;
	RelativeLayout diyTagLayout;
	TextView promptView;
	TextView changeBatchView;

	PersonalityAdapter adapter;

	/**
	 * Pool of forty tags; only indexes 0 to 8 appear in the grid, and shuffleTags reorders this
	 * array in place, so grid positions always mean the current order.
	 */
	String[] tags = { "文艺", "女神", "男神", "屌丝", "逗逼", "吃货", "靠谱", "正太", "萝莉",
			"猫系", "狗系", "萌萌哒", "女汉子", "小清新", "自拍控", "Duang", "拖延症", "宅宅宅",
			"强迫症", "马甲线", "颜值爆表", "外貌协会", "长发及腰", "体重三位数", "安静的美男子", "一块腹肌",
			"孤独患者", "毒舌星人", "月光族", "霸道总裁", "纯情小绵羊", "软妹", "不约不约", "狂拽酷炫屌炸天",
			"技术宅", "话唠", "缺爱", "高冷", "笑点很奇怪", "小胖" };
	Random random = new Random();

	Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personality);

		((ImageView) findViewById(R.id.back))
				.setOnClickListener(new PersonalityConfirmClickListener(this));

		// The caller's list from the intent is used and changed directly rather than copied into a
		// new list here.
		selectedTags = getIntent().getStringArrayListExtra("perlist");

		tagView1 = (TextView) findViewById(R.id.pers1);
		tagView2 = (TextView) findViewById(R.id.pers2);
		tagView3 = (TextView) findViewById(R.id.pers3);
		diyTagLayout = (RelativeLayout) findViewById(R.id.diy_pers);
		promptView = (TextView) findViewById(R.id.prompt);

		AppUtils.highlightTextRange(this, promptView, 2, 3);

		gridView = (GridView) findViewById(R.id.gridView2);

		changeBatchView = (TextView) findViewById(R.id.changebatch);

		// generate random tags;
		shuffleTags();

		adapter = new PersonalityAdapter(this);

		gridView.setAdapter(adapter);

		// set listeners;

		tagView1.setOnClickListener(this);
		tagView2.setOnClickListener(this);
		tagView3.setOnClickListener(this);
		diyTagLayout.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		changeBatchView.setOnClickListener(this);

		refreshTags();

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The position indexes tags directly, which holds because the adapter's nine cells show
		// tags[0..8]; nothing here rejects a tag already in the list.
		if (selectedTags.size() < 3) {
			selectedTags.add(tags[position]);
			refreshTags();
		} else {
			ViewUtils.showToast("最多只能添加3个性标签");
		}

	}

	@Override
	public void onClick(View v) {

		NameInputDialog dialog;

		switch (v.getId()) {

		case R.id.pers1:

			// Removing a slot shifts later tags left before the redraw, e.g. [A, B, C] minus slot
			// 0 becomes [B, C], so the first view shows B, the second C and the third is hidden.
			selectedTags.remove(0);
			refreshTags();
			break;

		case R.id.pers2:

			selectedTags.remove(1);
			refreshTags();
			break;

		case R.id.pers3:

			selectedTags.remove(2);
			refreshTags();
			break;

		case R.id.diy_pers:

			// create a new input dialog
			dialog = new NameInputDialog(PersonalityActivity.this, handler, "",
					8);

			// The dialog is given this activity's handler, and handleMessage below is where
			// message 351 becomes a new tag.
			dialog.setTitle("自定义个性标签");
			dialog.setTitleColor(R.color.gray);
			dialog.setTip("个性彰显，唯我独尊");
			dialog.show();

			break;
		case R.id.changebatch:
			// The swap changes which tags sit at 0 to 8, and the grid only rebinds its cells after
			// the notify.
			shuffleTags();
			adapter.notifyDataSetChanged();
			break;

		default:

			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {

		// tag text entered in the custom tag dialog
		case 351:

			// Same three-tag cap as grid taps; obj is cast to String, so the message must carry
			// the entered text.
			if (selectedTags.size() < 3) {
				selectedTags.add((String) (msg.obj));
				refreshTags();
			} else {
				ViewUtils.showToast("最多只能添加3个个性标签");
			}

			break;

		}

		// Every message, including unknown ones, is reported as handled.
		return true;
	}

	/**
	 * randomly exchange tags.
	 */
	public void shuffleTags() {

		int dest;
		String temp;

		// Each of the first nine slots swaps with a random index from 0 to 39, e.g. i = 0 drawing
		// 25 moves the tag at 25 into the first cell and the old first tag to 25; a draw below 9
		// or equal to i can leave a tag in the grid.
		for (int i = 0; i < 9; i++) {
			dest = random.nextInt(40);

			temp = tags[i];
			tags[i] = tags[dest];
			tags[dest] = temp;
		}

	}

	/**
	 * Shows one view per chosen tag in list order and hides the rest; a size above three matches
	 * no case and leaves the views as they were, though the add paths above stop at three.
	 */
	public void refreshTags() {
		switch (selectedTags.size()) {

		case 0:
			tagView1.setVisibility(View.GONE);
			tagView2.setVisibility(View.GONE);
			tagView3.setVisibility(View.GONE);

			break;

		case 1:
			tagView1.setVisibility(View.VISIBLE);
			tagView2.setVisibility(View.GONE);
			tagView3.setVisibility(View.GONE);

			tagView1.setText((String) selectedTags.get(0));
			tagView1.setOnClickListener(this);

			break;

		case 2:
			tagView1.setVisibility(View.VISIBLE);
			tagView2.setVisibility(View.VISIBLE);
			tagView3.setVisibility(View.GONE);

			tagView1.setText((String) selectedTags.get(0));
			tagView2.setText((String) selectedTags.get(1));

			tagView1.setOnClickListener(this);
			tagView2.setOnClickListener(this);

			break;

		case 3:
			tagView1.setVisibility(View.VISIBLE);
			tagView2.setVisibility(View.VISIBLE);
			tagView3.setVisibility(View.VISIBLE);

			tagView1.setText((String) selectedTags.get(0));
			tagView2.setText((String) selectedTags.get(1));
			tagView3.setText((String) selectedTags.get(2));

			tagView1.setOnClickListener(this);
			tagView2.setOnClickListener(this);
			tagView3.setOnClickListener(this);

			break;
		}

	}

	/**
	 * Always nine cells, each bound to the live tags array so shuffles appear after a notify.
	 */
	class PersonalityAdapter extends BaseAdapter {

		Context context;

		public PersonalityAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return 9;
		}

		@Override
		public Object getItem(int position) {
			return tags[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// Cells are inflated once and their child views cached in a ViewHolder tag, so
			// recycled cells skip the lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.personalityitem,
						null);

				viewHolder = new ViewHolder();

				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.personality);
				viewHolder.selectedIcon = (ImageView) convertView
						.findViewById(R.id.seleted);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Text is read at bind time, so a recycled cell picks up the tag now at its position.
			String tagText = tags[position];

			viewHolder.textView.setText(tagText);

			return convertView;
		}

	}

	static class ViewHolder {

		ImageView selectedIcon;
		TextView textView;

	}

}
