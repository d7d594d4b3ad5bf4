/*
 * Adapts the activity's entries list of LaunchItem objects to a spinner. The closed spinner shows
 * a fresh black TextView holding the label, while dropdown rows inflate select_launch_spinner_item
 * and reuse views through a LaunchViewHolder stored in the view tag. The count and items are read
 * from activity.entries on every call, so a change shows after the adapter is notified.
 */
package org.fennoro.quicklauncher;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

final class LaunchSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    final SelectLaunchAct activity;
    private LayoutInflater inflater;
    Context context;
    
    LaunchSpinnerAdapter(SelectLaunchAct activity, Context context) {
        super();
        this.activity = activity;
        // The inflater comes from the activity, while getView builds its TextView from the
        // separate context argument.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }
    
    @Override
    public final int getCount() {
        return activity.entries.size();
    }

    @Override
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        LaunchViewHolder holder = null;
        if (view == null) {
            holder = new LaunchViewHolder(activity);
            // Inflated with no parent, so the row's root layout parameters are not applied against
            // the spinner.
            view = inflater.inflate(R.layout.select_launch_spinner_item, null);
            holder.icon = (ImageView)view.findViewById(R.id.imgIv);
            holder.name = (TextView)view.findViewById(R.id.nameTv);
            view.setTag(holder);
        } else {
            holder = (LaunchViewHolder) view.getTag();
        }
        LaunchItem info = (LaunchItem)getItem(position);
        // An out-of-range position yields null and the row keeps whatever text and icon it last
        // showed.
        if (info != null) {
            // Bind item to UI component
            holder.name.setText(info.label);
            holder.icon.setImageBitmap(info.icon);
        }
        return view;
    }

    @Override
    public final Object getItem(int location) {
        if(location >= 0 && location < activity.entries.size()) {
            return activity.entries.get(location);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Always 0, so item ids cannot tell entries apart.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        LaunchItem info = (LaunchItem)getItem(position);
        // A new view on each call; the passed view is never reused.
        TextView tv = new TextView(context);
        if (info != null) {
            tv.setTextColor(Color.BLACK);
            tv.setText(info.label);
        }
        return tv;
    }
}
