/*
 * Shows one knowledge point: its name, its publication date and a card for each linked provision,
 * filled in by an asynchronous task started from LoadData. Each card lists the provision's
 * paragraphs and folds all but the first two behind an expand toggle. Taps on a card's image or
 * number go to an OnStartProvisionDetailActivityListener. The task's onFinally calls the
 * OnLoadFinishedListener, so both listeners must be set before they are needed.
 */
package com.quanotec.app.knowledge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.R;
import com.quanotec.data.KnowledgeModel;
import com.quanotec.data.KnowledgeProvider;
import com.quanotec.data.ProvisionModel;
import com.quanotec.lib.LoaderView;
import com.quanotec.lib.SafeAsyncTask;
import com.quanotec.lib.Util;

import java.util.List;

public class KnowledgeDetailView extends LinearLayout {

    ScrollView mScroller;
    /**
     * Called from the task's onFinally with no null check, so it has to be set before LoadData.
     */
    LoaderView.OnLoadFinishedListener listener;
    OnStartProvisionDetailActivityListener startProvisionListener;

    public KnowledgeDetailView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.view_knowledge_detail, this);
        mScroller = (ScrollView)view.findViewById(R.id.knowledge_scrollView);
    }

    public void LoadData(String id) {
        // Resets the scroll to the top so a newly loaded point is not shown at the previous
        // point's offset.
        mScroller.scrollTo(0, 0);
        new KnowledgeAsyncTask(id).execute();
    }

    public void setOnLoadFinishedListener(LoaderView.OnLoadFinishedListener listener) { this.listener = listener; }

    public void setOnStartProvisionDetailActivityListener(OnStartProvisionDetailActivityListener startProvisionListener) {
        this.startProvisionListener = startProvisionListener;
    }

    class KnowledgeAsyncTask extends SafeAsyncTask<KnowledgeModel> {

        private String id;

        public KnowledgeAsyncTask(String id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
        }

        @Override
        public KnowledgeModel call() throws Exception {
            // Fetches the knowledge point from KnowledgeProvider for the id given at construction.
            return KnowledgeProvider.GetModel(id);
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // A failure reported to this hook is shown as a short network-error toast.
            Toast.makeText(KnowledgeDetailView.this.getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onSuccess(KnowledgeModel model) throws Exception {
            super.onSuccess(model);

            // A null model returns without touching any view, so the previous content stays on
            // screen.
            if (model == null) {
                return;
            }

            ((TextView)findViewById(R.id.knowledge_name)).setText(model.getKnowledgePointName());
            ((TextView)findViewById(R.id.knowledge_date_published)).setText(model.getDatePublished());

            final KnowledgeDetailView container = KnowledgeDetailView.this;
            ViewGroup viewGroup = (ViewGroup) container.findViewById(R.id.knowledge_provisions);
            // Clears cards from any earlier load; without this, each LoadData call would append to
            // the old cards.
            viewGroup.removeAllViewsInLayout();

            for (final ProvisionModel m : model.getProvisions()) {
                final ViewGroup layoutProvision =  (ViewGroup)(LayoutInflater.from(container.getContext()).inflate(R.layout.view_knowledge_detail_provision, container, false));

                List<String> paragraphs = m.getParagraphs();

                // Paragraphs after the second one start collapsed
                boolean visible = false;
                // Walking backwards and inserting each paragraph at index 0 keeps the text in its
                // original order, ahead of the views inflated from the card layout. Example: four
                // paragraphs give i = 3 and 2 tagged and hidden, i = 1 and 0 visible, and end as
                // p0, p1, p2, p3 followed by the template views.
                for (int i = paragraphs.size() - 1; i >= 0 ; i--) {
                    String para = paragraphs.get(i);

                    TextView tvProvisionText = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.view_provision_paragraph, container, false);
                    tvProvisionText.setText(Util.parseHtmlTag(para));

                    if (i > 1) {
                        tvProvisionText.setTag("Paragraph");
                        tvProvisionText.setVisibility(View.GONE);
                        // Set whenever a paragraph is hidden, so the expand toggle appears only
                        // for provisions with more than two paragraphs.
                        visible = true;
                    }

                    layoutProvision.addView(tvProvisionText, 0);
                }

                if (visible) {
                    final TextView tvExpand =  (TextView) layoutProvision.findViewById(R.id.paragraph_expend);
                    tvExpand.setVisibility(View.VISIBLE);
                    tvExpand.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The toggle's current text holds its state. Showing the fold label
                            // means the paragraphs are expanded and this tap collapses them; any
                            // other text means this tap expands them.
                            if ( TextUtils.equals(tvExpand.getText(), container.getResources().getString(R.string.fold))) {
                                int total = layoutProvision.getChildCount();
                                for (int i = 0; i < total; i++) {
                                    View v = layoutProvision.getChildAt(i);
                                    // Only views tagged "Paragraph" by the loop above are folded,
                                    // so the first two paragraphs and the template views stay
                                    // visible.
                                    if (v.getTag() == "Paragraph") {
                                        v.setVisibility(View.GONE);
                                    }
                                }
                                tvExpand.setText(container.getResources().getString(R.string.unfold));
                                tvExpand.setCompoundDrawablesWithIntrinsicBounds(container.getResources().getDrawable(R.drawable.angle_down), null, null, null);

                                // getLocationInWindow gives window coordinates. Adding the y of
                                // the first paragraph, less that of the scroll view, to the
                                // current scroll brings the folded card back to the top instead
                                // of leaving the view below it.
                                int[] position = new int[2];
                                layoutProvision.getChildAt(0).getLocationInWindow(position);
                                int[] scrollerPosition = new int[2];
                                mScroller.getLocationInWindow(scrollerPosition);

                                // Example: scrollY 1500, first paragraph at window y -300 and
                                // scroller at window y 200 give scrollTo(0, 1500 - 300 - 200) =
                                // 1000, putting the card's top at the scroller's top.
                                mScroller.scrollTo(0, mScroller.getScrollY() + position[1] - scrollerPosition[1]);
                            } else {
                                int total = layoutProvision.getChildCount();
                                for (int i = 0; i < total; i++) {
                                    View v = layoutProvision.getChildAt(i);
                                    if (v.getTag() == "Paragraph") {
                                        v.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvExpand.setText(container.getResources().getString(R.string.fold));
                                tvExpand.setCompoundDrawablesWithIntrinsicBounds(container.getResources().getDrawable(R.drawable.angle_up), null, null, null);
                            }
                        }
                    });
                }

                View paragraphLine =  layoutProvision.findViewById(R.id.paragraph_line);
                // setLayerType exists from API 11, hence the version check; on those versions the
                // divider line is drawn in a software layer.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    paragraphLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                ImageView provisionImage =  (ImageView) layoutProvision.findViewById(R.id.provision_image);
                provisionImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // startProvisionListener must be set before a card is tapped.
                        startProvisionListener.onClick(m);
                    }
                });

                // The provision number is a second tap target with the same action as the image;
                // both pass this card's model.
                TextView tvProvisionNo = (TextView)layoutProvision.findViewById(R.id.provision_no);
                tvProvisionNo.setText(m.getProvisionNo());
                tvProvisionNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startProvisionListener.onClick(m);
                    }
                });

                TextView tvProvisionEffectiveDate = (TextView)layoutProvision.findViewById(R.id.provision_effective_date);
                // The effective date is appended to a localized label prefix.
                tvProvisionEffectiveDate.setText(container.getResources().getString(R.string.provision_effective_date) + m.getEffectiveDate());

                viewGroup.addView(layoutProvision);
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            // Notifies the registered listener that the load has ended.
            listener.onLoadFinished();
        }
    }

    /**
     * Implemented by the owner to react when the user taps a provision card's image or number.
     */
    public static abstract class OnStartProvisionDetailActivityListener {
        public abstract void onClick(ProvisionModel model);
    }
}
