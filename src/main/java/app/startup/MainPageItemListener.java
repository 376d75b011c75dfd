/*
 * Item-click listener for the main page list; the constructor receives the activity but keeps no
 * reference to it.
 */
package app.startup;

import com.renrerio.store.Activity.MainPageActivity;
import com.renrerio.store.widget.CustomRecyclerView;

public class MainPageItemListener implements CustomRecyclerView.SelectableListAdapter.OnItemClickListener {
        public MainPageItemListener(MainPageActivity activity) {
}
}
