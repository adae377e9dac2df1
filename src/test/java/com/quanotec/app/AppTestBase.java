package com.quanotec.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.lib.LoaderView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import portal.PortalStub;

/**
 * Starts the portal stand-in on a free port and points the app at it through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected HttpServer portal;

    /** With -Dportal=HOST:PORT the tests use that running stand-in instead of one of their own. */
    @Before
    public void startPortal() throws Exception {
        String given = System.getProperty("portal");
        if (given == null) {
            portal = PortalStub.start(0, PortalStub.DEFAULT_DATA);
            given = "127.0.0.1:" + portal.getAddress().getPort();
        }
        System.setProperty("http.proxyHost", given.split(":")[0]);
        System.setProperty("http.proxyPort", given.split(":")[1]);
        TabSwitcherFragment.tabSelected = TabSwitcherFragment.TabSelected.TAB_PROVISION;
    }

    @After
    public void stopPortal() {
        if (portal != null)
            portal.stop(0);
    }

    /** MainActivity as a user who agreed before opens it, with its first lists loaded. */
    protected MainActivity launch() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("privacy_policy_agreed", "1").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(listView(activity, R.id.listview_provision));
        waitFor(listView(activity, R.id.listview_knowledge));
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting time pass, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.call());
    }

    protected static BaseListView<?> listView(Activity activity, int listId) {
        return (BaseListView<?>) activity.findViewById(listId).getParent().getParent();
    }

    /** Types the keyword into a search view and presses its search button; waits for the list. */
    protected static void search(Activity activity, int searchViewId, int listId, String keyword) throws Exception {
        View searchView = activity.findViewById(searchViewId);
        ((EditText) searchView.findViewById(R.id.search_view_input)).setText(keyword);
        searchView.findViewById(R.id.search_view_button).performClick();
        waitFor(listView(activity, listId));
    }

    protected static void waitFor(BaseListView<?> list) throws Exception {
        waitUntil(() -> !list.mIsLoading);
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first line of a row as the list shows it. */
    protected static String rowText(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The detail page of a pager, once its load has finished. */
    protected static View detailOf(ViewPager pager) throws Exception {
        LoaderView loader = (LoaderView) pager.getChildAt(1);
        waitUntil(() -> loader.getContentView().getParent() == loader);
        return loader.getContentView();
    }
}
