/*
 * Shows a feed of channel captions in an XListView beneath a three-page image banner and a header
 * panel of shortcut buttons that starts hidden. onCreateView builds the banner as a list header,
 * pushes the panel out of sight and binds CaptionAdapter to the captions list. onStart then fills
 * captions and users from DataCache, or asks the server for the first page through
 * loadCaptionList. Pull-to-refresh and load-more both go through loadCaptionList, and
 * CaptionListCallback handles the reply. The banner's page state lives in bannerIndex,
 * currentPoint and pointTexts, and both the page listener and switchBannerPage change it.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.data.DataCache;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.ui.CaptionActivity;
import com.sollero.toozoo.ui.ImageTextActivity;
import com.sollero.toozoo.ui.SearchCaptionActivity;
import com.sollero.toozoo.ui.VoteGuessActivity;
import com.sollero.toozoo.util.PanelAnimator;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.ChildViewPager;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.OnLoadListener {
	Dialog loadingDialog;
	LinearLayout headerLayout;
	RelativeLayout footerLayout;
	int headerHeight;
	private static final int FOOTER_COLLAPSE = 1;
	private static final int FOOTER_EXPAND = 2;
	/**
	 * Tracks whether the header panel is shown, so each footer click toggles between expand and
	 * collapse.
	 */
	private int footerState = FOOTER_COLLAPSE;
	XListView listView;
	CaptionAdapter captionAdapter;
	List activities;
	/**
	 * Start index sent with the next page request; a reload resets it to 0 and a cache load sets
	 * it to the cache size.
	 */
	int offset = 0;
	/**
	 * captions and users are parallel lists, and onItemClick picks the user for a row by that
	 * row's index.
	 */
	ArrayList captions = new ArrayList();;
	List users = new ArrayList();
	private ImageView[] pointViews = null;
	ChildViewPager bannerPager;
	private View bannerView;
	/**
	 * Index of the highlighted banner dot, starting at 0 to match the first page.
	 */
	private int currentPoint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.channel, null);

		Bundle bundle = getArguments();
		// getArguments returns null when no bundle was set, so the fragment must be created with
		// arguments or this line fails.
		activities = (List) bundle.getSerializable("Activities");

		headerLayout = (LinearLayout) layout.findViewById(R.id.header);
		footerLayout = (RelativeLayout) layout.findViewById(R.id.footer);
		listView = (XListView) layout.findViewById(R.id.listView);
		// Load-more starts off; this class never turns it back on.
		listView.setLoadMoreEnabled(false);
		LinearLayout hideLayout = (LinearLayout) layout.findViewById(R.id.hide);

		bannerView = inflater.inflate(R.layout.pager, null);
		listView.addHeaderView(bannerView);
		// The dot views must be found before initBanner, because updatePoint uses pointTexts when
		// a page is selected.
		for (int i = 0; i < pointIds.length; i++) {
			pointTexts[i] = (TextView) bannerView.findViewById(pointIds[i]);
		}
		initBanner();

		layout.findViewById(R.id.friendsEdit).setOnClickListener(this);
		layout.findViewById(R.id.image_text).setOnClickListener(this);
		layout.findViewById(R.id.sound).setOnClickListener(this);
		layout.findViewById(R.id.vote).setOnClickListener(this);
		layout.findViewById(R.id.guess).setOnClickListener(this);

		// The panel's measured height sets both the negative top margin that hides it and the
		// distance the footer animation moves it.
		headerHeight = ViewUtils.measureViewSize(hideLayout, "h");

		setViewMargins(headerLayout, 0, -headerHeight, 0, 0);

		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);

		footerLayout.setOnClickListener(this);

		// The adapter wraps the captions list itself, so later changes to that list show up after
		// notifyDataSetChanged.
		captionAdapter = new CaptionAdapter(getActivity(), captions, 100);
		listView.setAdapter(captionAdapter);

		return layout;
	}

	/**
	 * The cache is copied rather than merged, so repeated starts don't duplicate rows; offset
	 * becomes the cached count, so a later page request continues after it.
	 */
	private void loadCachedCaptions() {
		DataCache dataCache = DataCache.getInstance();
		if (dataCache.channelCaptions != null) {
			captions.clear();
			users.clear();
			captions.addAll(dataCache.channelCaptions);
			users.addAll(dataCache.channelUsers);
			offset = captions.size();
			captionAdapter.notifyDataSetChanged();
		} else {
			loadCaptionList(1);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the fragment reloads the list from the cache or
		// from the server.
		loadCachedCaptions();
	}

	private void initBanner() {
		bannerPager = (ChildViewPager) bannerView.findViewById(R.id.vPager);
		bannerPager.setBannerInitializer(new BannerInitializer(this));
		// One ImageView per dot; instantiateItem indexes bannerImages by page position, so
		// pointIds and bannerImages must keep the same length.
		List viewList = new ArrayList();
		for (int i = 0; i < pointIds.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewList.add(imageView);
		}

		pointViews = new ImageView[pointIds.length];

		bannerPager.setAdapter(new BannerAdapter(viewList));

		bannerPager.setOnPageChangeListener(new BannerPageListener());

		bannerPager.setOnTouchListener(new BannerTouchListener(this));

		// The thread keeps running after the fragment's views are gone, which is why updatePoint
		// checks getActivity.
		new Thread(new BannerAutoScrollTask(this)).start();
	}

	String[] bannerImages = new String[] { "image/banner/a.jpg",
			"image/banner/b.jpg", "image/banner/c.jpg" };

	final Handler handler = new BannerHandler(this);

	/**
	 * Moves the index on and wraps it, so with three pages 2 becomes 3, which is past the last
	 * page 2, and resets to 0. It then blocks the calling thread for three seconds, so it must not
	 * be called on the main thread. An interrupt only ends the pause early.
	 */
	final void switchBannerPage() {
		bannerIndex.incrementAndGet();
		// wrap the index back once it passes the last page
		if (bannerIndex.get() > pointViews.length - 1)
			bannerIndex.set(0);
		try {
			Thread.sleep(3 * 1000);
		} catch (InterruptedException localInterruptedException) {
		}
	}

	/**
	 * Atomic because both the page listener and switchBannerPage write it.
	 */
	AtomicInteger bannerIndex = new AtomicInteger(0);
	boolean autoScroll = true;
	int[] pointIds = { R.id.point1, R.id.point2, R.id.point3 };
	TextView pointTexts[] = new TextView[3];

	/**
	 * Serves the fixed list of banner views; each page is its own object, which is why
	 * isViewFromObject compares by identity.
	 */
	private final class BannerAdapter extends android.support.v4.view.PagerAdapter {
		private List<View> views = null;

		public BannerAdapter(List<View> viewList) {
			this.views = viewList;
		}

		@Override
		public void destroyItem(View container, int position, Object o2) {
			((ViewPager) container).removeView(this.views.get(position));
		}

		@Override
		public int getCount() {
			return this.views.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(this.views.get(position),
					0);

			// The image is loaded each time a page is created, including when a page comes back
			// after destroyItem removed it.
			ImageLoader.loadImage((ImageView) views.get(position), bannerImages[position], false);

			return this.views.get(position);
		}

		@Override
		public boolean isViewFromObject(View v1, Object v2) {
			if (v1 == v2) {
				return true;
			}

			return false;
		}
	}

	private final class BannerPageListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Brings the auto-scroll index in line with a page the user swiped to, so the next
			// switch continues from there.
			bannerIndex.getAndSet(position);
			updatePoint(position);
		}
	}

	protected void updatePoint(int position) {
		// Skipped while detached, since getResources needs an activity, and skipped when the page
		// did not change. currentPoint is still updated in both cases.
		if (getActivity() != null && currentPoint != position) {
			pointTexts[position]
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pointlaunchguide));
			pointTexts[currentPoint].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pointlaunchguidegray));
		}
		currentPoint = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.friendsEdit:
			intent = new Intent(getActivity(), SearchCaptionActivity.class);
			getActivity().overridePendingTransition(com.sollero.toozoo.R.anim.fade, com.sollero.toozoo.R.anim.hold);
			break;
		// Expands or collapses the panel by headerHeight over 200 ms and flips footerState to
		// match.
		case R.id.footer:
			if (footerState == FOOTER_COLLAPSE) {
				PanelAnimator.expand(headerLayout, headerHeight, 200);
				footerState = FOOTER_EXPAND;
			} else {
				PanelAnimator.collapse(headerLayout, headerHeight, 200);
				footerState = FOOTER_COLLAPSE;
			}
			break;
		case R.id.image_text:
		case R.id.sound:
		case R.id.vote:
		case R.id.guess:
			// All four buttons open CaptionActivity, and the "what" extra tells them apart: 0
			// image-text, 1 sound, 2 vote, 3 guess.
			intent = new Intent(getActivity(), CaptionActivity.class);
			switch (v.getId()) {
			case R.id.image_text:
				intent.putExtra("what", 0);
				break;
			case R.id.sound:
				intent.putExtra("what", 1);
				break;
			case R.id.vote:
				intent.putExtra("what", 2);
				break;
			case R.id.guess:
				intent.putExtra("what", 3);
				break;
			}
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("Caption position" + position);
		System.out.println("users.size()" + users.size());
		// A click at list position 2 is ignored and opens nothing.
		if (position == 2) {
			return;
		}
		ClientProtos.Caption caption = (ClientProtos.Caption) parent.getItemAtPosition(position);
		if (caption != null) {
			Intent intent = new Intent();
			// Types 0 and 1 open ImageTextActivity and types 2 and 3 open VoteGuessActivity; any
			// other type leaves the intent with no target class.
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
			intent.putExtra("Chanel", caption);
			// The first caption row is expected at list position 3, so position 3 maps to
			// users.get(0).
			intent.putExtra("User", (Serializable)users.get(position - 3));

			startActivity(intent);
		}

	}

	/**
	 * Replaces the view's layout params with FrameLayout params of full width and wrapped height,
	 * so the view's parent must be a FrameLayout.
	 */
	private void setViewMargins(View v, int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		v.setLayoutParams(params);

	}

	@Override
	public void onRefresh() {
		loadCaptionList(1);
	}

	@Override
	public void onLoadMore() {
		// Next page, starting at the current offset.
		loadCaptionList(2);
	}

	// loadType 1 reloads from the start, 2 loads the next page
	public void loadCaptionList(int loadType) {
		System.out.println("--------------");
		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		ClientProtos.GetCaptionListReq.Builder builder = ClientProtos.GetCaptionListReq
				.newBuilder();

		// A reload asks again from row 0, while a next-page request keeps the current offset.
		if (loadType == 1) {
			offset = 0;
		}
		builder.setOffset(offset);
		int rowCnt = 20;
		builder.setRowCnt(rowCnt);
		int listType = 0;
		builder.setListType(listType);
		ClientProtos.Proto_t.Builder protoBuilder = ClientProtos.Proto_t.newBuilder();
		// Command 1049 with list type 0 and 20 rows; the reply goes to CaptionListCallback, which
		// is given loadType.
		protoBuilder
				.setCmd(1049);
		protoBuilder.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(protoBuilder.build(),
				new CaptionListCallback(this, loadType)));
	}
}
