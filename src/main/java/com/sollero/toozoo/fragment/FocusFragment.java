/*
 * Shows two caption lists behind two tabs, with tabType 0 for focus and 1 for created, in one
 * XListView with one adapter. Switching tabs clears the shared focusCaptions and users lists and
 * refills them from that tab's DataCache lists. If that cache list is null, it asks the server
 * with list type 4 or 2. A half-screen-wide indicator slides under the chosen tab. Load-more is
 * enabled only once a full page of 10 rows is present. onStart repeats the refill for the current
 * tab and shows or hides the empty view.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.data.DataCache;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.ui.ImageTextActivity;
import com.sollero.toozoo.ui.VoteGuessActivity;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;

public class FocusFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.OnLoadListener {
	Dialog loadingDialog;
	XListView listView;
	CaptionAdapter captionAdapter;
	RelativeLayout emptyView;
	/**
	 * The tab the indicator and text colours show now; tabType is the tab whose data is loaded,
	 * and selectTab brings the two back in step.
	 */
	private int currentTab;
	int tabType;// 0 focus 1 create
	private ImageView tabIndicator;
	/**
	 * Half the screen width, used both as the indicator's width and as the step of its slide.
	 */
	private int tabWidth;

	int offset = 0;
	private TextView tabViews[] = new TextView[2];
	private int tabIds[] = new int[] { R.id.iFocus, R.id.iCreate };
	/**
	 * Shared by both tabs and kept parallel, so users.get(i) belongs to focusCaptions.get(i).
	 */
	ArrayList focusCaptions = new ArrayList();
	ArrayList users = new ArrayList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.focus, null);
		initViews(layout);
		initAdapter();
		return layout;
	}

	private void initAdapter() {
		// Bound to focusCaptions itself, so clearing and refilling that list plus
		// notifyDataSetChanged updates the view.
		captionAdapter = new CaptionAdapter(getActivity(), focusCaptions, 102);
		listView.setAdapter(captionAdapter);
	}

	private void initViews(View layout) {
		int tabLength = tabIds.length;
		for (int i = 0; i < tabLength; i++) {
			tabViews[i] = (TextView) layout.findViewById(tabIds[i]);
			tabViews[i].setOnClickListener(this);
		}

		emptyView = (RelativeLayout) layout.findViewById(R.id.pmorpt);
		tabIndicator = (ImageView) layout.findViewById(R.id.line);

		DisplayMetrics metrics = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		tabWidth = metrics.widthPixels / 2;

		RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tabIndicator
				.getLayoutParams();

		tabParams.width = tabWidth;
		tabIndicator.setLayoutParams(tabParams);

		listView = (XListView) layout.findViewById(R.id.listView);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		listView.setLoadMoreEnabled(false);
	}

	/**
	 * Reloads the current tab from the cache, or starts a first-page request when that tab's cache
	 * list is null.
	 */
	private void refreshList() {
		DataCache dataCache = DataCache.getInstance();
		if (tabType == 0) {
			if (dataCache.focusCaptions != null) {
				focusCaptions.clear();
				users.clear();

				// Set to one page size of 10 rather than the cached count.
				offset = 10;

				focusCaptions.addAll(dataCache.focusCaptions);
				users.addAll(dataCache.focusUsers);
			} else {
				requestCaptions(1, 4);
			}
		} else {
			if (dataCache.createdCaptions != null) {
				focusCaptions.clear();
				users.clear();
				offset = 10;
				focusCaptions.addAll(dataCache.createdCaptions);
				users.addAll(dataCache.createdUsers);
			} else {
				requestCaptions(1, 2);
			}
		}
		// Fewer than 10 rows means the last page is already here, so load-more is turned off.
		if (focusCaptions.size() >= 10) {
			listView.setLoadMoreEnabled(true);
		} else {
			listView.setLoadMoreEnabled(false);
		}
		captionAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshList();
		// The check uses the list as it is right after refreshList, so it reflects cached data.
		if (focusCaptions.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		DataCache dataCache = DataCache.getInstance();
		switch (v.getId()) {
		case R.id.iFocus:
			if (tabType == 0) {
				return;
			} else {
				// The lists are cleared and the adapter notified before the refill, so the other
				// tab's rows don't stay on screen while a request is pending.
				focusCaptions.clear();
				users.clear();
				captionAdapter.notifyDataSetChanged();
				tabType = 0;
				if (dataCache.focusCaptions != null) {
					focusCaptions.addAll(dataCache.focusCaptions);
					users.addAll(dataCache.focusUsers);
					// Unlike refreshList, offset here follows the real cached count, so 7 cached
					// rows make the next page start at 7.
					offset = focusCaptions.size();
					captionAdapter.notifyDataSetChanged();
					if (dataCache.focusCaptions.size() > 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					requestCaptions(1, 4);
				}
				if (focusCaptions.size() >= 10) {
					listView.setLoadMoreEnabled(true);
				} else {
					listView.setLoadMoreEnabled(false);
				}
			}
			break;
		case R.id.iCreate:
			// Clicking the tab already shown returns at once, skipping the reload and the
			// indicator animation.
			if (tabType == 1) {
				return;
			} else {
				tabType = 1;
				focusCaptions.clear();
				users.clear();
				captionAdapter.notifyDataSetChanged();
				if (dataCache.createdCaptions != null) {
					focusCaptions.addAll(dataCache.createdCaptions);
					users.addAll(dataCache.createdUsers);
					offset = focusCaptions.size();
					captionAdapter.notifyDataSetChanged();
					if (dataCache.createdCaptions.size() > 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					requestCaptions(1, 2);
				}
				if (focusCaptions.size() >= 10) {
					listView.setLoadMoreEnabled(true);
				} else {
					listView.setLoadMoreEnabled(false);
				}
			}
			break;

		default:
			break;
		}
		// Runs after either switch branch to move the indicator to the tab whose data is now
		// loaded.
		selectTab(tabType);

	}

	private void selectTab(int target) {
		if (currentTab != target) {
			tabViews[target].setTextColor(getActivity().getResources().getColor(
					R.color.text_new_bule));
			tabViews[currentTab].setTextColor(getActivity().getResources().getColor(
					R.color.text_little_shallow));
		}
		// Slides from the old tab's x to the new one's; with a 1080-pixel screen, tabWidth is 540
		// and going from tab 0 to tab 1 moves the indicator from 0 to 540.
		TranslateAnimation animation = new TranslateAnimation(currentTab
				* tabWidth, target * tabWidth, 0, 0);
		animation.setDuration(300);
		// Keeps the indicator at the end position after the animation, since the animation alone
		// does not move the view.
		animation.setFillAfter(true);
		tabIndicator.startAnimation(animation);
		currentTab = target;
	}

	// loadType 1 reloads from the start, 2 loads the next page
	private void requestCaptions(int loadType, int listType) {
		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		ClientProtos.GetCaptionListReq.Builder builder = ClientProtos.GetCaptionListReq
				.newBuilder();
		// A reload always starts from row 0, while a next-page request sends the current offset.
		if (loadType == 1) {
			offset = 0;
		}
		builder.setOffset(offset);
		// Page size of 10, the same threshold used to enable load-more.
		int rowCnt = 10;
		builder.setRowCnt(rowCnt);
		// 4 for focus, 2 for create
		builder.setListType(listType);
		ClientProtos.Proto_t.Builder protoBuilder = ClientProtos.Proto_t.newBuilder();
		protoBuilder
				.setCmd(1049);
		protoBuilder.setMsg(builder.build().toByteString());
		// Uses command 1049, as the channel list does; FocusCaptionCallback gets loadType.
		RequestSender.send(new ProtoRequest(protoBuilder.build(),
				new FocusCaptionCallback(this, loadType)));
	}

	@Override
	public void onRefresh() {
		// Focus maps to list type 4 and created to list type 2; onLoadMore uses the same mapping
		// with loadType 2.
		switch (tabType) {
		case 0:
			requestCaptions(1, 4);
			break;
		case 1:
			requestCaptions(1, 2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		switch (tabType) {
		case 0:
			requestCaptions(2, 4);
			break;
		case 1:
			requestCaptions(2, 2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ClientProtos.Caption caption = (ClientProtos.Caption) parent
				.getItemAtPosition(position);
		System.out.println("" + caption);
		if (caption != null) {
			Intent intent = new Intent();
			switch (caption.getType()) {
			case 0:
			case 1:
				intent.setClass(getActivity(), ImageTextActivity.class);
				break;
			case 2:
			case 3:
				intent.setClass(getActivity(), VoteGuessActivity.class);
				break;
			default:
				break;
			}
			// On the focus tab each row's user comes from the parallel users list, shifted by one
			// list header. On the created tab every row uses the user held by UserData.
			if (tabType == 0) {
				intent.putExtra("User", (Serializable) users.get(position - 1));
			} else {
				intent.putExtra("User", UserData.getInstance().getUser());
			}
			// The same shift applies here, so list position 1 is sent as index 0.
			intent.putExtra("position", position - 1);
			intent.putExtra("Chanel", caption);
			startActivity(intent);
		}
	}
}
