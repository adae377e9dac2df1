/*
 * Hosts two content fragments, a knowledge browser and a provision browser, and shows only one at
 * a time, switched by the tab bar fragment. Each content fragment holds a two-page ViewPager, with
 * the list on page 0 and the detail on page 1. The action bar's up arrow, the home menu item and
 * the back key read the selected tab from TabSwitcherFragment's static state to decide which pager
 * to act on. Until the user accepts the user agreement and privacy policy, every launch shows a
 * modal dialog asking for that, and acceptance is recorded in shared preferences.
 */
package com.quanotec.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.R;
import com.quanotec.app.knowledge.KnowledgeFragment;
import com.quanotec.app.provision.ProvisionFragment;
import com.quanotec.lib.RightSlidingMenu;
import com.tencent.stat.StatService;

public class MainActivity extends AppCompatActivity {

    /**
     * Found by id in onCreate; the tab handler, the menu and the back key all dereference these,
     * so they must be resolved before any of those run.
     */
    KnowledgeFragment mKnowledge;
    ProvisionFragment mProvision;
    ActionBar mActionBar;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt. Starting at 0 makes
     * the first press always prompt, since the current time is far more than 2000 ms later.
     */
    long mExitTime = 0;

    // 运行时调用
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Records a custom event named onCreate with the Tencent statistics service each time the
        // activity is created.
        StatService.trackCustomEvent(this, "onCreate", "");

