/*
 * Shows a grid of photos taken from the fragment arguments, with an empty-state layout when the
 * list has no items. bindViews must run before initAdapter, because the adapter is built from the
 * list bindViews reads. Tapping a cell opens PhotoPreviewActivity with the whole list and the
 * tapped position.
 */
package com.sollero.toozoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.PhotoGridAdapter;
import com.sollero.toozoo.ui.PhotoPreviewActivity;

import java.util.ArrayList;

public class PictureFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private RelativeLayout emptyView;
    private ArrayList photos;
    private ClientProtos.UserSimple user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.picture, container, false);
        bindViews(view);
        initAdapter();
        return view;
    }

    private void initAdapter() {
        photoAdapter = new PhotoGridAdapter(getActivity(), photos);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);
    }

    private void bindViews(View v) {
        // The "photos" argument must be present: a missing key leaves the list null, and the
        // isEmpty check below would throw.
        photos = (ArrayList) getArguments().getSerializable("photos");
        user = (ClientProtos.UserSimple) getArguments().getSerializable("User");
        photoGrid = (GridView) v.findViewById(R.id.gridView);
        emptyView = (RelativeLayout) v.findViewById(R.id.pmorpt);

        // 设置空View
        if (photos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes photos directly, because the adapter was built from this same list.
        ClientProtos.Photo photo = (ClientProtos.Photo) photos.get(position);
        photo.getID();
        Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
        // Marks which screen opened the preview.
        intent.putExtra("tag", "PictureFragment");
        intent.putExtra("photos", photos);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
