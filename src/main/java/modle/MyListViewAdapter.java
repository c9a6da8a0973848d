/*
 * Feeds a list of MyApp entries to an Android list view, one row per entry, each showing an icon
 * loaded through Glide and the app name. The row count is the list size, and every row is built
 * fresh from the ring_tab2_list_item layout.
 */
package modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvenia.j7.R;

import java.util.ArrayList;

public class MyListViewAdapter extends BaseAdapter {
    MyApp app;
    Context context;
    ArrayList<MyApp> applist;
    int fromPage, count;

    public MyListViewAdapter(Context context, ArrayList<MyApp> applist) {
        this.context = context;
        this.applist = applist;
    }

    @Override
    public int getCount() {
        return applist.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself as a boxed Integer rather than the MyApp entry at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.ring_tab2_list_item, null);
        ImageView iconImageView = view.findViewById(R.id.wp_setting_item_recomicon);
        TextView nameTextView = view.findViewById(R.id.wp_setting_item_recomname);
        // The app field is overwritten on each call and ends up holding the entry for the last row
        // bound.
        app = applist.get(position);
        Glide.with(context).load(app.getIcon()).into(iconImageView);
        nameTextView.setText(app.getName());
        return view;
    }

}
