package jp.melneren.carapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import jp.melneren.NoahMManual.R;

/** What a person does on the screen: taps, and waits for the animations they start. */
public class Ui {
    public static void tap(View view) {
        view.performClick();
        settle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Opens a side menu entry through the header's menu button. */
    public static void open(Activity activity, int entry) {
        tap(activity, R.id.headerMenuButton);
        tap(activity, entry);
    }

    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }


    public static String title(Activity activity) {
        return text(activity.findViewById(R.id.headerText));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The first ListView inside a container, as shown now. */
    public static ListView list(View container) {
        if (container instanceof ListView && container.isShown()) {
            return (ListView) container;
        }
        if (container instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
                ListView found = list(((ViewGroup) container).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour that a view's background fills it with in its present state (pressed, selected, enabled). */
    public static int fill(View view) {
        ColorStateList fill = ((GradientDrawable) view.getBackground().getCurrent()).getColor();
        return fill == null ? Color.TRANSPARENT : fill.getDefaultColor();
    }

    /** The text of a list row's TextView. */
    public static String rowText(ListView list, int position, int textId) {
        return text(list.getAdapter().getView(position, null, list).findViewById(textId));
    }
}
