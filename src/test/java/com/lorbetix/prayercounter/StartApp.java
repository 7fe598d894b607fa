/*
 * Launches MainActivity under Robolectric and prints its visible view tree as an indented outline,
 * then the tree of the latest dialog if one is still showing. print walks the tree depth first. It
 * writes each non-empty TextView's text, and the two titles that WaveLoadingView keeps in fields,
 * which field reads by reflection.
 */
package com.lorbetix.prayercounter;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbetix.prayercounter.WaveLoadingView.WaveLoadingView;
import com.lorbetix.prayercounter.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the README's start command. Launches MainActivity under Robolectric, as Android
 * would, and prints what its first screen shows (surefire runs it only when named with -Dtest).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during start-up, such as fragment transactions and any dialog shown
        // from them, before anything is printed.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass,
     * or a missing one, prints as "?".
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children, since the return
        // comes before the recursion.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof WaveLoadingView) {
            // the wave draws its titles itself: the counter's name (centre) and target (top)
            System.out.println(indent + "WaveLoadingView: " + field(view, "centerTitle") + " / target " + field(view, "topTitle"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level adds two spaces of indent: a child of the decor view prints with two, its
            // child with four.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
