/*
 * Robolectric tests of MainActivity's shell. They cover the first-run agreement dialog and the
 * preference it writes, and the links and menu entries that open the agreement and privacy
 * documents in HtmlLoaderActivity. They also cover the tab switcher, the Up arrow tied to the
 * shown tab's pager, and the order in which Back unwinds the sliding menu, the detail page, an
 * exit prompt and finally the activity.
 */
package com.quanotec.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    /**
     * True when the action bar's display option bits include the Up arrow.
     */
    static boolean upShown(MainActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void startShowsTabBarAndProvisionTab() throws Exception {
        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.tab_switcher_provision));
        assertEquals(View.VISIBLE, activity.mProvision.getView().getVisibility());
        assertEquals(View.INVISIBLE, activity.mKnowledge.getView().getVisibility());
        assertTrue(ShadowLog.getLogsForTag("StatService").get(0).msg.startsWith("onCreate"));
    }

    @Test
    public void agreementDialogStaysUntilAgreedAndIsNotShownAgain() {
        // No agreement is stored in this test, so setup shows the agreement dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back must not dismiss the dialog, and Agree stays disabled and gray until the agreed box
        // is checked.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        Button agree = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(agree.isEnabled());
        assertEquals(Color.GRAY, agree.getCurrentTextColor());

        dialog.findViewById(R.id.agreed).performClick();
        assertTrue(agree.isEnabled());
        // idle runs whatever the click posted to the main looper before the stored "1" is read
        // back.
        agree.performClick();
        idle();
        assertEquals("1", activity.getSharedPreferences("settings", 0).getString("privacy_policy_agreed", ""));

        // With the preference stored, a new activity shows no dialog; reset clears the earlier
        // dialog so that getLatestDialog can return null.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitInAgreementDialogClosesApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button is the exit choice; after the main looper runs, the activity is
        // finishing.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogLinksAndMenuOpenTheDocuments() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.warning);
        Spanned text = (Spanned) warning.getText();
        // The warning text carries two clickable spans, and clicking each one must start an
        // activity whose Title extra equals the span's own text.
        String[] titles = new String[2];
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(warning);
            titles[i] = shadowOf(activity).getNextStartedActivity().getStringExtra("Title");
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
        }
        // The spans come in this order: user agreement, then privacy policy.
        assertArrayEquals(new String[] {"用户协议", "隐私策略"}, titles);

        shadowOf(activity).clickMenuItem(R.id.privacy_policy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed into a real HtmlLoaderActivity so that its title and
        // loaded text can be checked.
        HtmlLoaderActivity privacy = Robolectric.buildActivity(HtmlLoaderActivity.class, intent).setup().get();
        assertEquals("隐私策略", privacy.getTitle());
        assertTrue(((TextView) privacy.findViewById(R.id.html_content)).getText().toString().contains("本应用在您检索时"));

        shadowOf(activity).clickMenuItem(R.id.user_agreement);
        intent = shadowOf(activity).getNextStartedActivity();
        HtmlLoaderActivity agreement = Robolectric.buildActivity(HtmlLoaderActivity.class, intent).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.html_content)).getText().toString().contains("本应用提供法规"));
    }

    @Test
    public void tabsSwitchFragmentsAndUpFollowsTheShownPager() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.tab_switcher_knowledge).performClick();
        assertEquals(View.VISIBLE, activity.mKnowledge.getView().getVisibility());
        assertEquals(View.INVISIBLE, activity.mProvision.getView().getVisibility());

        activity.findViewById(R.id.tab_switcher_provision).performClick();
        assertEquals(View.INVISIBLE, activity.mKnowledge.getView().getVisibility());
        // Opening a detail on the provision tab shows Up, switching to the knowledge tab hides it,
        // and switching back brings it back, so Up tracks the shown fragment's pager.
        tapRow((ListView) activity.findViewById(R.id.listview_provision), 0);
        assertTrue(upShown(activity));

        activity.findViewById(R.id.tab_switcher_knowledge).performClick();
        assertFalse(upShown(activity));
        activity.findViewById(R.id.tab_switcher_provision).performClick();
        assertTrue(upShown(activity));
    }

    /**
     * Sends one Back press as a key down followed by a key up through normal dispatch.
     */
    static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesMenuThenDetailThenPromptsThenLeaves() throws Exception {
        MainActivity activity = launch();
        // The region menu is opened first, so the first Back closes the menu rather than anything
        // else.
        activity.findViewById(R.id.searchview_provision).findViewById(R.id.search_view_region).performClick();
        assertTrue(activity.mProvision.getSlidingMenu().isShown());
        pressBack(activity);
        assertFalse(activity.mProvision.getSlidingMenu().isShown());

        tapRow((ListView) activity.findViewById(R.id.listview_provision), 0);
        // The next Back returns the pager from the detail to the list at page 0.
        pressBack(activity);
        assertEquals(0, activity.mProvision.getViewPager().getCurrentItem());

        pressBack(activity);
        // On the list, the first Back only shows the exit prompt, and a second Back finishes the
        // activity.
        assertEquals(string(R.string.exit_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }
}
