/*
 * Gives a list one VoteGuessItemLayout row per voice. Each row receives the whole parallel lists,
 * its position, listType and this adapter, and binds its own content. setCaption stores a caption
 * that each row receives on its next bind, then refreshes the list so visible rows pick it up.
 */
package com.sollero.toozoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.view.VoteGuessItemLayout;

import java.util.ArrayList;

/**
 * Vote or guess voices: parallel lists of ClientProtos.VoiceInfo, Integer tag bits and
 * ClientProtos.UserSimple. listType "Vote" shows votes, anything else guesses. Each row is a
 * VoteGuessItemLayout, which binds and handles its own clicks.
 */
public class VoteGuessAdapter extends BaseAdapter {

	private Context context;
	private ArrayList voices;
	private ArrayList users;
	private ArrayList tags;
	private String listType;
	private ClientProtos.Caption caption;

	/**
	 * The parameter order is voices, tags, users, which differs from the field order, so callers
	 * must pass tags before users.
	 */
	public VoteGuessAdapter(Context context, ArrayList voices, ArrayList tags, ArrayList users, String listType) {
		this.context = context;
		this.voices = voices;
		this.users = users;
		this.tags = tags;
		this.listType = listType;
	}

	public void setCaption(ClientProtos.Caption caption) {
		this.caption = caption;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return voices == null ? 0 : voices.size();
	}

	@Override
	public Object getItem(int position) {
		return voices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteGuessItemLayout item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.voteguessdetail, parent, false);
			item = (VoteGuessItemLayout) convertView.findViewById(R.id.header);
			item.initViews();
			convertView.setTag(item);
		} else {
			item = (VoteGuessItemLayout) convertView.getTag();
		}
		// This cast requires the adapter to be built with an Activity as its context; any other
		// Context throws ClassCastException here.
		item.setData((Activity) context, voices, this, users, tags, position, listType);
		item.setCaption(caption);
		return convertView;
	}
}
