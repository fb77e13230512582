package me.nortato.library.other.slide;

/**
 * The side menu activity base of the menu's own screens (feedback, about, history, ...); same as
 * SlidingBaseAppCompatActivity.
 */
public class SlidingMenuBaseActivity extends SlidingBaseAppCompatActivity {
}
