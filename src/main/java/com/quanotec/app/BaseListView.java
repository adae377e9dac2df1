/*
 * Shows a paged, searchable list inside a LinearLayout: the caller supplies a layout, the id of
 * the ListView in it and an adapter, and overrides onFetchData to return one page. Each fetch runs
 * in ModelAsyncTask, whose call reads the current keyword and page index and whose success handler
 * appends the rows and advances the index. mIsLoading is set before every task starts and cleared
 * in onFinally, so at most one page loads at a time. Scrolling to the footer loads the next page,
 * and a search made during a load is held and replayed afterwards.
 */
package com.quanotec.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quanotec.R;
import com.quanotec.adapter.BaseModelAdapter;
import com.quanotec.lib.LoadingProgressBar;
import com.quanotec.lib.SafeAsyncTask;

import java.util.List;
import java.util.Map;

public class BaseListView<T> extends LinearLayout {

    ListView mListView;
    BaseModelAdapter<T> mAdapter;
    OnItemClickListener listener;
    LoadingProgressBar mLoadingProgressBar;

    /**
     * Set by call once a page comes back empty or the computed page count is reached; the footer
     * is then removed and scrolling stops loading.
     */
    boolean mIsLastPage = false;
    String mKeyword = "";
    /**
     * One-based index of the next page to fetch; onSuccess advances it only when the page had
     * rows.
     */
    int mCurrentPageIndex = 1;
    boolean mIsLoading = false;
    /**
     * A search made while a page is loading. It starts in onFinally, once that page is in.
     */
    String mPendingKeyword = null;
    int mPendingPageIndex;

    int mLayout;
    int mListViewId;

    public BaseListView(Context context) {
        super(context);
        init();
    }

    public BaseListView(Context context, int layout, int listViewId, BaseModelAdapter<T> adapter) {
        this(context, null, layout, listViewId, adapter);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseListView(Context context, AttributeSet attrs, int layout, int listViewId, BaseModelAdapter<T> adapter) {
        super(context, attrs);

        this.mLayout = layout;
        this.mListViewId = listViewId;
        this.mAdapter = adapter;
        init();
    }

    private void init() {
        // Attaches the layout to this view; mLayout and mListViewId must already be set, which
        // only the constructors taking them do.
        View viewGroup = inflate(getContext(), mLayout, this);
        // Set before the first task starts so a scroll event cannot launch a second load.
        mIsLoading = true;
        mListView = (ListView) viewGroup.findViewById(mListViewId);
        mLoadingProgressBar = new LoadingProgressBar(mListView.getContext());
        // The footer is added before setAdapter, as older ListView versions require for footers to
        // show.
        mListView.addFooterView(mLoadingProgressBar);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listener.onItemClick(adapterView, position);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the last item becomes visible
                if (totalItemCount > 0) {
                    if (!mIsLoading && !mIsLastPage) {
                        // The footer is counted in totalItemCount, so this fires when it is on
                        // screen, e.g. first 10 plus visible 8 equals 18; a removed footer stops
                        // further loads.
                        if (mListView.getFooterViewsCount() > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                            mIsLoading = true;
                            (new BaseListView.ModelAsyncTask()).execute();
                        }
                    }
                }
            }
        });

        (new BaseListView.ModelAsyncTask()).execute();
    }

    public void onSearch(String keyword, int pageIndex) {
        if (!mIsLoading) {
            mCurrentPageIndex = pageIndex;
            mKeyword = keyword;
            mIsLoading = true;
            // Old rows are cleared at once; the footer is re-added if a last page or error removed
            // it, and the adapter is set again so it shows.
            mAdapter.removeAllItems();
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mLoadingProgressBar);
                mListView.setAdapter(mAdapter);
            }
            (new BaseListView.ModelAsyncTask()).execute();
        } else {
            // The page being loaded keeps its own keyword and index.
            mPendingKeyword = keyword;
            // Only the latest pending search is kept; earlier ones during the same load are
            // overwritten.
            mPendingPageIndex = pageIndex;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public abstract static class OnItemClickListener {
        public abstract void onItemClick(AdapterView<?> adapterView, int position);
    }

    /**
     * Subclasses return a map with "ResultCount", whose string form must parse as a long, and
     * "ResultList", the models of that page.
     */
    public Map<String, Object> onFetchData(String keyword, int pageIndex, int pageSize) throws Exception {
        return null;
    }

    class ModelAsyncTask extends SafeAsyncTask<List<T>> {

        public ModelAsyncTask() {

        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // Removing the footer stops scroll-triggered loading until a new search re-adds it.
            mListView.removeFooterView(mLoadingProgressBar);
            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public List<T> call() throws Exception {
            // page_size is passed to onFetchData and also used below to work out the page count.
            int pageSize = getResources().getInteger(R.integer.page_size);
            Map<String, Object> map = onFetchData(mKeyword, mCurrentPageIndex, pageSize);
            long totalCount = Long.parseLong(map.get("ResultCount").toString());
            List<T> models = (List<T>) map.get("ResultList");

            if (models.size() == 0) {
                mIsLastPage = true;
            } else {
                // Page count is the ceiling of total over page size: 45 rows at size 20 give 2
                // plus 1, so 3 pages, and fetching page 3 marks the last page.
                if (totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0) <= mCurrentPageIndex) {
                    mIsLastPage = true;
                } else {
                    mIsLastPage = false;
                }
            }

            return models;
        }

        @Override
        protected void onSuccess(List<T> models) throws Exception {
            super.onSuccess(models);
            if (mIsLastPage) {
                // Without the footer the scroll listener no longer starts loads.
                mListView.removeFooterView(mLoadingProgressBar);
            }
            if (models.size() == 0) {
                // An empty page adds nothing and leaves the page index unchanged.
                Toast.makeText(getContext(), R.string.search_result_empty, Toast.LENGTH_SHORT).show();
            } else {
                mAdapter.addItems(models);
                // A new search's first page scrolls the list back to the top.
                if (mCurrentPageIndex == 1) {
                    mListView.setSelection(0);
                }
                mCurrentPageIndex ++;
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            // Cleared before any pending search is replayed, since onSearch would otherwise just
            // store it again.
            mIsLoading = false;
            if (mPendingKeyword != null) {
                String keyword = mPendingKeyword;
                // Cleared first so the replay, now finding mIsLoading false, starts a load instead
                // of queuing itself once more.
                mPendingKeyword = null;
                onSearch(keyword, mPendingPageIndex);
            }
        }
    }
}
