package com.sollero.toozoo.adapter;

import android.content.Context;

import com.sollero.proto.ClientProtos;

import java.util.ArrayList;

/**
 * Voices of one entry: parallel lists of ClientProtos.VoiceInfo, ClientProtos.UserSimple and
 * Integer tag bits, shown as CaptionAdapter's Lexicon list with the entry name on each row.
 */
public class VoiceListAdapter extends CaptionAdapter {

	public VoiceListAdapter(Context context, ArrayList voices, ArrayList users, ArrayList tags) {
		super(context, voices, users, tags, "Lexicon");
	}

	public void setEntry(ClientProtos.EntryInfo entry) {
		setSelectedName(entry.getName());
	}
}
