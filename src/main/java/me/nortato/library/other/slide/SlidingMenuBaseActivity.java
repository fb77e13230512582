package me.nortato.library.other.slide;

/**
 * The side menu activity base of the menu's own screens (feedback, about, history, ...): their menu
 * is SlidingMenuBuilderConcrete, the home icon and back both toggle it.
 */
public class SlidingMenuBaseActivity extends SlidingBaseAppCompatActivity {

    @Override
    public Class<?> setSlidingMenu() {
        return SlidingMenuBuilderConcrete.class;
    }

    @Override
    public boolean enableHomeIconActionSlidingMenu() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves these screens; it opens or closes the menu.
        slidingMenu().toggle();
    }
}
