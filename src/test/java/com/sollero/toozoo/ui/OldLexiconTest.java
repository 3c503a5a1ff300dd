/*
 * Robolectric tests for the older lexicon screens and panels, run against a local backend that
 * speaks the old protocol. Voices, channels, posts and tags are seeded through OldProto.Client
 * commands, and sometimes through direct backend calls. Activities are then launched, or panels
 * hosted together in a bare FragmentActivity. The tests poll with waitFor and check the visible
 * text, the intents started, activity results, toasts and backend state. texts() and panelShows()
 * read every visible TextView in a view tree, and panelShows idles the main looper between checks
 * so posted work can run.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.screen;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static com.sollero.toozoo.ui.OldChannelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.OldProto;
import com.sollero.toozoo.R;
import com.sollero.toozoo.common.LeaderInfo;
import com.sollero.toozoo.data.DataCache;
import com.sollero.toozoo.fragment.ChannelFragment;
import com.sollero.toozoo.fragment.DialectalFragment;
import com.sollero.toozoo.fragment.EntrysFragment;
import com.sollero.toozoo.fragment.FocusFragment;
import com.sollero.toozoo.fragment.LexiconFragment;
import com.sollero.toozoo.fragment.MyCollectFragment;
import com.sollero.toozoo.fragment.NewDialectalFragment;
import com.sollero.toozoo.fragment.NewDialectalFragmentV2;
import com.sollero.toozoo.fragment.NewLexiconFragment;
import com.sollero.toozoo.fragment.NewLexiconFragmentActivity;
import com.sollero.toozoo.fragment.NewLexiconFragmentType;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.view.ItemLayout;
import com.sollero.toozoo.view.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The older lexicon over protocol (a). */
@RunWith(RobolectricTestRunner.class)
public class OldLexiconTest {

    /**
     * Runs before every test, calling the shared backend setup and then the process setup.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    @Test
    public void aLexiconEntryIsPickedByItsLetter() {
        OldProto.session("13800000209");
        GladLexiconPopup popup = launch(new Intent(RuntimeEnvironment.getApplication(), GladLexiconPopup.class));
        // The popup loads its entries over the network, so the test waits up to 10 seconds for at
        // least one.
        assertTrue(waitFor(() -> popup.entries.size() > 0, 10000));
        SideBar bar = (SideBar) popup.findViewById(R.id.sidrbar);
        // Aims at the middle of the band for X; with a 540-pixel bar and 27 letters, X at index 23
        // gives (23 + 0.5) * 540 / 27 = 470.
        float y = (bar.letters.indexOf("X") + 0.5f) * bar.getHeight() / bar.letters.size();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        ListView list = popup.listView;
        // Always false, so this just waits 50 milliseconds for the list to scroll to the letter.
        waitFor(() -> false, 50);
        int first = list.getFirstVisiblePosition();
        // The entry list index is one less than the list position here, so the first visible row
        // maps to entries.get(first - 1).
        assertEquals("雪糕", ((ClientProtos.EntryInfo) popup.entries.get(first - 1)).getName());
        list.performItemClick(list.getChildAt(0), first, first);
        Intent entry = nextStarted(1000);
        assertEquals(NewLexiconFragmentActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("雪糕", ((ClientProtos.EntryInfo) entry.getSerializableExtra("EntryInfo")).getName());
    }

    /** A user who posted the voices first, from their own device; answers their id. */
    private static int poster(String phone, ClientProtos.VoiceInfo.Builder... voices) throws Exception {
        // Signs the poster up, posts each voice with command 1020 and requires error 0 for each,
        // then closes the client before returning the id.
        int uid = AppTestSupport.signUp(phone).userId;
        try (OldProto.Client c = new OldProto.Client(phone, PasswordUtil.encode("password1"), 1)) {
            for (ClientProtos.VoiceInfo.Builder v : voices) {
                assertEquals(0, c.send(1020, ClientProtos.CreateVoiceReq.newBuilder().setVoice(v).build()).getErr());
            }
        }
        return uid;
    }

