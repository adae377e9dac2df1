/*
 * Robolectric tests of the provision tab against the portal that AppTestBase starts. They cover
 * paged keyword search with its loading footer, a search made while a page loads, empty and failed
 * results, and the region menu with its effect on later searches. They also cover the detail page
 * with its status mark, folding head and Up navigation. tapRegion clicks the region
 * ExpandableListView the way a user's tap would, and the AppTestBase waits hold each step until
 * the list or loader has finished.
 */
package com.quanotec.app;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.app.provision.ProvisionListView;
import com.quanotec.lib.LoaderView;
import com.quanotec.lib.RightSlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ProvisionTest extends AppTestBase {

    void provisionSearch(MainActivity activity, String keyword) throws Exception {
        search(activity, R.id.searchview_provision, R.id.listview_provision, keyword);
    }

    /** Taps a group (or, with child >= 0, one of its children) of the open region menu. */
    static void tapRegion(MainActivity activity, int group, int child) {
        ExpandableListView regions = activity.findViewById(R.id.expandable_ListView_sliding_menu);
        ExpandableListAdapter adapter = regions.getExpandableListAdapter();
        // The group or child is turned into a packed position and then a flat list position, its
        // view is built, and it is clicked with the matching adapter id, so the list's click
        // listeners get what a real tap gives them.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        int position = regions.getFlatListPosition(packed);
        View view = child < 0 ? adapter.getGroupView(group, false, null, regions)
                : adapter.getChildView(group, child, false, null, regions);
        regions.performItemClick(view, position, child < 0 ? adapter.getGroupId(group) : adapter.getChildId(group, child));
    }

    @Test
    public void searchFillsListAndScrollingLoadsPagesToTheLast() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.listview_provision);
        BaseListView<?> view = listView(activity, R.id.listview_provision);
        // The opening list and each new search fill one page of 20 rows.
        assertEquals(20, view.mAdapter.getCount());

        provisionSearch(activity, "增值税");
        assertEquals(20, view.mAdapter.getCount());
        assertTrue(rowText(list, 0).contains("增值税"));
        // While more rows remain, the footer spinner stays attached; selecting the last row loads
        // the next page, and reaching the 22-row total removes the footer.
        assertEquals(1, list.getFooterViewsCount());
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> view.mAdapter.getCount() == 22 && !view.mIsLoading);
        assertEquals(0, list.getFooterViewsCount());

        // A search made while a page loads runs after it, and only its own rows stay.
        EditText input = activity.findViewById(R.id.searchview_provision).findViewById(R.id.search_view_input);
        input.setText("第三条");
        activity.findViewById(R.id.searchview_provision).findViewById(R.id.search_view_button).performClick();
        // idle starts the first search; the loop then sleeps until the main looper has queued work
        // again, so the second search is made before that work runs.
        idle();
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(5);
        input.setText("契税");
        // The keyboard's search action starts a search just as the button does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(view);
        assertEquals(2, view.mAdapter.getCount());
        assertEquals("辽宁省税务局关于契税减免有关问题的公告", rowText(list, 0));

        // A ProvisionListView built from attributes loads its own first page of 20 rows.
        BaseListView<?> inflated = new ProvisionListView(activity, Robolectric.buildAttributeSet().build());
        waitFor(inflated);
        assertEquals(20, inflated.mAdapter.getCount());
    }

    @Test
    public void lastPageRemovesFooterWhenCountFillsPagesEvenly() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.listview_provision);
        BaseListView<?> view = listView(activity, R.id.listview_provision);
        // This keyword's results end exactly at one full page, so no footer is left after the
        // first 20 rows.
        provisionSearch(activity, "第三条");
        assertEquals(20, view.mAdapter.getCount());
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void emptyResultAndNetworkErrorGiveToasts() throws Exception {
        MainActivity activity = launch();
        BaseListView<?> view = listView(activity, R.id.listview_provision);
        // A search with no hits empties the list and shows the empty-result toast.
        provisionSearch(activity, "没有这个词");
        assertEquals(string(R.string.search_result_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, view.mAdapter.getCount());

        // With the server stopped, the next search fails, the network-error toast shows, and the
        // list stays empty.
        portal.stop(0);
        provisionSearch(activity, "增值税");
        assertEquals(string(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, view.mAdapter.getCount());
    }

    @Test
    public void regionChoiceFiltersTheNextSearch() throws Exception {
        MainActivity activity = launch();
        View searchView = activity.findViewById(R.id.searchview_provision);
        RightSlidingMenu menu = activity.mProvision.getSlidingMenu();
        // The label starts at 全国; tapping group 1 closes the menu, sets 中央 and limits the next
        // search to 11 rows.
        assertEquals("全国", text(searchView, R.id.search_view_region_selector));
        searchView.findViewById(R.id.search_view_region).performClick();
        assertTrue(menu.isShown());
        tapRegion(activity, 1, -1);
        assertFalse(menu.isShown());
        assertEquals("中央", text(searchView, R.id.search_view_region_selector));

        provisionSearch(activity, "增值税");
        BaseListView<?> view = listView(activity, R.id.listview_provision);
        assertEquals(11, view.mAdapter.getCount());

        menu.show();
        // The cancel button also closes a menu that was opened in code.
        activity.findViewById(R.id.cancel_sliding_menu).performClick();
        assertFalse(menu.isShown());
    }

    @Test
    public void areaHeaderExpandsWhileProvinceAndNationwideAreReported() throws Exception {
        MainActivity activity = launch();
        View searchView = activity.findViewById(R.id.searchview_provision);
        RightSlidingMenu menu = activity.mProvision.getSlidingMenu();
        BaseListView<?> view = listView(activity, R.id.listview_provision);
        menu.show();
        // Group 2 acts as a header: tapping it expands it, keeps the menu open and leaves the
        // label unchanged.
        tapRegion(activity, 2, -1);
        assertTrue(menu.isShown());
        assertTrue(((ExpandableListView) activity.findViewById(R.id.expandable_ListView_sliding_menu)).isGroupExpanded(2));
        assertEquals("全国", text(searchView, R.id.search_view_region_selector));

        // Its first child is chosen like a top-level region and narrows the search to 3 rows.
        tapRegion(activity, 2, 0);
        assertFalse(menu.isShown());
        assertEquals("北京", text(searchView, R.id.search_view_region_selector));
        provisionSearch(activity, "增值税");
        assertEquals(3, view.mAdapter.getCount());

        menu.show();
        // Group 0 resets the region, so a full page returns.
        tapRegion(activity, 0, -1);
        provisionSearch(activity, "增值税");
        assertEquals(20, view.mAdapter.getCount());
    }

    @Test
    public void rowOpensDetailWithStatusAndFoldingHeadThenUpReturns() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.listview_provision);
        ViewPager pager = activity.mProvision.getViewPager();
        provisionSearch(activity, "印花税");
        tapRow(list, 0);
        // The tap moves the pager to its detail page, item 1.
        assertEquals(1, pager.getCurrentItem());
        View detail = detailOf(pager);
        String name = "四川省税务局关于印花税税目税率征管事项的公告";
        Spanned title = (Spanned) ((TextView) detail.findViewById(R.id.provision_name)).getText();
        // The status tag is appended to the title, and its yellow span starts one character past
        // the name, just after the opening bracket.
        assertEquals(name + "[部分失效]", title.toString());
        ForegroundColorSpan yellow = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(name.length() + 1, title.getSpanStart(yellow));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.yellow), yellow.getForegroundColor());
        assertEquals("2021-08-08", text(detail, R.id.provision_issue_date));
        assertEquals("四川", text(detail, R.id.provision_region));
        ListView paragraphs = detail.findViewById(R.id.provision_paragraphs);
        assertEquals(5, paragraphs.getCount());
        assertTrue(((TextView) paragraphs.getAdapter().getView(2, null, paragraphs)).getText().toString().contains("相关资料"));

        View head = detail.findViewById(R.id.provision_head_expandable);
        // The head's extra part starts folded, and its toggle unfolds it.
        assertEquals(View.GONE, head.getVisibility());
        detail.findViewById(R.id.provision_head_toggle).performClick();
        assertEquals(View.VISIBLE, head.getVisibility());

        // Up from the options menu takes the pager back to the list.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(0, pager.getCurrentItem());
        // A row tapped before the previous detail has loaded replaces it.
        LoaderView loader = (LoaderView) pager.getChildAt(1);
        tapRow(list, 0);
        View first = loader.getContentView();
        tapRow(list, 1);
        detail = detailOf(pager);
        // Waits until the view taken after the first tap has a name too, then checks that the
        // loader holds a single child showing the second row's provision.
        waitUntil(() -> text(first, R.id.provision_name).length() > 0);
        assertEquals(1, loader.getChildCount());
        assertEquals("四川省税务局关于印花税税目税率若干问题的公告", text(detail, R.id.provision_name));
    }
}
