/*
 * Builds the knowledge tab as a two-page ViewPager. Page 0 is a searchable knowledge list; page 1
 * is a LoaderView showing the chosen entry, added to the pager on the first item tap. A tapped
 * item is loaded as a provision or as a knowledge point depending on its type, and provisions
 * linked from a knowledge point open ProvisionDetailActivity. Page changes show the action bar's
 * up arrow only on page 1, as MainActivity does when tabs switch.
 */
package com.quanotec.app.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanotec.R;
import com.quanotec.app.BaseListView;
import com.quanotec.app.ViewPagerAdapter;
import com.quanotec.app.provision.ProvisionDetailActivity;
import com.quanotec.data.KnowledgeModel;
import com.quanotec.data.ProvisionModel;
import com.quanotec.lib.LoaderView;
import com.quanotec.lib.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeFragment extends Fragment {

    /**
     * Returns null until onCreateView has run, so MainActivity's callers depend on the view having
     * been created.
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }

    ViewPager mViewPager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_knowledge, container, false);

        final List<View> views = new ArrayList<View>();
        final ViewPagerAdapter adapter = new ViewPagerAdapter(views);

        final KnowledgeListView listView = new KnowledgeListView(getActivity());
        views.add(listView);

        // Created once up front, but only added to the pager on the first item tap.
        final LoaderView detailView = new LoaderView(getActivity());

        mViewPager = (ViewPager)view.findViewById(R.id.viewpager_knowledge);
        // Set Fragment transition animation
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
        // Installs a custom scroller on the pager to control its page transition.
        scroller.initViewPagerScroll(mViewPager);

        mViewPager.setAdapter(adapter);

        listView.setOnItemClickListener(new BaseListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, int position) {
                Object itemObj = parent.getItemAtPosition(position);
                if (itemObj == null)
                    return;

                KnowledgeModel model = (KnowledgeModel)itemObj;
                // A count of 1 means the detail page has not been added yet. After the first tap
                // the count stays 2 and the same LoaderView is reused.
                if (adapter.getCount() == 1) {
                    views.add(detailView);
                    adapter.notifyDataSetChanged();
                }

                if (TextUtils .equals(model.getType(), "Provision")) {
                    detailView.LoadProvision(model.getId());
                } else {
                    detailView.LoadKnowledge(model.getId());

                    // The cast relies on LoadKnowledge having made a KnowledgeDetailView the
                    // loader's content view. The listener is set again on every such tap.
                    KnowledgeDetailView contentView = (KnowledgeDetailView)(detailView.getContentView());
                    contentView.setOnStartProvisionDetailActivityListener(new KnowledgeDetailView.OnStartProvisionDetailActivityListener() {
                        @Override
                        public void onClick(ProvisionModel model) {
                            Activity activity = KnowledgeFragment.this.getActivity();
                            Intent intent =  new Intent(activity, ProvisionDetailActivity.class);
                            // The provision's id is passed under the "Id" extra.
                            intent.putExtra("Id",model.getId());
                            activity.startActivity(intent);
                        }
                    });
                }
                // Scrolls to the detail page whichever loader path was taken.
                mViewPager.setCurrentItem(1, true);
            }
        });

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1)
                    actionBar.setDisplayHomeAsUpEnabled(true);
                else
                    actionBar.setDisplayHomeAsUpEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }
}
