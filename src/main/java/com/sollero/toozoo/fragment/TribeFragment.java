/*
 * Lists tribe posts for the user's home region below a header row built from headerPost, and opens
 * chat, group info or details when a row is tapped. onCreate builds the adapter around a
 * PostLoader that is given this fragment's Handler. It then sends the header request and the first
 * region query, so replies may arrive before the views exist. handleMessage updates load-more
 * state and the empty view. In pick mode a tap returns the tribe's details as JSON to the caller
 * instead of navigating. A receiver registered with the view posts a TribeRefreshTask to the UI
 * thread on an "onRefresh" broadcast.
 */
package com.sollero.toozoo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.TribeAdapter2;
import com.sollero.toozoo.cache.GroupDao;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.ActivitiesActivity;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.GroupCampDetailsActivity;
import com.sollero.toozoo.ui.GroupCreateActivity;
import com.sollero.toozoo.ui.GroupInfoActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeFragment extends TrackedFragment
        implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener {

    /**
     * -1 means no region filter; onRefresh replaces it with the cached value or the profile's home
     * value.
     */
    private int homeRegion = -1;
    /**
     * When its load() result is non-null, onRefresh takes it as an Integer region.
     */
    private FileObjectStore homeCache = new FileObjectStore("NativesFragment", null);
    private TribeAdapter2 adapter;
    /**
     * Handler bound to handleMessage; onCreate hands it to the PostLoader.
     */
    private Handler handler = new Handler(this);
    private XListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView createButton;
    private RefreshReceiver refreshReceiver;
    private View headerView;

    /**
     * postId is passed to the details screen when the header row is tapped; headerPost supplies
     * the header's content in bindHeader.
     */
    long postId;
    AppPost.Post headerPost;
    ImageLoader imageLoader;
    /**
     * Three slots filled by reflection in initViews; a failed lookup leaves its slot null.
     */
    ImageView[] headerImages = new ImageView[3];
    private ImageView headerImage;
    private TextView headerTime;
    private TextView headerName;
    private TextView headerEndDays;
    private TextView headerLocation;
    TextView headerMoods;

    /**
     * -10000 syncs load-more with tribeList.hasMore(), redraws and toggles the empty view; -10001
     * only redraws. Every message returns true, marking it handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -10000:
                if (adapter.tribeList.hasMore()) {
                    listView.setLoadMoreEnabled(true);
                } else {
                    listView.setLoadMoreEnabled(false);
                }
                adapter.notifyDataSetChanged();
                // An empty list shows the empty layout with a create prompt, and its button opens
                // GroupCreateActivity through onClick.
                if (adapter.getCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("您选择的城市暂时没有部落");
                    createButton.setText("创建部落");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                break;
            case -10001:
                // Falls through to default, which only breaks.
                adapter.notifyDataSetChanged();
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before the two loads below, because onRefresh writes its filter
        // fields and starts its tribeList query.
        adapter = new TribeAdapter2(getActivity(), new PostLoader(handler));
        loadFindPost();
        // Runs before onCreateView, so homeRegion is already set when initViews decides the header
        // padding.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list, null);
        imageLoader = ImageLoader.getInstance();
        initViews(view);
        // The null check keeps a recreated view from registering a second receiver while the
        // fragment lives.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter("onRefresh");
            // Registered for the "onRefresh" action and unregistered in onDestroy().
            getActivity().registerReceiver(refreshReceiver,filter);
        }
        return view;
    }

    /**
     * Set through setPickMode; it changes the list margins and what a row tap does.
     */
    boolean pickMode;

    private void initViews(View rootView) {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.nothing_layout);
        emptyText = (TextView) rootView.findViewById(R.id.tv);
        createButton = (TextView) rootView.findViewById(R.id.tocregrp);
        createButton.setOnClickListener(this);
        listView = (XListView) rootView.findViewById(R.id.listView);
        // In pick mode the list container gets match-parent width, wrap-content height and zero
        // margins on every side.
        if (pickMode) {
            RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.list_layout);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtil.dipToPx(getActivity(), 0.0F), DensityUtil.dipToPx(getActivity(), 0.0F),
                    DensityUtil.dipToPx(getActivity(), 0.0F), DensityUtil.dipToPx(getActivity(), 0.0F));
            layout.setLayoutParams(lp);
        }
        ViewUtils.setListViewHeight(listView);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_single_item, null);
        System.out.println("home = " + homeRegion);
        // Home region 0 adds 40 px of bottom padding to the header.
        if (homeRegion == 0) {
            headerView.setPadding(0, 0, 0, 40);
        }
        // The header shifts the rows, so onItemClick treats position 1 as the header and subtracts
        // 2 for list rows.
        listView.addHeaderView(headerView);
        headerImage = (ImageView) headerView.findViewById(R.id.image);
        headerName = (TextView) headerView.findViewById(R.id.name);
        headerTime = (TextView) headerView.findViewById(R.id.time);
        headerLocation = (TextView) headerView.findViewById(R.id.loc);
        headerEndDays = (TextView) headerView.findViewById(R.id.enddays);
        headerMoods = (TextView) headerView.findViewById(R.id.moods);
        headerView.findViewById(R.id.lookall).setOnClickListener(this);
        // header1..header3 are looked up by field name
        for (int i = 0; i < headerImages.length; i++) {
            try {
                // getField reads the static int of R.id.header1 to header3; any reflection failure
                // is only printed.
                headerImages[i] = (ImageView) headerView.findViewById(R.id.class.getField("header" + (i + 1)).getInt(null));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // Starts off; handleMessage enables it once tribeList reports more data.
        listView.setLoadMoreEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Requires headerPost to be set. Every strtext field is optional; a JSONException stops at the
     * failing field, leaving earlier views already filled.
     */
    final void bindHeader() {
        if (headerPost.getUrlimageCount() > 0) {
            // Only the first image is shown, requested at size 200; with no images the header
            // image is left as it was.
            imageLoader.displayImageAt(headerPost.getUrlimage(0), 200, headerImage, imageLoader.imageViewLoader);
        }
        try {
            JSONObject strtext = new JSONObject(headerPost.getStrtext());
            String name;
            if (strtext.has("name")) {
                name = strtext.getString("name");
                headerName.setText(name);
            }
            if (strtext.has("start")) {
                String start = strtext.getString("start");
                // Removes a fixed prefix from the start text before showing it.
                start = start.replace("2015年", "");
                headerTime.setText(start);
            }
            if (strtext.has("end")) {
                long currMS = System.currentTimeMillis();
                String end = strtext.getString("end");
                long endMS = ViewUtils.parseDateTime(end);
                // Worked example: 90,000,000 ms left gives 25 hours and 1 day, so the day form is
                // shown; 18,000,000 ms gives 5 hours and 0 days, so the hour form; a negative
                // difference shows the ended text.
                long diff = endMS - currMS;
                if (diff >= 0) {
                    int hours = (int) (diff / 3600000l);
                    int days = hours / 24;
                    if (days > 0) {
                        headerEndDays.setText(days + "天后结束");
                    } else {
                        headerEndDays.setText(hours + "小时后结束");
                    }
                } else {
                    headerEndDays.setText("已结束");
                }
            }
            if (strtext.has("location")) {
                name = strtext.getString("location");
                headerLocation.setText(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent once from onCreate for type-5 posts; FindPostCallback receives the reply.
     */
    private void loadFindPost() {
        AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
        builder.addType(5);
        FindPostCallback callback = new FindPostCallback(this);
        TcpClient.getInstance().send(302, builder.build().toByteString(), callback);
    }

    /**
     * referId must be non-null since it is unboxed for addId; ListPostCallback receives the reply.
     */
    protected void loadListPost(Long referId) {
        AppPost.ListPostReq.Builder builder = AppPost.ListPostReq.newBuilder();
        builder.addId(referId);
        ListPostCallback callback = new ListPostCallback(this);
        TcpClient.getInstance().send(303, builder.build().toByteString(), callback);
    }

    /**
     * Requests what-6 tags for one post; PostTagCallback receives the reply.
     */
    final void loadPostTags(long referid) {
        AppPost.ListPostTagReq.Builder builder = AppPost.ListPostTagReq.newBuilder();
        builder.setId(referid);
        builder.setWhat(6);
        TcpClient.getInstance().send(307, builder.build().toByteString(), new PostTagCallback(this));
    }

    List memberIds = new ArrayList();
    List pendingIds = new ArrayList();

    /**
     * Returns without sending for a null or empty list; each element must be an Integer, since it
     * is cast before being added.
     */
    protected void loadUsers(List referIds) {
        AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
        if (referIds == null || referIds.isEmpty())
            return;
        for (int i = 0; i < referIds.size(); i++) {
            builder.addId((Integer) referIds.get(i));
        }
        ListUserCallback callback = new ListUserCallback(this);
        TcpClient.getInstance().send(201, builder.build().toByteString(), callback);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tocregrp:
                intent = new Intent(getActivity(), GroupCreateActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.lookall:
                intent = new Intent(getActivity(), ActivitiesActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Guest sessions go to the login prompt before any position check, so header taps are
        // redirected too.
        if (com.sollero.toozoo.net.UserSession.loginType.equals("GUEST")) {
            startActivity(new Intent(getActivity(), UnLoginActivity.class));
            return;
        }
        // Position 0 is ignored, 1 is the header, and list rows start at 2; e.g. position 4 reads
        // the tribeList id at index 2.
        if (position < 1) return;
        Intent intent;
        if (position == 1) {
            intent = new Intent(getActivity(), GroupCampDetailsActivity.class);
            intent.putExtra("postid", postId);
            startActivity(intent);
            return;
        }
        long referId = adapter.tribeList.getId(position - 2);
        final PostLoader.PostEntry entry = adapter.tribeList.getPost(referId);
        if (pickMode) {
            // Rows whose post has not loaded yet are ignored in both modes.
            if (entry == null || entry.post == null) return;
            MenuDatabase menuDb = MenuDatabase.getInstance(getActivity());
            intent = new Intent();
            JSONObject json = new JSONObject();
            try {
                JSONObject strtext = new JSONObject(entry.post.getStrtext());
                if (strtext.has("name")) {
                    String name = strtext.getString("name");
                    json.put("groupname", name);
                    if (strtext.has("desc")) {
                        String desc = strtext.getString("desc");
                        json.put("desc", desc);
                    }
                }
                json.put("groupid", entry.post.getReferid());
                // Uses the first image URL, or an empty string when the post has none.
                json.put("who", entry.post.getUrlimageCount() > 0 ? entry.post.getUrlimage(0) : "");
                // Adds one to the entry's value at 65 over a fixed 50, e.g. 9 gives "10/50".
                json.put("members", (entry.intValues.get(65) + 1) + "/50");
                // The mask keeps bits 8 to 23 of the region, e.g. 0x123456 becomes 0x123400,
                // before the path is built with "▪" between parts.
                json.put("where", menuDb.buildPath(
                        entry.post.getRegion() & 0xffff00, "▪"));
            } catch (JSONException e) {
                // A JSON failure still returns whatever fields were added before it.
                e.printStackTrace();
            }
            intent.putExtra("tribeinfo", json.toString());
            // The caller receives result code 1006 with the "tribeinfo" extra, and this activity
            // then finishes.
            getActivity().setResult(1006, intent);
            getActivity().finish();
        } else {
            if (entry == null || entry.post == null) return;
            // The lookup uses the row's list id, while the extras below use the post's referid.
            EMGroup group = EMGroupManager.getInstance().getGroup(String.valueOf(referId));
            adapter.tribeList.register("TribeFragment");
            // Opens the group chat only if the group is known locally and its members include the
            // current user id as a string; otherwise the group info screen gets the id and the row
            // index.
            if ((group != null) && (group.getMembers().contains(String.valueOf(com.sollero.toozoo.net.UserSession.userId)))) {
                intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("istobottom", true);
                intent.putExtra("ChatType", 2);
                intent.putExtra("UserId", String.valueOf(entry.post.getReferid()));
            } else {
                intent = new Intent(getActivity(), GroupInfoActivity.class);
                intent.putExtra("GroupId", String.valueOf(entry.post.getReferid()));
                intent.putExtra("position", position - 2);
            }
            // Name and description are read from the tapped row's views, so the cached group
            // matches what was displayed.
            TextView desc = (TextView) view.findViewById(R.id.desc);
            TextView tribeName = (TextView) view.findViewById(R.id.tribeName);
            GroupDao groupDao = new GroupDao(getActivity(), "groups");
            String headIcon = "";
            if (entry.post.getUrlimageCount() > 0) headIcon = entry.post.getUrlimage(0);
            // The group is cached before the next screen starts, with the first image or an empty
            // icon.
            groupDao.saveGroup(entry.post.getReferid(), headIcon, tribeName.getText().toString(), desc.getText().toString(), entry.post.getRegion());
            startActivity(intent);
        }
    }

    /**
     * A cached region takes priority over the profile's home value; e.g. a cached 0 filters on
     * region 0, while a cached -1 leaves no filter.
     */
    @Override
    public void onRefresh() {
        if ((homeCache.load()) != null) {
            homeRegion = (Integer) homeCache.load();
        } else {
            homeRegion = UserSession.getInstance().getProfileBuilder().getHome();
        }
        AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
        builder.addType(4);// 部落查询
        // With a region, the query is limited to it and the adapter's selection is reset; without
        // one, filterType -1 marks no filter.
        if (homeRegion != -1) {
            builder.setRegion(homeRegion);
            adapter.filterType = homeRegion;
            adapter.selectedPosition = -1;
        } else {
            adapter.filterType = -1;
        }
        adapter.tribeList.loadFind(builder);
    }

    /**
     * Only asks for the next batch while tribeList reports more, so scrolling past the end sends
     * nothing.
     */
    @Override
    public void onLoadMore() {
        if (adapter.tribeList.hasMore()) {
            adapter.tribeList.loadNextBatch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    class RefreshReceiver extends BroadcastReceiver{
        final TribeFragment owner = TribeFragment.this;

        private RefreshReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the receiver to a TribeRefreshTask run on the UI thread, so its work happens
            // there.
            getActivity().runOnUiThread(new TribeRefreshTask(this));
        }
    }

    /**
     * Must be called before onCreateView for the margin change to apply; row taps follow the
     * current value.
     */
    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }
}
