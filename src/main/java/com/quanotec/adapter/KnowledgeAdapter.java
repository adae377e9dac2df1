/*
 * Lists knowledge models for a list view, keeping them in an in-memory list indexed by position. A
 * model whose type equals "Provision", ignoring case, is drawn by ProvisionAdapter's static layout
 * builder. Any other model gets a vertical row with its point name and, when present, a grey
 * bracketed auxiliary keyword, both parsed as HTML.
 */
package com.quanotec.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.data.KnowledgeModel;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeAdapter extends BaseModelAdapter<KnowledgeModel> {

    protected List<KnowledgeModel> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public KnowledgeModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it only identifies a row until the list is cleared and
        // reloaded.
        return position;
    }

    @Override
    public void addItems(List<KnowledgeModel> models) {
        items.addAll(models);
        // Notifying makes the attached list redraw with the appended rows; without it the view
        // would keep showing the old count.
        notifyDataSetChanged();
    }

    @Override
    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is built on every call; the recycled view argument is not used.
        KnowledgeModel model = getItem(position);
        if (model.getType().equalsIgnoreCase("Provision")) {
            return ProvisionAdapter.CreateLayout(parent.getContext(), model);
        } else {
            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // getDimension returns pixels as a float, and the cast truncates toward zero.
            int verticalSpace = (int) parent.getResources().getDimension(R.dimen.xs_space);
            linearLayout.setPadding(0, verticalSpace, 0, verticalSpace);

            // 知识点名称
            TextView knowledgePointName = new TextView(parent.getContext());
            knowledgePointName.setText(Html.fromHtml(model.getKnowledgePointName()));
            linearLayout.addView(knowledgePointName);

            // 辅助关键字
            String auxiliaryKeyword = model.getAuxiliaryKeyword();
            // A null or empty keyword adds no second line, leaving only the name.
            if (!TextUtils.isEmpty(auxiliaryKeyword)) {
                TextView textView = new TextView(parent.getContext());
                textView.setText(Html.fromHtml("[" + auxiliaryKeyword + "]"));
                textView.setTextColor(parent.getResources().getColor(R.color.grey));
                linearLayout.addView(textView);
            }
            return linearLayout;
        }
    }
}
