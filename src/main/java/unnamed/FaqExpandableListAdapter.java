package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.JustifyTextView;

import java.util.HashMap;
import java.util.List;

/**
 * Feeds an expandable FAQ list in which each group is a question title and its children are answer
 * strings. Groups come from groupTitles in list order, and children are looked up in childrenMap
 * by the group's title. Every title in groupTitles therefore needs an entry in the map, because a
 * missing entry makes getChild and getChildrenCount throw NullPointerException. Group and child
 * views are reused when the list passes one in and inflated only when it does not.
 */
public class FaqExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groupTitles; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> childrenMap;

    public FaqExpandableListAdapter(Context context, List<String> groupTitles,
                                    HashMap<String, List<String>> childrenMap) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childrenMap = childrenMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the title for the group position first, then indexes into that title's answer
        // list.
        return this.childrenMap.get(this.groupTitles.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so two groups share the same child ids; hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childTitle = (String) getChild(groupPosition, childPosition);

        // Inflates only when there is no view to reuse; a reused view just gets new text.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.faqanswer_list_row, null);
        }

        JustifyTextView txtListChild = (JustifyTextView) convertView
                .findViewById(R.id.txt_faqanswer);
        // Adds a line break and a space after each answer before it is shown.
        txtListChild.setText(childTitle + "\n ");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the map entry for the group's title, so it equals the number of
        // answers stored for that question.
        return this.childrenMap.get(this.groupTitles.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String groupTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.faqanswer,
                    null);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.txt_faqTitle);
        // Sets bold on every bind because a reused header view is restyled each time.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(groupTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across changes to the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
