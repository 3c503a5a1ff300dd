/*
 * Builds an XListView whose header holds a three-page image banner with one indicator point per
 * page, and whose rows come from CaptionAdapter over captions. bannerIndex is shared:
 * BannerPageChangeListener writes the page the user lands on, and advanceBanner steps it and wraps
 * after the last page. Each onStart refills captions and userList from DataCache or asks the
 * server for the first page; tapping a row opens ImageTextActivity or VoteGuessActivity with the
 * caption and the user at the matching index.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.ClientProtos.Caption;
import com.sollero.proto.ClientProtos.GetCaptionListReq;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.data.DataCache;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.ui.ImageTextActivity;
import com.sollero.toozoo.ui.VoteGuessActivity;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.ChildViewPager;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Caption feed with a three-image banner header. Captions come from DataCache when it is
 * filled, otherwise from the server in pages of 20.
 */
public class NewDialectalFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener {
	private View headerView;
	ChildViewPager bannerPager;
	/**
	 * Shared with CaptionAdapter; userList is filled from the same cache and read in onItemClick
	 * at list position minus 3.
	 */
	ArrayList captions = new ArrayList();
	Dialog loadingDialog;
	XListView listView;
	CaptionAdapter adapter;

	int offset = 0;
	List userList = new ArrayList();
	private int currentPoint;
	/**
	 * Created in initBanner with null entries; only its length is read, by advanceBanner.
	 */
	private ImageView[] pointViews = null;// 小圆点图片集合
	/**
	 * advanceBanner sleeps and so belongs on a background thread, while BannerPageChangeListener
	 * writes this from page events.
	 */
	AtomicInteger bannerIndex = new AtomicInteger(0);
	boolean autoPlay = true;
	/**
	 * pointTextViews, the banner ImageViews and pointViews all take their count from this array;
	 * bannerUrls needs at least as many entries, since instantiateItem reads bannerUrls[position].
	 */
	int[] pointIds = new int[] { R.id.point1, R.id.point2, R.id.point3 };// 底部小点图片
	TextView[] pointTextViews = new TextView[pointIds.length];
	final Handler handler = new BannerHandler(this);
	String bannerUrls[] = new String[] { "image/banner/a.jpg",
			"image/banner/b.jpg", "image/banner/c.jpg" };

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.newdialectal2, null);
		initViews(view, arg0);
		return view;
	}

	private void initViews(View view, LayoutInflater arg0) {
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setLoadMoreEnabled(false);
		headerView = arg0.inflate(R.layout.pager, null);
		// The header is added before setAdapter; older ListView versions reject headers added
		// after an adapter is set.
		listView.addHeaderView(headerView);

		for (int i = 0; i < pointIds.length; i++) {
			pointTextViews[i] = (TextView) headerView.findViewById(pointIds[i]);
		}
		initBanner();
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);

		adapter = new CaptionAdapter(getActivity(), captions,
				100);
		listView.setAdapter(adapter);
	}

	private void initBanner() {
		bannerPager = (ChildViewPager) headerView.findViewById(R.id.vPager);
		bannerPager.setOnPageChangeListener(new BannerPagerListener(
				NewDialectalFragment.this));
		List<ImageView> banners = new ArrayList<ImageView>();
		for (int i = 0; i < pointIds.length; i++) {
			ImageView view = new ImageView(getActivity());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			banners.add(view);
		}

		pointViews = new ImageView[pointIds.length];
		bannerPager.setAdapter(new BannerPagerAdapter(banners));
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
		bannerPager.setOnTouchListener(new BannerTouchListener(
				NewDialectalFragment.this));
		// A new thread starts each time the view is created, running BannerAutoScrollTask with
		// this fragment.
		new Thread(new BannerAutoScrollTask(this)).start();
	}

	// Moves the banner index one step, wrapping past the last page, then waits 3 seconds
	final void advanceBanner() {
		// With three points, index 2 becomes 3, which is above 2, so it goes back to 0. The sleep
		// blocks whichever thread calls this.
		bannerIndex.incrementAndGet();
		if (bannerIndex.get() > (pointViews.length - 1)) {
			bannerIndex.set(0);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	protected void onPointChanged(int newPoint) {
		// Skips the drawable swap when getActivity() returns null or the point is unchanged. currentPoint is
		// still updated.
		if (getActivity() != null && currentPoint != newPoint) {
			// newPoint indexes pointTextViews, so it must be 0–2; currentPoint starts at 0.
			pointTextViews[newPoint].setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.pointlaunchguide));
			pointTextViews[currentPoint].setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.pointlaunchguidegray));
		}
		currentPoint = newPoint;
	}

	private void loadCaptionsFromCache() {
		DataCache cache = DataCache.getInstance();
		// A filled cache replaces both lists and sets offset to the cached count, e.g. 40 captions
		// make the next load-more ask from 40; otherwise the first page is requested. Runs on
		// every onStart.
		if (cache.channelCaptions != null) {
			captions.clear();
			userList.clear();
			captions.addAll(cache.channelCaptions);
			userList.addAll(cache.channelUsers);
			offset = captions.size();
			adapter.notifyDataSetChanged();
		} else {
			loadCaptions(1);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		loadCaptionsFromCache();
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		System.out.println("Caption position" + arg2);
		System.out.println("users.size()" + userList.size());
		// Position 2 is ignored, and position 3 is treated as the first caption, so its user is
		// userList.get(0); positions count the list's header rows.
		if (arg2 == 2) {

			return;
		}
		Caption item = (Caption) arg0.getItemAtPosition(arg2);
		if (item != null) {
			Intent intent = new Intent();
			// caption types 0 and 1 are image posts, 2 and 3 are vote and guess posts
			switch (item.getType()) {
			case 0:
			case 1:
				intent.setClass(getActivity(), ImageTextActivity.class);
				break;
			case 2:
			case 3:
				intent.setClass(getActivity(), VoteGuessActivity.class);
				break;
			}
			// Caption and user go in under the keys "Chanel" and "User"; the user is cast to
			// Serializable.
			intent.putExtra("Chanel", item);

			intent.putExtra("User", (Serializable) userList.get(arg2 - 3));

			startActivity(intent);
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

	public void loadCaptions(int refreshPos) {
		System.out.println("--------------");
		// The loading dialog is shown for refreshes and load-more alike.
		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		GetCaptionListReq.Builder builder = GetCaptionListReq.newBuilder();
		if (refreshPos == 1) {
			offset = 0;
		}
		builder.setOffset(offset);
		builder.setRowCnt(20);
		// Command 1049 with list type 0, asking for 20 rows from the current offset.
		builder.setListType(0);
		Proto_t.Builder pb = Proto_t.newBuilder();
		pb.setCmd(1049);
		pb.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(pb.build(), new CaptionListCallback(
				this, refreshPos)));
	}

	/**
	 * Pages are the three ImageViews built in initBanner; each is added in instantiateItem and
	 * removed again by position.
	 */
	private final class BannerPagerAdapter extends PagerAdapter {
		private List items = null;

		public BannerPagerAdapter(List items) {
			this.items = items;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) items.get(position));
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) items.get(position), 0);
			ImageView img = (ImageView) items.get(position);
			ImageLoader.loadImage(img, bannerUrls[position], false);
			return items.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Works because instantiateItem returns the page view itself as its key.
			return arg0 == arg1;
		}
	}

	private final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps bannerIndex on the page the user swiped to, so the next advance steps on from
			// there, and moves the highlighted point.
			bannerIndex.getAndSet(arg0);
			onPointChanged(arg0);
		}
	}
}
