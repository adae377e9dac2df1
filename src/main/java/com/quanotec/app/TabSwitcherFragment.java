/*
 * Renders the two-option tab bar. On each tap it records the chosen tab in a static field and then
 * calls the registered listener with it. The static field is shared by all instances and can be
 * read without a fragment reference, which is how MainActivity decides which pager the back key
 * and up arrow act on.
 */
package com.quanotec.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.quanotec.R;

public class TabSwitcherFragment extends Fragment {

    public static enum TabSelected {
        TAB_KNOWLEDGE,
        TAB_PROVISION
    }

    /**
     * Holds the provision tab until a tab button is tapped.
     */
    static TabSelected tabSelected = TabSelected.TAB_PROVISION;

    public static TabSelected getTabSelected() {
        return tabSelected;
    }

    public static abstract class OnClickListener {
        public abstract void onClick(TabSelected selected);
    }

    OnClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_switcher, container, false);
        RadioButton tabSwitchKnowledge = (RadioButton) view.findViewById(R.id.tab_switcher_knowledge);
        // The listener is called without a null check, so setOnClickListener must run before
        // either button is tapped.
        tabSwitchKnowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabSelected = TabSelected.TAB_KNOWLEDGE;
                listener.onClick(tabSelected);
            }
        });
        RadioButton tabSwitchProvision = (RadioButton) view.findViewById(R.id.tab_switcher_provision);
        tabSwitchProvision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabSelected = TabSelected.TAB_PROVISION;
                listener.onClick(tabSelected);
            }
        });

        return view;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
