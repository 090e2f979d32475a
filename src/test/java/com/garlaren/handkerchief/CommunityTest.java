/*
 * Tests choosing a city, then an area, then a village, along with the search box on each list, the
 * located shortcuts and the village-head application. Location is supplied through the location.*
 * system properties, which noLocation clears after each test. Lists are read and clicked through
 * names and pick, which rebuild each row from the adapter and collect its TextView texts with
 * texts.
 */
package com.garlaren.handkerchief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectAreaActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectCityActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectPlotActivity;
import com.garlaren.handkerchief.ui.activity.select.ShenQingQuZhangActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Choosing city, area and village; applying to be a village head. */
public class CommunityTest extends ScreenTest {

    @After
    public void noLocation() {
        // System properties are process-wide, so a location set by one test would otherwise reach
        // the next.
        for (String k : new String[]{"location.lat", "location.lng", "location.city"}) System.clearProperty(k);
    }

    /** A signed-in user with no village, the app started (MySplash writes myFlage1 "false"). */
    private Map<String, Object> newcomer() throws Exception {
        Map<String, Object> user = signIn("13900000004", "abc123");
        SharedPreferencesUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "myFlage1", "false");
        return user;
    }

    @Test
    public void pickCityAreaVillageLandsHomeWithTheVillage() throws Exception {
        Map<String, Object> user = newcomer();
        SelectCityActivity cities = launch(SelectCityActivity.class);
        // A city row's name is its second text, hence field 1; area and village rows use their
        // first text.
        assertEquals(Arrays.asList("北京", "广州", "杭州", "上海"), names(cities, R.id.lv_city, 1));
        pick(cities, R.id.lv_city, "杭州");
        Activity areas = next();
        assertEquals(Arrays.asList("西湖区", "滨江区", "拱墅区"), names(areas, R.id.list_view, 0));
        pick(areas, R.id.list_view, "西湖区");
        Activity plots = next();
        assertEquals(Arrays.asList("阳光小区", "翠苑一区", "文鼎苑"), names(plots, R.id.list_view, 0));
        pick(plots, R.id.list_view, "阳光小区");
        // Picking a village leads to the tab screen and records the village both in preferences
        // and in the user's row.
        assertEquals(ToatalActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("101", pref("villageId"));
        assertEquals("阳光小区", pref("villageName"));
        Map<String, Object> row = backend.store().row("users", "userId", (String) user.get("userId"));
        assertEquals("101", row.get("villageId"));
        assertEquals("false", row.get("disable"));
        // Picking the village already chosen is refused with a toast.
        pick(plots, R.id.list_view, "阳光小区");
        assertEquals("您已经在该小区，无需更换!", toast());
    }

    @Test
    public void searchAndLocatedCityLeadToTheirAreas() {
        click(launch(SelectCityActivity.class), R.id.tv_current_city);
        // With no location set, the current-city shortcut only shows a toast.
        assertEquals("当前的位置不确定，还不能进行选择哦", toast());
        System.setProperty("location.lat", "30.27");
        System.setProperty("location.lng", "120.15");
        System.setProperty("location.city", "杭州市");
        // Relaunched after the properties are set, the screen shows the located city, and its
        // shortcut opens that city's areas.
        SelectCityActivity cities = launch(SelectCityActivity.class);
        assertTrue(shows(cities, "杭州市"));
        click(cities, R.id.tv_current_city);
        assertEquals(Arrays.asList("西湖区", "滨江区", "拱墅区"), names(next(), R.id.list_view, 0));

        click(cities, R.id.line);
        Activity search = next();
        click(search, R.id.search_checkr);
        // An empty search is refused; a one-character search lists the single matching city.
        assertEquals("搜索内容不能为空！", toast());
        type(search, R.id.city_search_edittextr, "北");
        click(search, R.id.search_checkr);
        assertEquals(Arrays.asList("北京"), names(search, R.id.lv_city1, 0));
        pick(search, R.id.lv_city1, "北京");
        assertEquals(Arrays.asList("朝阳区"), names(next(), R.id.list_view, 0));
        // Choosing a searched city stores its name under the city preference.
        assertEquals("北京", pref("city"));
    }

    @Test
    public void findAreaAndVillageByName() {
        Activity areas = launch(new Intent(RuntimeEnvironment.getApplication(), SelectAreaActivity.class).putExtra("cityId", "1"));
        type(areas, R.id.city_search_edittexts, "滨江");
        click(areas, R.id.search_checks);
        assertEquals(Arrays.asList("滨江区"), names(areas, R.id.list_view, 0));
        type(areas, R.id.city_search_edittexts, "朝阳");
        click(areas, R.id.search_checks);
        // A search with no match shows a toast and leaves the list empty, rather than keeping the
        // previous result.
        assertEquals("没有该小区哦亲!", toast());
        assertEquals(0, names(areas, R.id.list_view, 0).size());

        Activity plots = launch(new Intent(RuntimeEnvironment.getApplication(), SelectPlotActivity.class).putExtra("areaId", "11"));
        type(plots, R.id.city_search_edittext, "翠苑");
        click(plots, R.id.search_check);
        assertEquals(Arrays.asList("翠苑一区"), names(plots, R.id.list_view, 0));
    }

    @Test
    public void locatedAreaScreenListsTheNearbyVillagesInPlaceOfTheAreas() {
        Activity areas = launch(new Intent(RuntimeEnvironment.getApplication(), SelectAreaActivity.class)
                .putExtra("cityId", "1").putExtra("isCurrentCity", true));
        // With isCurrentCity, btn_sel_plot still lists the areas at first, as no location is set.
        // Once the location client reports a position, the list holds nearby villages in place of
        // the areas.
        click(areas, R.id.btn_sel_plot);
        assertEquals(Arrays.asList("西湖区", "滨江区", "拱墅区"), names(areas, R.id.list_view, 0));
        System.setProperty("location.lat", "30.2741");
        System.setProperty("location.lng", "120.1551");
        GlobalApplication.mLocationClient.start();
        settle();
        // The villages come in the asserted order and can belong to another area: the last one
        // carries area 12.
        assertEquals(Arrays.asList("阳光小区", "文鼎苑", "翠苑一区", "江南豪园"), names(areas, R.id.list_view, 0));
        pick(areas, R.id.list_view, "江南豪园");
        assertEquals("12", nextIntent().getStringExtra("areaId"));
    }

    @Test
    public void applyToBeVillageHeadFromThePopup() throws Exception {
        Map<String, Object> user = newcomer();
        Activity plots = launch(new Intent(RuntimeEnvironment.getApplication(), SelectPlotActivity.class).putExtra("areaId", "11"));
        // Picking village 102 as a newcomer stores its name and offers the village-head popup.
        pick(plots, R.id.list_view, "翠苑一区");
        assertEquals("翠苑一区", pref("villageName"));
        assertTrue(shows(plots, "是否申请成为小区长"));
        clickText(plots, "申请区长");
        Activity apply = next();
        assertEquals(ShenQingQuZhangActivity.class, apply.getClass());
        assertTrue(shows(apply, "翠苑一区"));
        type(apply, R.id.et_name, "王芳");
        type(apply, R.id.et_phone, "1234567");
        type(apply, R.id.et_detailAddress, "3幢2单元");
        click(apply, R.id.button2);
        // A seven-digit phone is refused, and nothing is stored.
        assertEquals("手机号格式不正确,请重新输入!", toast());
        assertTrue(backend.store().table("applies").isEmpty());
        type(apply, R.id.et_phone, "13912345678");
        click(apply, R.id.button2);
        Map<String, Object> ap = backend.store().row("applies", "userId", (String) user.get("userId"));
        assertEquals("102", ap.get("villageId"));
        assertEquals("13912345678", ap.get("phone"));
        // The application row records the village, the phone and type 1.
        assertEquals("1", ap.get("type"));
        assertEquals(ToatalActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** The texts of the data rows (after the header rows), one per row: its TextView at index `field`. */
    private List<String> names(Activity a, int listId, int field) {
        ListView lv = (ListView) a.findViewById(listId);
        ListAdapter ad = lv.getAdapter();
        List<String> out = new ArrayList<String>();
        // Reads adapter positions from the first data row up to just before the footers; a list
        // with no adapter gives an empty result.
        for (int i = lv.getHeaderViewsCount(); ad != null && i < ad.getCount() - lv.getFooterViewsCount(); i++) {
            // getView with no recycled view builds each row afresh, so rows that are off screen or
            // not yet laid out are read too.
            List<String> texts = texts(ad.getView(i, null, lv), new ArrayList<String>());
            // field is clamped to the row's last text, so a row with fewer texts yields its last
            // one. A row with no texts makes the index -1 and throws.
            out.add(texts.get(Math.min(field, texts.size() - 1)));
        }
        return out;
    }

    private void pick(Activity a, int listId, String text) {
        ListView lv = (ListView) a.findViewById(listId);
        ListAdapter ad = lv.getAdapter();
        for (int i = lv.getHeaderViewsCount(); i < ad.getCount(); i++) {
            View row = ad.getView(i, null, lv);
            if (texts(row, new ArrayList<String>()).contains(text)) {
                // Clicks at the adapter position, which counts the headers, matching the positions
                // the list's click listener receives.
                lv.performItemClick(row, i, ad.getItemId(i));
                settle();
                return;
            }
        }
        // Reaching the end without a match fails the test, naming the text.
        fail("no row " + text);
    }

    private static List<String> texts(View v, List<String> out) {
        // Collects texts depth first, a parent's own text before its children's, in child order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
