/*
 * Stand-in for the view lookup of the kotlin-android-extensions runtime: the accessors that
 * GenSynthetic writes call these. Java return types keep the results platform types, as the plugin's.
 */
package kotlinx.android.synthetic;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import androidx.fragment.app.Fragment;

public final class SyntheticFinder {
    private SyntheticFinder() {}

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) { return (T) activity.findViewById(id); }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Dialog dialog, int id) { return (T) dialog.findViewById(id); }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) { return (T) view.findViewById(id); }
}