    @Test
    @Config(qualifiers = "h1280dp")
    public void aProfileListsTheUsersEntriesAndVoices() throws Exception {
        // The first voice belongs to entry 1 under category 4. The second is category 0 and
        // carries a one-byte file as its photo, which is why the picture page later counts one
        // item.
        int other = poster("13800000211", ClientProtos.VoiceInfo.newBuilder().setCategory(4).setEntryID(1).setDescription("雪糕即系冰淇淋"),
                ClientProtos.VoiceInfo.newBuilder().setCategory(0).setDescription("落雨收衫").setPhotoID(backend.Backend.store.putFile(new byte[] {1})));
        OldProto.session("13800000212");
        NewOthersInfoActivity profile = launch(new Intent(RuntimeEnvironment.getApplication(), NewOthersInfoActivity.class).putExtra("UserId", other));
        // Each tab's page is created from the profile's data, so the test waits until pageList is
        // filled before clicking the tabs.
        assertTrue(waitFor(() -> !profile.pageList.isEmpty(), 10000));
        profile.findViewById(R.id.entry).performClick();
        assertTrue(shows(profile, "[雪糕即系冰淇淋]"));
        profile.findViewById(R.id.countryside).performClick();
        assertTrue(shows(profile, "[落雨收衫]"));
        profile.findViewById(R.id.picture).performClick();
        // After the picture tab is clicked, page index 1 is the picture grid, and it holds exactly
        // the one photo voice.
        assertEquals(1, ((GridView) ((Fragment) profile.pageList.get(1)).getView().findViewById(R.id.gridView)).getCount());
    }

    /** The stand-in's lexicon entries, in their order. */
    private static List<ClientProtos.EntryInfo> entries() throws Exception {
        // Logs in as a separate user and asks for at most 20 entries with command 1009, in the
        // backend's order; callers find an entry's position in this list by name.
        try (OldProto.Client c = new OldProto.Client("13800000219", PasswordUtil.encode("password1"), 1)) {
            return ClientProtos.GetEntryListResp.parseFrom(c.send(1009, ClientProtos.GetEntryListReq.newBuilder()
                    .setRowCnt(20).build()).getMsg()).getEntriesList();
        }
    }

    @Test
    @Config(qualifiers = "h1280dp")
    public void anEntryShowsItsVoices() throws Exception {
        AppTestSupport.signUp("13800000219");
        List<ClientProtos.EntryInfo> all = entries();
        int at = 0;
        // A linear search by name, which throws IndexOutOfBoundsException if the entry is missing;
        // the index found is passed on as the entry's offset.
        while (!all.get(at).getName().equals("睇戏")) {
            at++;
        }
        ClientProtos.EntryInfo entry = all.get(at);
        poster("13800000213", ClientProtos.VoiceInfo.newBuilder().setCategory(4).setEntryID(entry.getID()).setDescription("去睇戏啊"));
        OldProto.session("13800000214");
        // Regions are loaded before the activity opens, because the city picker below needs them.
        OldProto.regions();
        NewLexiconFragmentActivity voices = launch(new Intent(RuntimeEnvironment.getApplication(), NewLexiconFragmentActivity.class)
                .putExtra("EntryInfo", entry).putExtra("entryOffset", at));
        assertTrue(shows(voices, "[去睇戏啊]"));
        assertTrue(screen(voices).contains("[#睇戏#]"));

        // The location button starts the city picker; its result is handed back to the voices
        // activity by hand through receiveResult, with the picker's own code and intent.
        voices.findViewById(R.id.nowlocation).performClick();
        Intent pick = nextStarted(1000);
        CitysActivity citys = launch(pick);
        GridView grid = (GridView) citys.findViewById(R.id.citys_gridView);
        grid.performItemClick(null, 4, 4);
        shadowOf(voices).receiveResult(pick, shadowOf(citys).getResultCode(), shadowOf(citys).getResultIntent());
        assertTrue(shows(voices, "[广东]"));
        // Once the region is chosen, the voice posted without one must leave the list; the test
        // waits up to 10 seconds for this.
        assertTrue(waitFor(() -> !screen(voices).contains("[去睇戏啊]"), 10000));
    }

