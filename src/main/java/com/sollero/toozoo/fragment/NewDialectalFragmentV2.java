/*
 * Shows a list of captions under a three-page image banner. The list is filled from DataCache when
 * it holds captions, and otherwise through a caption-list request whose reply goes to
 * CaptionListCallback. onCreateView builds the list, the header and the banner, and onStart then
 * fills the captions, so the adapter must exist before onStart runs. bannerIndex is advanced by
 * advanceBanner, which sleeps and so belongs off the UI thread, and is reset by the page-change
 * listener on the UI thread. The users list is filled alongside captions from the cache and is
 * read by list position when an item is opened.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.data.DataCache;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.ui.ImageTextActivity;
import com.sollero.toozoo.ui.VoteGuessActivity;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.ChildViewPager;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NewDialectalFragmentV2 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener{
	XListView listView;
	CaptionAdapter adapter;
	Dialog loadingDialog;
	private View headerView;
	ChildViewPager viewPager;
	/**
	 * Index of the highlighted banner point, 0 to 2; it starts at 0 and only selectPoint changes
	 * it.
	 */
	private int currentPoint;
	/**
	 * Number of rows already loaded, sent as the request offset; loadCaptions resets it to 0 for
	 * type 1, and loadCachedCaptions sets it to the cached size.
	 */
	int offset = 0;
	ArrayList captions = new ArrayList();
	List users = new ArrayList();
	private ImageView[] pointViews = null;
	/**
	 * Current banner page, written from more than one thread, so it is shared through an
	 * AtomicInteger.
	 */
	AtomicInteger bannerIndex = new AtomicInteger(0);
	boolean autoScroll = true;
	/**
	 * pointIds, pointTexts, bannerUrls and the banner ImageViews must keep the same length,
	 * because pointIds.length sets the page count and bannerUrls is indexed by page position.
	 */
	int pointIds[] = { R.id.point1, R.id.point2, R.id.point3 };
	TextView pointTexts[] = new TextView[3];
	final Handler handler = new BannerHandler(this);
	String bannerUrls[] = new String[]{"image/banner/a.jpg", "image/banner/b.jpg", "image/banner/c.jpg"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.newdialectal2, null);
		initViews(v, inflater);
		return v;
	}
	
	private void initViews(View v, LayoutInflater inflater) {
		listView = (XListView) v.findViewById(R.id.listView);
		listView.setLoadMoreEnabled(false);
		headerView = inflater.inflate(R.layout.pager, null);
		// The header row shifts item positions in the list, and onItemClick depends on that shift.
		listView.addHeaderView(headerView);
		
		for(int i = 0; i < this.pointIds.length; i++) {
			this.pointTexts[i] = (TextView) headerView.findViewById(this.pointIds[i]);
		}
		
		initBanner();

		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);
		adapter = new CaptionAdapter(getActivity(), captions, 100);
		listView.setAdapter(adapter);
	}
	
	private void initBanner() {
		viewPager = (ChildViewPager) headerView.findViewById(R.id.vPager);
		viewPager.setOnPageChangeListener(new BannerPagerListener(this));
		final List bannerImages = new ArrayList();
		
		for(int i = 0; i < this.pointIds.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bannerImages.add(imageView);
		}
		
		// Only the length of pointViews is used, as the wrap bound in advanceBanner, so it must be
		// set before advanceBanner first runs.
		pointViews = new ImageView[this.pointIds.length];
		viewPager.setAdapter(new BannerAdapter(bannerImages));
		// A ViewPager keeps a single page-change listener, so this replaces the
		// BannerPagerListener set above, and BannerPageListener is the one that receives page
		// changes.
		viewPager.setOnPageChangeListener(new BannerPageListener());
		viewPager.setOnTouchListener(new BannerTouchListener(this));
		
		new Thread(new BannerAutoScrollTask(this)).start();
	}
	
	// Steps the banner index forward, pulling it back once it passes the last page, then waits
	final void advanceBanner() {
		bannerIndex.incrementAndGet();
		
		if (bannerIndex.get() > pointViews.length - 1) {
			// With three pages the index runs 0, 1, 2, then back to 0.
			bannerIndex.set(0);
		}
		
	    try {
			// Blocks the calling thread for three seconds, so this must not run on the UI thread;
			// an interrupt only cuts the wait short.
			Thread.sleep(3000);
		} catch (InterruptedException interruptedException) {
		}
	}

	/**
	 * Moves the highlight from currentPoint to index. It is skipped while getActivity() is null or the point
	 * is unchanged, but currentPoint is always updated. index must be 0 to 2.
	 */
	protected void selectPoint(int index) {
		if ((this.getActivity() != null) && (currentPoint != index)) {
			this.pointTexts[index].setBackgroundDrawable(this.getResources().getDrawable( R.drawable.pointlaunchguide));
			this.pointTexts[currentPoint].setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pointlaunchguidegray));
		}
		currentPoint = index;
	}
	
	/**
	 * Falls back to a fresh first-page request only when the cache has no captions.
	 */
	private void loadCachedCaptions() {
		DataCache cache = DataCache.getInstance();
		
		// cache.channelUsers is expected to be non-null whenever cache.channelCaptions is.
		if (cache.channelCaptions != null) {
			// Clearing first keeps repeated onStart calls from duplicating rows.
			captions.clear();
			users.clear();
			captions.addAll(cache.channelCaptions);
			users.addAll(cache.channelUsers);
			// Paging continues after the cached rows: with 20 cached captions, the next type-2
			// request asks from offset 20.
			offset = captions.size();
			adapter.notifyDataSetChanged();
		} else {
			loadCaptions(1);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment is started, so the cache is applied again on every
		// return.
		loadCachedCaptions();
	}
		
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("Caption position" + position);
		System.out.println("users.size()" + users.size());
		// Position 2 is skipped, and captions map to users[position - 3]: position 5 opens with
		// users.get(2). The caption itself comes from the parent, whose positions include header
		// rows.
		if((position) != 2) {
			ClientProtos.Caption chanel = (ClientProtos.Caption) parent.getItemAtPosition(position);
			if (chanel != null) {
				Intent intent = new Intent();
				// Types 0 and 1 open ImageTextActivity, types 2 and 3 open VoteGuessActivity, and
				// any other value sets no target class.
				switch (chanel.getType()) {
					case 0:
					case 1:
						intent.setClass(getActivity(), ImageTextActivity.class);
						break;
					case 2:
					case 3:
						intent.setClass(getActivity(), VoteGuessActivity.class);
						break;
				}
				intent.putExtra("Chanel", chanel);
				
				intent.putExtra("User", (Serializable) users.get(position - 3));
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		loadCaptions(1);
	}

	@Override
	public void onLoadMore() {
		loadCaptions(2);
	}

	// Type 1 reloads from the start, other types continue from the current offset
	public void loadCaptions(int offsetType) {
		System.out.println("--------------");

		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());

		ClientProtos.GetCaptionListReq.Builder builder = ClientProtos.GetCaptionListReq.newBuilder();
		if (offsetType == 1) {
			offset = 0;
		}
		// Type 2 sends the current offset, so a page of 20 follows what is already loaded.
		builder.setOffset(offset);
		builder.setRowCnt(20);
		builder.setListType(0);

		ClientProtos.Proto_t.Builder b = ClientProtos.Proto_t.newBuilder();
		// The list request goes out as command 1049 with the serialized GetCaptionListReq as its
		// payload; CaptionListCallback receives the reply together with offsetType.
		b.setCmd(1049);
		b.setMsg(builder.build().toByteString());

		ProtoRequest req = new ProtoRequest(b.build(),
				new CaptionListCallback(this, offsetType));

		RequestSender.send(req);
	}
	
	private final class BannerPageListener implements
		ViewPager.OnPageChangeListener {
	
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
			
		@Override
		public void onPageSelected(int selected) {
			// Keeps bannerIndex on the page the user swiped to, so advancing continues from that
			// page.
			bannerIndex.getAndSet(selected);
			selectPoint(selected);
		}
	}
		
	/**
	 * Serves the fixed list of banner ImageViews, one per page; the image URL for each page is the
	 * bannerUrls entry at the same position.
	 */
	private final class BannerAdapter extends PagerAdapter {
		private List views = null;
			
		public BannerAdapter(List views) {
			this.views = views;
		}
			
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) views.get(position));
		}

		@Override
		public int getCount() {
			return this.views.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) views.get(position), 0);
			ImageLoader.loadImage((ImageView)views.get(position), bannerUrls[position], false);
			
			// Returning the view itself is what lets isViewFromObject compare by identity.
			return views.get(position);
		}
			
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
