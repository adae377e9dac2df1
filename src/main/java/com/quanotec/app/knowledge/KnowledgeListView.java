/*
 * Lists knowledge entries through BaseListView, fetching each page from KnowledgeProvider with the
 * search text and the scope picked in the search view.
 */
package com.quanotec.app.knowledge;

import android.content.Context;
import android.util.AttributeSet;

import com.quanotec.R;
import com.quanotec.adapter.KnowledgeAdapter;
import com.quanotec.app.BaseListView;
import com.quanotec.data.KnowledgeModel;
import com.quanotec.data.KnowledgeProvider;
import com.quanotec.lib.SearchView;

import java.util.Map;

public class KnowledgeListView extends BaseListView<KnowledgeModel> {

    /**
     * Scope id from the search view's selection, sent as a string with every fetch; it stays 0
     * until the user picks one.
     */
    long scope = 0;

	/**
	 * The attribute-set constructor supports inflation from XML; both constructors run the same
	 * init.
	 */
	public KnowledgeListView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_knowledge_list, R.id.listview_knowledge, new KnowledgeAdapter());
        init(context);
	}

    public KnowledgeListView(Context context) {
        super(context, R.layout.view_knowledge_list, R.id.listview_knowledge, new KnowledgeAdapter());
        init(context);
    }

    private void init(Context context) {
        SearchView searchView = (SearchView)findViewById(R.id.searchview_knowledge);
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                // A new search always restarts at page 1.
                KnowledgeListView.this.onSearch(key, 1);
            }

            @Override
            public void onSelect(int id) {
                scope = id;
            }
        });
    }

    @Override
    public Map<String, Object> onFetchData(String searchString, int pageIndex, int pageSize) throws Exception {
        // All four arguments are converted to strings for the provider call.
        return KnowledgeProvider.GetList(searchString, Long.toString(scope), Integer.toString(pageIndex), Integer.toString(pageSize));
    }
}
