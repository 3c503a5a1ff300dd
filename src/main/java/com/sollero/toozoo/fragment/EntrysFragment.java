/*
 * Inflates the static entrys layout and keeps its root in rootView; it sends no requests and sets
 * no listeners.
 */
package com.sollero.toozoo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollero.toozoo.R;

public class EntrysFragment extends BaseFragment
{
	View			rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.entrys, container, false);
		return rootView;
	}
}
