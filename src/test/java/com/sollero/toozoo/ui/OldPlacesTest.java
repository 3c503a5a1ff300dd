/*
 * Drives the older place pickers under Robolectric against the in-process backend with its region
 * data loaded, and checks both what each picker hands back and how its caller shows it. Each test
 * hosts a fragment in a bare FragmentActivity or launches an activity. It clicks the control that
 * starts a picker, takes the started intent and launches that picker on its own. It then feeds the
 * picker's result intent back to the starter with receiveResult, which links the two screens.
 * Spinner and search steps get short fixed waits so that posted handlers run before the next
 * click. LocationCitysActivity.selectedPosition is a static shared by every test and is reset
 * after each one.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.intent;
import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.screen;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.OldProto;
import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.LexiconFragment;
import com.sollero.toozoo.fragment.NewFindHomeTownFragment;
import com.sollero.toozoo.fragment.NewLexiconFragment;
import com.sollero.toozoo.localdata.CityStore;
import com.sollero.toozoo.localdata.LocationData;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.model.HometownFilter;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The older place pickers over the regions the app synced into MenuDatabase, and the rate-us page. */
@RunWith(RobolectricTestRunner.class)
public class OldPlacesTest {

    /**
     * Runs before each test. It starts the backend, resets process-wide state, then loads the
     * regions that the pickers read through MenuDatabase.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
        OldProto.regions();
    }

    @After
    public void tearDown() {
        // selectedPosition is static, so it outlives a test. Zeroing it keeps a row picked in one
        // test from carrying into the next.
        LocationCitysActivity.selectedPosition = 0;
    }

    /** An older fragment in a plain host, as its older host would show it. */
    private static ActivityController<FragmentActivity> host(Fragment fragment) {
        // setup() takes the host through create, start and resume. executePendingTransactions then
        // runs the add at once, so getView() on the fragment is non-null when the caller reaches
        // it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /** The screen's loading dialog is closed: its answer is in (none arrives in a later test). */
    private static boolean loaded() {
        // The dialog is captured once, before polling. If no dialog was ever shown, null counts as
        // loaded. After 10 seconds without the dialog closing, waitFor yields false, and the
        // callers assert on that.
        Dialog loading = ShadowDialog.getLatestDialog();
        return waitFor(() -> loading == null || !loading.isShowing(), 10000);
    }

    private static void pick(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // The condition is never true, so this just waits the full 50 ms. That lets the spinner's
        // posted selection callback, and whatever it loads, run before the next step.
        waitFor(() -> false, 50);
    }

    @Test
    public void pickAProvinceAndCityForTheHometownFilter() {
        // Opens a session for this number before the fragment is built and starts loading.
        OldProto.session("13800000501");
        NewFindHomeTownFragment finder = new NewFindHomeTownFragment();
        FragmentActivity host = host(finder).get();
        assertTrue(loaded());
        finder.getView().findViewById(R.id.et_home).performClick();
        // nextStarted yields the intent the click started, waiting up to 1000 ms. launch then
        // builds that picker separately from the host.
        Intent pick = nextStarted(1000);
        LexiconLocatinActivity place = launch(pick);
        assertTrue(screen(place).contains("[家乡所属区域]"));
        // Finishing with nothing chosen only shows the region toast, and the picker stays open.
        place.findViewById(R.id.finish).performClick();
        assertEquals("请选择对应地区", ShadowToast.getTextOfLatestToast());
        assertFalse(place.isFinishing());
        // In the loaded region data, province position 4 and then city position 3 land on 广东省 and
        // 深圳市, as the extras checked below confirm.
        pick(place, R.id.province_spinner, 4);
        pick(place, R.id.city_spinner, 3);
        place.findViewById(R.id.finish).performClick();
        Intent result = shadowOf(place).getResultIntent();
        assertEquals("广东省", ((Region) result.getSerializableExtra("prov")).getName());
        assertEquals("深圳市", ((Region) result.getSerializableExtra("city")).getName());
        // Returns the result under the same intent the host started, so the fragment's result
        // handler sees its own request.
        shadowOf(host).receiveResult(pick, shadowOf(place).getResultCode(), result);
        // The field shows the city name with 人 appended. The HometownFilter singleton keeps the
        // whole Region.
        assertEquals("深圳人", ((TextView) finder.getView().findViewById(R.id.et_home)).getText().toString());
        assertEquals("深圳市", HometownFilter.getInstance().homeCity.getName());
    }

    @Test
    public void pickAProvinceAndCityOnTheSpinnerPicker() {
        LocationActivity place = launch(intent(LocationActivity.class));
        // Here positions 2 and 1 give the same 广东省 / 深圳市 pair that 4 and 3 gave on the hometown
        // picker, as the screen text asserted next shows.
        pick(place, R.id.spinner1, 2);
        pick(place, R.id.spinner2, 1);
        assertTrue(screen(place).contains("[广东省] [深圳市]"));
        place.findViewById(R.id.confirm).performClick();
        // The result carries only a numeric id, which MenuDatabase turns back into a name. The 0
        // default applies if the extra is absent.
        int id = shadowOf(place).getResultIntent().getIntExtra("id", 0);
        assertEquals("深圳市", MenuDatabase.getInstance().getNameById(id));
    }

    @Test
    public void addACityBySearchThenPickIt() {
        LocationCitysActivity chosen = launch(intent(LocationCitysActivity.class));
        chosen.findViewById(R.id.addcitys).performClick();
        Intent add = nextStarted(1000);
        CitysActivity citys = launch(add);
        EditText input = (EditText) citys.findViewById(R.id.input);
        // Input made only of spaces counts as empty, so the search is refused with a toast.
        input.setText("  ");
        citys.findViewById(R.id.confirm).performClick();
        assertEquals("未填写搜索信息", ShadowToast.getTextOfLatestToast());
        input.setText("深圳");
        citys.findViewById(R.id.confirm).performClick();
        // Gives the search its fixed time to fill the result list before row 0 is clicked.
        waitFor(() -> false, 50);
        AbsListView found = (AbsListView) citys.findViewById(R.id.list);
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertEquals("深圳市", shadowOf(citys).getResultIntent().getStringExtra("nowCity"));
        // Hands the search result back to the chosen-cities list, which then shows the new entry
        // without the 市 suffix, after 全部.
        shadowOf(chosen).receiveResult(add, shadowOf(citys).getResultCode(), shadowOf(citys).getResultIntent());
        waitFor(() -> false, 50);
        assertTrue(screen(chosen).contains("[全部] [深圳]"));

        AbsListView list = (AbsListView) chosen.findViewById(R.id.locationcitys_listView);
        // Row 1 is the added 深圳, since 全部 sits at row 0. Clicking it finishes the list with result
        // code 100 and the short name.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(100, shadowOf(chosen).getResultCode());
        assertEquals("深圳", shadowOf(chosen).getResultIntent().getStringExtra("nowCity"));
        // The list kept under the LocationCitysActivity key now holds the added city.
        assertTrue(((List) new CityStore("LocationCitysActivity", null).load()).contains("深圳"));
    }

    @Test
    public void pickAProvinceOnTheCityGridForTheLexicon() {
        OldProto.session("13800000503");
        NewLexiconFragment lexicon = new NewLexiconFragment();
        ActivityController<FragmentActivity> host = host(lexicon);
        // The current-city label is the textView1 inside the nowlocation row.
        TextView city = (TextView) lexicon.getView().findViewById(R.id.nowlocation).findViewById(R.id.textView1);
        lexicon.getView().findViewById(R.id.nowlocation).performClick();
        Intent pick = nextStarted(1000);
        // The picker receives the label's current text as SelectedCity.
        assertEquals(city.getText().toString(), pick.getStringExtra("SelectedCity"));
        // The host is paused and stopped while the picker runs, and restarted and resumed after
        // the result arrives. This matches the lifecycle path a covered screen takes on a device.
        host.pause().stop();
        CitysActivity citys = launch(pick);
        AbsListView grid = (AbsListView) citys.findViewById(R.id.citys_gridView);
        // Cell 4 of the grid is 广东省, so this grid lists provinces.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertEquals("广东省", shadowOf(citys).getResultIntent().getStringExtra("nowCity"));
        shadowOf(host.get()).receiveResult(pick, shadowOf(citys).getResultCode(), shadowOf(citys).getResultIntent());
        host.restart().resume();
        // The label shows the short form 广东, while the LocationData singleton keeps the full 广东省.
        assertEquals("广东", city.getText().toString());
        assertEquals("广东省", LocationData.getInstance().currentCity);
    }

    /** Looks a region code up on the city picker's search (搜索) dialog. */
    private static void search(Activity cities, String code) {
        // The search button opens a dialog, which is the latest one shown. Idling the main looper
        // runs the confirm handler's posted work, including any toast, before the caller asserts.
        cities.findViewById(R.id.searchCities).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(code);
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pickARegionForTheDialectPosts() {
        OldProto.session("13800000502");
        AppUtils.isFirstRun("LexiconFragment");
        LexiconFragment lexicon = new LexiconFragment();
        FragmentActivity host = host(lexicon).get();
        assertTrue(loaded());
        // The region label is the view with id back. Clicking it starts the region picker.
        TextView region = (TextView) lexicon.getView().findViewById(R.id.back);
        region.performClick();
        Intent pick = nextStarted(1000);
        SelecterCitiesActivity cities = launch(pick);
        waitFor(() -> false, 50);
        // The grid lists 全部 first, then the regions.
        assertTrue(screen(cities).contains("[全部] [北京] [上海] [广东]"));
        search(cities, "0"); // the grid has no 0th city
        assertEquals("没有找到相关记录", ShadowToast.getTextOfLatestToast());
        search(cities, "广州"); // a name, not a region code
        assertEquals("没有找到相关记录", ShadowToast.getTextOfLatestToast());
        assertFalse(cities.isFinishing());
        // 440100 is not an id in the loaded region data, so the search refuses it like the other
        // misses.
        search(cities, "440100");
        assertEquals("没有找到相关记录", ShadowToast.getTextOfLatestToast());
        // In the loaded data, 3 is the id of 上海, so this search answers with that name and an id.
        search(cities, "3");
        assertEquals("上海", shadowOf(cities).getResultIntent().getStringExtra("name"));
        // Searching by a district's id answers with the province that holds it, not with the
        // district.
        search(cities, String.valueOf(MenuDatabase.getInstance().findByName("天河区").getId()));
        assertEquals("广东省", MenuDatabase.getInstance().getNameById(shadowOf(cities).getResultIntent().getIntExtra("id", 0)));
        AbsListView grid = (AbsListView) cities.findViewById(R.id.gridView);
        // Cell 3 is 广东, after 全部, 北京 and 上海, and its result id names 广东省.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("广东省", MenuDatabase.getInstance().getNameById(result.getIntExtra("id", 0)));
        shadowOf(host).receiveResult(pick, shadowOf(cities).getResultCode(), result);
        // The label shows the short 广东. The change starts a new load, and its loading dialog must
        // close too.
        assertEquals("广东", region.getText().toString());
        assertTrue(loaded());
    }
}
