package com.quanotec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.data.RegionModel;

/**
 * Feeds an expandable list of regions from two fixed tables: districts gives the six top-level
 * rows and regions gives, at the same index, the children of each. The first two groups have empty
 * child arrays, so they act as single selectable rows. The four area headers carry id -100 and
 * hold the provinces. Group and child ids are taken from the models rather than from positions.
 */
public class RegionAdapter extends BaseExpandableListAdapter {

    /**
     * Order must match regions index by index; id -100 marks an expandable area header, which
     * getGroupView draws bold with an arrow.
     */
    RegionModel[] districts =
            new RegionModel[]{new RegionModel(-1, "全国"), new RegionModel(0, "中央"),
                    new RegionModel(-100, "东部地区"), new RegionModel(-100, "中部地区"),
                    new RegionModel(-100, "西部地区"), new RegionModel(-100, "东北地区")};

    /**
     * Row i lists the children of districts[i]; the two leading empty rows give the first two
     * groups zero children.
     */
    RegionModel[][] regions = {
            {},
            {},
            // 东部地区
            new RegionModel[] { new RegionModel(2, "北京"), new RegionModel(8, "天津"),
                    new RegionModel(1, "上海"), new RegionModel(10, "河北"), new RegionModel(7, "山东"),
                    new RegionModel(3, "江苏"), new RegionModel(4, "浙江"), new RegionModel(16, "福建"),
                    new RegionModel(5, "广东"), new RegionModel(21, "海南") },
            // 中部地区
            new RegionModel[] { new RegionModel(18, "河南"), new RegionModel(19, "湖北"),
                    new RegionModel(20, "湖南"), new RegionModel(15, "安徽"), new RegionModel(17, "江西") },
            // 西部地区
            new RegionModel[] { new RegionModel(30, "内蒙古"), new RegionModel(33, "新疆"),
                    new RegionModel(32, "宁夏"), new RegionModel(25, "陕西"), new RegionModel(26, "甘肃"),
                    new RegionModel(27, "青海"), new RegionModel(22, "四川"), new RegionModel(28, "广西"),
                    new RegionModel(23, "贵州"), new RegionModel(24, "云南"), new RegionModel(31, "西藏") },
            // 东北地区
            new RegionModel[]{
                    new RegionModel(12, "辽宁"), new RegionModel(13, "吉林"), new RegionModel(14, "黑龙江")
            }
    };

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return regions[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the province ids, which are all distinct across the four areas.
        return regions[groupPosition][childPosition].getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // Built fresh each call; the left padding of 40 indents children past the 30 used on plain
        // group rows.
        TextView textView = new TextView(viewGroup.getContext());
        RegionModel region = (RegionModel) getChild(groupPosition, childPosition);
        textView.setText(region.getName());
        textView.setTextColor(viewGroup.getResources().getColor(R.color.text_primary));
        textView.setPadding(40, 5, 5, 8);
        return textView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return regions[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return districts[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return districts.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return districts[groupPosition].getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated with the parent for its layout params but not attached, since the list attaches
        // the returned view itself.
        View ret = inflater.inflate(R.layout.lib_slidingmenu_group, viewGroup, false);
        TextView textView = (TextView) ret.findViewById(R.id.sliding_menu_head_text);
        textView.setTextColor(viewGroup.getResources().getColor(R.color.text_primary));
        RegionModel region = (RegionModel) getGroup(groupPosition);
        textView.setText(region.getName());
        // Only expandable area headers are bold and show an arrow. An up arrow means the group
        // is open.
        if (region.getId() == -100) {
            textView.getPaint().setFakeBoldText(true); // 模拟加粗
            ImageView imageView = (ImageView) ret.findViewById(R.id.sliding_menu_head_image);
            if (isExpanded) {
                imageView.setImageResource(R.drawable.arrow_up);
            } else {
                imageView.setImageResource(R.drawable.arrow_down);
            }
        } else {
            // Plain rows leave the image as the layout has it and indent their text by 30 pixels.
            textView.setPadding(30, 5, 5, 8);
        }

        return ret;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
