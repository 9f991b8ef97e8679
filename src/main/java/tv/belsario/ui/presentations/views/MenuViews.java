package tv.belsario.ui.presentations.views;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import tv.belsario.R;

/**
 * Menu items of the SDK's own activity.
 */
public final class MenuViews {

    private MenuViews() {
    }

    /**
     * Adds the dismiss item (R.id.menu_item_dismiss), shown as an action when there is room;
     * the activity treats it like the back key.
     */
    public static void populateMenu(Activity activity, Menu menu) {
        // Cleared first, so repeated calls leave only the one dismiss item and drop any others.
        menu.clear();
        menu.add(Menu.NONE, R.id.menu_item_dismiss, Menu.NONE, activity.getString(R.string.vzb_menu_dismiss))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }
}