        // 获取ActionBar
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);

        // 获取Fragments
        mKnowledge = (KnowledgeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_knowledge);
        // Starts with the knowledge view hidden, matching TabSwitcherFragment's default selection
        // of the provision tab.
        mKnowledge.getView().setVisibility(View.INVISIBLE);
        mProvision = (ProvisionFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_provision);

        // 顶部栏
        TabSwitcherFragment mTabSwitcher = (TabSwitcherFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_tab_switcher);
        // Swaps which content fragment is visible, then syncs the up arrow with the newly shown
        // pager: the arrow appears only when that pager is on its detail page, index 1.
        mTabSwitcher.setOnClickListener(new TabSwitcherFragment.OnClickListener() {
            @Override
            public void onClick(TabSwitcherFragment.TabSelected tab) {
                ViewPager viewPager;
                if (tab == TabSwitcherFragment.TabSelected.TAB_KNOWLEDGE) {
                    mProvision.getView().setVisibility(View.INVISIBLE);
                    mKnowledge.getView().setVisibility(View.VISIBLE);
                    viewPager = mKnowledge.getViewPager();
                } else {
                    mProvision.getView().setVisibility(View.VISIBLE);
                    mKnowledge.getView().setVisibility(View.INVISIBLE);
                    viewPager = mProvision.getViewPager();
                }
                if (viewPager.getCurrentItem() == 1)
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                else
                    mActionBar.setDisplayHomeAsUpEnabled(false);
            }
        });

        // 第一次安装提示阅读协议
        final SharedPreferences shared = getApplication().getSharedPreferences("settings", MODE_PRIVATE);
        // Any stored value other than "1", including the empty default for a missing key, shows
        // the agreement dialog again on every launch until the user agrees.
        if (!shared.getString("privacy_policy_agreed", "").equals("1")) {

            LayoutInflater factory = LayoutInflater.from(this);
            final View view = factory.inflate(R.layout.view_declaration, null);

            TextView warningTextView = (TextView)view.findViewById(R.id.warning);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("欢迎您使用“税签”！“税签”非常重视您的隐私和个人信息保护。在您使用“税签”前，请务必审慎阅读《用户协议》和《隐私策略》，您同意并接受全部条款后方可开始使用“税签”。");

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getBaseContext(), HtmlLoaderActivity.class );
                    intent.putExtra("Title", getBaseContext().getResources().getString(R.string.user_agreement));
                    startActivity(intent);
                }
            };
            // Offsets are character positions in the appended text. [48, 52) covers the four
            // characters inside the first pair of title brackets and [55, 59) those inside the
            // second, so changing the sentence means recounting both ranges.
            builder.setSpan(clickableSpan, 48, 52, 0);

            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getBaseContext(), HtmlLoaderActivity.class );
                    intent.putExtra("Title", getBaseContext().getResources().getString(R.string.privacy_policy));
                    startActivity(intent);
                }
            };
            builder.setSpan(clickableSpan, 55, 59, 0);

            // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
            // text renders but the links do nothing.
            warningTextView.setMovementMethod(LinkMovementMethod.getInstance());
            warningTextView.setText(builder, TextView.BufferType.SPANNABLE);

            final Activity activity = this;
            // Not cancelable, so back or an outside tap cannot dismiss it. The only ways out are
            // agreeing, which stores the flag, or exiting, which finishes the activity.
            AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.user_agreement) + "和" + getResources().getString(R.string.privacy_policy))
                .setPositiveButton(R.string.agree,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("privacy_policy_agreed", "1");
                        // commit writes synchronously, so the flag is stored before the click
                        // handler returns.
                        editor.commit();
                    }
                })
                .setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        activity.finish();
                    }
                }).show();

            // The dialog's buttons exist only once show() has run, so this lookup must follow it.
            // The agree button starts greyed out and disabled.
            final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.GRAY);
            positiveButton.setEnabled(false);

            CheckBox agreedCheckBox = (CheckBox) view.findViewById(R.id.agreed);
            // Ties the agree button's enabled state and colour to the checkbox, so the user must
            // tick it before agreeing.
            agreedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        positiveButton.setTextColor(Color.BLACK);
                        positiveButton.setEnabled(true);
                    } else {
                        positiveButton.setTextColor(Color.GRAY);
                        positiveButton.setEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case android.R.id.home:
                // The up arrow returns the visible tab's pager to its list page, animating the
                // scroll.
                ViewPager viewPager = TabSwitcherFragment.getTabSelected() == TabSwitcherFragment.TabSelected.TAB_KNOWLEDGE ? mKnowledge.getViewPager() : mProvision.getViewPager();
                viewPager.setCurrentItem(0, true);
                break;
            // Both legal menu items open HtmlLoaderActivity, passing the document's display title
            // as the "Title" extra.
            case R.id.user_agreement:
                Intent userAgreement = new Intent(this, HtmlLoaderActivity.class );
                userAgreement.putExtra("Title", getResources().getString(R.string.user_agreement));
                startActivity(userAgreement);
                break;
            case R.id.privacy_policy:
                Intent privacyPolicy = new Intent(this, HtmlLoaderActivity.class );
                privacyPolicy.putExtra("Title", getResources().getString(R.string.privacy_policy));
                startActivity(privacyPolicy);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Handled items return false; any other item is passed to the superclass.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed in priority order. First it closes the provision tab's open sliding
        // menu; otherwise it returns a pager on its detail page to the list; otherwise it requires
        // a second press within 2000 ms to exit.
        if((keyCode == KeyEvent.KEYCODE_BACK)) {
            ViewPager viewPager;
            if (TabSwitcherFragment.getTabSelected() == TabSwitcherFragment.TabSelected.TAB_KNOWLEDGE) {
                viewPager = mKnowledge.getViewPager();
            } else {
                viewPager = mProvision.getViewPager();
                RightSlidingMenu slidingMenu = mProvision.getSlidingMenu();
                if (slidingMenu.isShown()) {
                    slidingMenu.hide();
                    return false;
                }
            }

            if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(0, true);
                return false;
            }
            // Example: a press at 10000 ms shows the prompt and stores 10000. A second press at
            // 11500 is only 1500 ms later, so it falls through to super.onKeyDown, while one at
            // 12500 prompts again.
            if(System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(viewPager.getContext(), getResources().getString(R.string.exit_prompt), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                return false;
            }
        }
        // Non-back keys and the confirming second back press reach the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