    @Test
    public void anEntryIsPickedByName() {
        // Only a stored session is used here, with no old-protocol login, and the screen loads its
        // recommended names on its own.
        AppTestSupport.storeSession(AppTestSupport.signUp("13800000215"));
        EntryNamesActivity names = launch(new Intent(RuntimeEnvironment.getApplication(), EntryNamesActivity.class));
        assertTrue(waitFor(() -> names.recommendList.size() > 0, 10000));
        int at = 0;
        while (!((LeaderInfo) names.recommendList.get(at)).getName().equals("童谣")) {
            at++;
        }
        GridView grid = (GridView) names.findViewById(R.id.gridView);
        grid.performItemClick(null, at, at);
        // Choosing the recommended name loads its ids; exactly one is expected before the list is
        // used.
        assertTrue(waitFor(() -> names.entryIds.size() == 1, 10000));
        ListView list = (ListView) names.findViewById(R.id.listView);
        // List position 2 picks the name, which finishes the screen with a result intent.
        list.performItemClick(null, 2, 2);
        assertTrue(names.isFinishing());
        Intent picked = shadowOf(names).getResultIntent();
        assertEquals("童谣", picked.getStringExtra("entryName"));
        // The expected id is read from the backend's menus with the same name. Comparing through
        // Number works whether the extra was stored as an int or a long.
        backend.Store.Menu label = backend.Backend.store.menusAfter(1, 0, 100).stream()
                .filter(m -> m.name.equals("童谣")).findFirst().get();
        assertEquals(label.id, ((Number) picked.getSerializableExtra("entryId")).longValue());
    }

    @Test
    public void aTypeLabelIsChosen() {
        OldProto.session("13800000216");
        SelectLabelActivity labels = launch(new Intent(RuntimeEnvironment.getApplication(), SelectLabelActivity.class)
                .putExtra("labelnum", 0).putExtra("labelname", "#睇戏#"));
        assertTrue(waitFor(() -> labels.labelList.size() > 0, 10000));
        // Starting from label 0, the second type button followed by OK must give result code 300,
        // with the label number and name that belong to that button.
        labels.findViewById(R.id.type_label_btn2).performClick();
        labels.findViewById(R.id.selectlabel_ok).performClick();
        assertEquals(300, shadowOf(labels).getResultCode());
        assertEquals(1564, shadowOf(labels).getResultIntent().getIntExtra("labelnum", 0));
        assertEquals("#表白#", shadowOf(labels).getResultIntent().getStringExtra("labelname"));
    }

