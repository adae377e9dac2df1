/*
 * Lists provision models, keeping them in an in-memory list and building each row through the
 * static CreateLayout, which KnowledgeAdapter also calls for its provision-typed entries. A row is
 * a vertical layout padded top and bottom by the xs_space dimension, showing the name, an optional
 * highlighted excerpt and the number in grey, each parsed as HTML.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.data.ProvisionModel;

import java.util.ArrayList;
import java.util.List;

public class ProvisionAdapter extends BaseModelAdapter<ProvisionModel> {

    protected List<ProvisionModel> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProvisionModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when the list is cleared and filled again.
        return position;
    }

    @Override
    public void addItems(List<ProvisionModel> models) {
        items.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ProvisionModel model = getItem(position);
        return CreateLayout(viewGroup.getContext(), model);
    }

    /**
     * Needs only a context and a model, so it can be called from outside this adapter; the view is
     * always new.
     */
    public static View CreateLayout(Context context, ProvisionModel model) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int verticalSpace = (int) context.getResources().getDimension(R.dimen.xs_space);
        linearLayout.setPadding(0, verticalSpace, 0, verticalSpace);

        // 法条名称
        TextView provisionName = new TextView(context);
        provisionName.setText(Html.fromHtml(model.getProvisionName()));
        linearLayout.addView(provisionName);

        // 法条摘要
        String highLighterContent = model.getHighLighterContent();
        // When the highlighted content is null or empty the excerpt view is skipped, so the name
        // sits directly above the number.
        if (!TextUtils.isEmpty(highLighterContent)) {
            TextView provisionContent = new TextView(context);
            provisionContent.setText(Html.fromHtml(highLighterContent));
            linearLayout.addView(provisionContent);
        }

        // 法条编号
        TextView provisionNo = new TextView(context);
        provisionNo.setText(Html.fromHtml(model.getProvisionNo()));
        provisionNo.setTextColor(context.getResources().getColor(R.color.grey));
        linearLayout.addView(provisionNo);
        return linearLayout;
    }
}
