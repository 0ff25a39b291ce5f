/*
 * Test helper that opens a settings screen's context menu, finds an item by its menu id, and reads
 * or clicks it. isChecked and pick both go through open and indexOf. isChecked dismisses the
 * dialog again, so the next open reads a freshly shown menu.
 */
package com.pritetor.auravoicerecorderpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

/** Opens a settings screen's context menu by tapping its text, as a user does, and picks from it. */
class ContextMenus {

    static ListView open(Activity settings, int textId) {
        settings.findViewById(textId).performClick();
        // The click's dialog is shown through the main looper; idling it first makes sure
        // getLatestDialog returns this menu.
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    static int indexOf(ListView menu, int itemId) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The list's adapter items are MenuItem objects, so an item's id and checked state can
            // be read straight from them.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                return i;
            }
        }
        // Fails the test with the missing id instead of returning -1.
        throw new AssertionError("no menu item " + itemId);
    }

    static boolean isChecked(Activity settings, int textId, int itemId) {
        ListView menu = open(settings, textId);
        boolean checked = ((MenuItem) menu.getAdapter().getItem(indexOf(menu, itemId))).isChecked();
        ShadowDialog.getLatestDialog().dismiss();
        return checked;
    }

    static void pick(Activity settings, int textId, int itemId) {
        ListView menu = open(settings, textId);
        shadowOf(menu).performItemClick(indexOf(menu, itemId));
        // Idles so the work the item click posts, such as saving the choice, has run before the
        // test reads the preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