    @Test
    public void theLabelPickerOpensTheCustomLabelPage() {
        OldProto.session("13800000217");
        SelectLabelActivity labels = launch(new Intent(RuntimeEnvironment.getApplication(), SelectLabelActivity.class)
                .putExtra("labelnum", 1561).putExtra("labelname", ""));
        labels.findViewById(R.id.diy_labelbtn).performClick();
        // The custom label button must start DiyLabelActivity within a second.
        assertEquals(DiyLabelActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    /** No activity of the app creates these older panels: a bare FragmentActivity hosts them, as a host would. */
    static FragmentActivity host(Fragment... panels) {
        // All panels go into the content view in one transaction, which is executed at once so
        // that each panel's view exists on return.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTransaction t = a.getSupportFragmentManager().beginTransaction();
        for (Fragment f : panels) {
            t.add(android.R.id.content, f);
        }
        t.commit();
        a.getSupportFragmentManager().executePendingTransactions();
        return a;
    }

    /** The texts a user sees on a panel. */
    private static String texts(View v) {
        // Walks the tree depth first and skips any view that is not VISIBLE, together with all of
        // its children. Each TextView (EditText and Button included) adds " [text]", so a visible
        // layout holding "a" and "b" yields " [a] [b]".
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                sb.append(" [").append(((TextView) v).getText()).append(']');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    /** Waits until the panel shows the text, letting frames draw. */
    private static boolean panelShows(Fragment panel, String text) {
        return waitFor(() -> {
            // Each poll advances the main looper by 20 milliseconds so that posted work can run,
            // and it gives up after 10 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(panel.getView()).contains(text);
        }, 10000);
    }

    /** Empties the in-memory channel cache, as a new process starts with it. */
    private static void noCachedChannels() {
        DataCache c = DataCache.getInstance();
        // Nulls all six cached lists in one chained assignment, so the panels have no cached
        // channels to show.
        c.channelCaptions = c.channelUsers = c.focusCaptions = c.focusUsers = c.createdCaptions = c.createdUsers = null;
    }

    @Test
    @Config(qualifiers = "h1280dp")
    public void theChannelPanelsListTheChannels() throws Exception {
        // The cache is cleared before the session starts, so every panel must get its channels
        // from the backend.
        noCachedChannels();
        OldProto.session("13800000218");
        try (OldProto.Client c = new OldProto.Client("13800000218", PasswordUtil.encode("password1"), 1)) {
            c.send(1048, ClientProtos.CreateCaptionReq.newBuilder().setType(0).setName("客家话").build());
            // The caption just created is taken as the first item of list type 2 for this user;
            // the voice then attaches to it through its id.
            int id = ClientProtos.GetCaptionListResp.parseFrom(c.send(1049, ClientProtos.GetCaptionListReq.newBuilder()
                    .setListType(2).build()).getMsg()).getCaptions(0).getID();
            c.send(1020, ClientProtos.CreateVoiceReq.newBuilder().setVoice(ClientProtos.VoiceInfo.newBuilder()
                    .setCategory(0).setEntryID(id).setDescription("食饭未")).build());
        }
        Fragment channels = new ChannelFragment();
        Bundle args = new Bundle();
        // ChannelFragment gets an empty Activities list in its arguments.
        args.putSerializable("Activities", new ArrayList());
        channels.setArguments(args);
        Fragment[] panels = {new NewDialectalFragment(), new NewDialectalFragmentV2(), channels, new FocusFragment()};
        host(panels);
        for (Fragment panel : panels) {
            // The panel's class name is the failure message, so a failing assertion names the
            // panel that did not show the channel.
            assertTrue(panel.getClass().getSimpleName(), panelShows(panel, "客家话"));
        }
        // the channel's row opens it with its creator
        for (int i = 0; i < 3; i++) {
            // Only the first three panels are clicked; FocusFragment is checked for the text
            // alone.
            ListView list = (ListView) panels[i].getView().findViewById(R.id.listView);
            ArrayList<View> rows = new ArrayList<>();
            list.findViewsWithText(rows, "客家话", View.FIND_VIEWS_WITH_TEXT);
            // The row is located by its text and its adapter position is taken from that view, so
            // a header or a different order does not change which row is clicked.
            int at = list.getPositionForView(rows.get(0));
            list.performItemClick(rows.get(0), at, at);
            Intent open = nextStarted(1000);
            assertEquals("客家话", ((ClientProtos.Caption) open.getSerializableExtra("Chanel")).getName());
            assertEquals(UserSession.userId, ((ClientProtos.UserSimple) open.getSerializableExtra("User")).getUserID());
        }
    }

    @Test
    @Config(qualifiers = "h1280dp")
    public void theVoicePanelsListTheirVoices() throws Exception {
        // Three voices are posted: category 0 with an audio file, category 4 under entry 1561, and
        // category 2, whose text separates a question and its options with ";_;_".
        int other = poster("13800000220", ClientProtos.VoiceInfo.newBuilder().setCategory(0).setDescription("今日好热").setAudioID("a.amr"),
                ClientProtos.VoiceInfo.newBuilder().setCategory(4).setEntryID(1561).setDescription("早晨"),
                ClientProtos.VoiceInfo.newBuilder().setCategory(2).setDescription("饮茶定饮咖啡？;_;_饮茶;_;_饮咖啡"));
        OldProto.session("13800000221");
        try (OldProto.Client c = new OldProto.Client("13800000221", PasswordUtil.encode("password1"), 1)) {
            // The viewer looks up the entry-1561 voice with command 1023 and tags it with command
            // 1027; the collected panel must then list it.
            long voice = ClientProtos.GetVoiceListResp.parseFrom(c.send(1023, ClientProtos.GetVoiceListReq.newBuilder()
                    .addCategory(4).setEntryID(1561).build()).getMsg()).getVoices(0).getVoiceID();
            c.send(1027, ClientProtos.SetVoiceTagReq.newBuilder().setVoiceID(voice).setTag(2).setSet(1).build());
        }
        Fragment dialects = new DialectalFragment();
        Fragment collected = new MyCollectFragment();
        Fragment daily = new NewLexiconFragmentType();
        host(dialects, collected, daily);
        assertTrue(panelShows(dialects, "[今日好热]"));
        assertTrue(panelShows(collected, "[早晨]"));
        assertTrue(panelShows(daily, "[早晨]"));
        // The category 2 text is shown as its question followed by lettered options, one per line:
        // "…？;_;_饮茶;_;_饮咖啡" becomes "…？\nA、饮茶\nB、饮咖啡".
        assertTrue(panelShows(dialects, "[饮茶定饮咖啡？\nA、饮茶\nB、饮咖啡]"));
        // a row plays its voice, takes a praise and opens its comments
        ArrayList<View> found = new ArrayList<>();
        dialects.getView().findViewsWithText(found, "今日好热", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the text view through its parents until it reaches the row that holds the
        // play button, so the clicks below act on that row.
        while (row.findViewById(R.id.playlayout) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.playlayout).performClick();
        // Playing sets the shared current player to the local file for the voice's audio id.
        assertEquals(ImageLoader.getAudioFile("a.amr"), ItemLayout.currentPlayer.getUrl());
        row.findViewById(R.id.praises).performClick();
        row.findViewById(R.id.comments).performClick();
        Intent detail = nextStarted(1000);
        assertEquals("今日好热", ((ClientProtos.VoiceInfo) ((List) detail.getSerializableExtra("Voices"))
                .get(detail.getIntExtra("Pisition", -1))).getDescription());
        // Polls the backend as the poster until their category 0 voice has one praise, which
        // proves the praise click reached the backend. An I/O error fails the wait by throwing
        // rather than returning false.
        assertTrue(waitFor(() -> {
            try (OldProto.Client c = new OldProto.Client("13800000220", PasswordUtil.encode("password1"), 1)) {
                return ClientProtos.GetVoiceListResp.parseFrom(c.send(1023, ClientProtos.GetVoiceListReq.newBuilder()
                        .setUserID(other).addCategory(0).build()).getMsg()).getVoices(0).getPraises() == 1;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
        daily.getView().findViewById(R.id.lexiconheadImage4).performClick();
        // Header image 4 switches the panel to the 音乐 type, and its label must appear.
        assertTrue(panelShows(daily, "[#音乐#]"));
    }

    @Test
    @Config(qualifiers = "h1280dp")
    public void theLexiconPanelsShowTheirVoices() throws Exception {
        List<ClientProtos.EntryInfo> all = entries();
        int at = 0;
        while (!all.get(at).getName().equals("饮茶")) {
            at++;
        }
        poster("13800000222", ClientProtos.VoiceInfo.newBuilder().setCategory(4).setEntryID(all.get(at).getID()).setDescription("一盅两件"));
        // This post is put straight into the backend for another user and must appear on the post
        // panel.
        backend.PostCommands.put(AppTestSupport.signUp("13800000223").userId,
                AppPost.CreatePostReq.newBuilder().setType(0).setStrtext("冇问题").build());
        OldProto.session("13800000224");
        // the entry a previous run left selected
        UserData.getInstance().saveIndex(at);
        NewLexiconFragment lexicon = new NewLexiconFragment();
        Fragment posts = new LexiconFragment();
        Fragment[] others = {new EntrysFragment()};
        // The three panels are hosted in one activity. EntrysFragment is only checked to be
        // resumed and shown, since it has no data of its own here.
        host(lexicon, posts, others[0]);
        assertTrue(panelShows(posts, "[冇问题]"));
        assertTrue(panelShows(lexicon, "[一盅两件]"));
        // Checked once without waiting, because the voice text has already appeared on the same
        // panel.
        assertTrue(texts(lexicon.getView()).contains("[jam2]"));
        for (Fragment f : others) {
            assertTrue(f.isResumed() && f.getView().isShown());
        }
    }

    @Test
    public void theLexiconPanelHasNothingAfterItsLastEntry() throws Exception {
        // The saved index points at the last entry, so "next" has nowhere to go; the panel must
        // show the toast and still show the same entry.
        int last = entries().size() - 1;
        OldProto.session("13800000225");
        UserData.getInstance().saveIndex(last);
        NewLexiconFragment lexicon = new NewLexiconFragment();
        host(lexicon);
        assertTrue(panelShows(lexicon, "[zong6]"));
        lexicon.getView().findViewById(R.id.next).performClick();
        assertTrue(waitFor(() -> "没有更多了...".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(texts(lexicon.getView()).contains("[zong6]"));
    }

    @Test
    @Config(qualifiers = "h1280dp")
    public void aSearchedNameIsKeptInTheHistory() {
        AppTestSupport.storeSession(AppTestSupport.signUp("13800000226"));
        EntryNamesActivity names = launch(new Intent(RuntimeEnvironment.getApplication(), EntryNamesActivity.class));
        EditText search = (EditText) names.findViewById(R.id.search);
        // The cancel button runs the search for the typed text, and the results replace entryNames
        // once they arrive.
        search.setText("绕口");
        names.findViewById(R.id.cancel).performClick();
        assertTrue(waitFor(() -> names.entryNames.contains("绕口令"), 10000));
        search.setText("");
        // With the search text cleared, entryNames holds the history, which is just the single
        // term searched.
        assertEquals("[绕口]", names.entryNames.toString());
        assertTrue(shows(names, "[过往方言]"));
        assertTrue(screen(names).contains("[绕口]"));
    }
}
