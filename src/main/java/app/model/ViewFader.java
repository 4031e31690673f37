package app.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animations of the floating sort menu: its rows slide and fade in and out, its button turns.
 */
public class ViewFader {

    private static final int DURATION = 200;

    /**
     * Hides a row until fadeIn shows it.
     */
    public static void prepare(View view) {
        view.setVisibility(View.GONE);
        view.setAlpha(0f);
    }

    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
        view.animate().setDuration(DURATION).translationY(0).alpha(1f).setListener(null).start();
    }

    public static void fadeOut(View view) {
        view.animate().setDuration(DURATION).translationY(view.getHeight()).alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * Turns the button to show whether the menu is open.
     */
    public static void rotate(View view, boolean open) {
        view.animate().setDuration(DURATION).rotation(open ? 135f : 0f);
    }
}
