/*
 * Robolectric tests of the knowledge tab against the portal that AppTestBase starts: the popular
 * list, keyword search in both scopes, and the knowledge detail with its provision cards and
 * folding paragraphs. They also check how provision rows and card parts lead to provision details.
 * The helpers open the tab, search, tap a row and then wait until the loader on the pager's second
 * page has attached its content.
 */
package com.quanotec.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.app.knowledge.KnowledgeListView;
import com.quanotec.app.provision.ProvisionDetailActivity;
import com.quanotec.app.provision.ProvisionDetailView;
import com.quanotec.lib.LoaderView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KnowledgeTest extends AppTestBase {

    /** The knowledge row's lines as the list shows them. */
    static String row(ListView list, int position) {
        // Builds a fresh view for the row, then joins the text of each child TextView with "|", so
        // a two-line row reads "first|second".
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            sb.append(i > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
        return sb.toString();
    }

    MainActivity openKnowledgeTab() throws Exception {
        MainActivity activity = launch();
        // launch has already waited for both lists, so the knowledge list is full when its tab is
        // shown.
        activity.findViewById(R.id.tab_switcher_knowledge).performClick();
        return activity;
    }

    void knowledgeSearch(MainActivity activity, String keyword) throws Exception {
        search(activity, R.id.searchview_knowledge, R.id.listview_knowledge, keyword);
    }

    /** Searches, taps a row and gives the detail page once it has loaded. */
    View knowledgeDetail(MainActivity activity, String keyword, int row) throws Exception {
        knowledgeSearch(activity, keyword);
        tapRow((ListView) activity.findViewById(R.id.listview_knowledge), row);
        // The detail opens on the knowledge fragment's pager rather than in a new activity.
        return detailOf(activity.mKnowledge.getViewPager());
    }

    @Test
    public void popularThenKeywordSearchByScopeGivesKnowledgeOrProvisionRows() throws Exception {
        MainActivity activity = openKnowledgeTab();
        ListView list = activity.findViewById(R.id.listview_knowledge);
        // Before any search the tab holds five popular rows, each a single line.
        assertEquals(5, listView(activity, R.id.listview_knowledge).mAdapter.getCount());
        assertEquals("增值税专用发票", row(list, 0));

        knowledgeSearch(activity, "增值税");
        // After a keyword search, knowledge rows gain a second, bracketed line.
        assertEquals("增值税专用发票|[专票 抵扣凭证]", row(list, 0));
        assertEquals("增值税留抵退税|[留抵 退税]", row(list, 1));

        knowledgeSearch(activity, "印花");
        // In the starting scope this keyword gives a provision row of three lines instead.
        assertEquals("四川省税务局关于印花税税目税率征管事项的公告|第一条 为规范印花税税目税率的税款征收，根据有关法律法规，制定本公告。|四税发〔2021〕17号", row(list, 0));

        // Switching the search view to the all scope makes the same keyword return the knowledge
        // row first.
        activity.findViewById(R.id.searchview_knowledge).findViewById(R.id.search_view_scope_all).performClick();
        knowledgeSearch(activity, "印花");
        assertEquals("印花税税目|[印花税 税率]", row(list, 0));

        // A KnowledgeListView built from attributes, as layout inflation builds it, loads the five
        // popular rows by itself.
        BaseListView<?> inflated = new KnowledgeListView(activity, Robolectric.buildAttributeSet().build());
        waitFor(inflated);
        assertEquals(5, inflated.mAdapter.getCount());
    }

    @Test
    public void knowledgeDetailShowsCardsWithFoldedParagraphs() throws Exception {
        MainActivity activity = openKnowledgeTab();
        View detail = knowledgeDetail(activity, "留抵", 0);
        assertEquals("增值税留抵退税", text(detail, R.id.knowledge_name));
        assertEquals("2022-04-01", text(detail, R.id.knowledge_date_published));
        ViewGroup cards = detail.findViewById(R.id.knowledge_provisions);
        assertEquals(2, cards.getChildCount());

        ViewGroup card = (ViewGroup) cards.getChildAt(0);
        assertEquals("生效日期：2018-03-03", text(card, R.id.provision_effective_date));
        assertTrue(((TextView) card.getChildAt(0)).getText().toString().startsWith("第一条"));
        // Children 1 and 2 start visible and hidden respectively; the toggle shows child 4 and
        // hides it again, switching its label each time.
        assertEquals(View.VISIBLE, card.getChildAt(1).getVisibility());
        assertEquals(View.GONE, card.getChildAt(2).getVisibility());
        TextView toggle = card.findViewById(R.id.paragraph_expend);
        assertEquals("展开", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.VISIBLE, card.getChildAt(4).getVisibility());
        assertEquals("收起", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.GONE, card.getChildAt(4).getVisibility());
    }

    @Test
    public void provisionRowOpensProvisionDetail() throws Exception {
        MainActivity activity = openKnowledgeTab();
        View detail = knowledgeDetail(activity, "契税", 1);
        assertTrue(detail instanceof ProvisionDetailView);
        assertEquals("辽宁省税务局关于契税减免实施办法的公告", text(detail, R.id.provision_name));
    }

    @Test
    public void cardNumberAndImageOpenProvisionDetailActivity() throws Exception {
        MainActivity activity = openKnowledgeTab();
        ViewGroup cards = knowledgeDetail(activity, "小规模", 0).findViewById(R.id.knowledge_provisions);
        cards.getChildAt(1).findViewById(R.id.provision_image).performClick();
        // The second card's image starts an activity whose Id extra is provision 1027.
        assertEquals("1027", shadowOf(activity).getNextStartedActivity().getStringExtra("Id"));
        cards.getChildAt(0).findViewById(R.id.provision_no).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The first card's number opens ProvisionDetailActivity, which is then started with that
        // same intent.
        assertEquals(ProvisionDetailActivity.class.getName(), intent.getComponent().getClassName());

        ProvisionDetailActivity provision = Robolectric.buildActivity(ProvisionDetailActivity.class, intent).setup().get();
        LoaderView loader = (LoaderView) ((ViewGroup) provision.findViewById(android.R.id.content)).getChildAt(0);
        // The activity's only content is a LoaderView, and the provision shows once its content
        // view is attached to it.
        waitUntil(() -> loader.getContentView().getParent() == loader);
        assertEquals("关于印发《增值税小规模纳税人若干问题》的通知", text(loader, R.id.provision_name));
    }
}
