package me.nortato.library.other.slide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;

/**
 * An activity with a side menu: when setSlidingMenu names a SlidingMenuBuilderBase subclass, onCreate
 * builds it into slidingMenuBuilderBase, ready for the subclass's own onCreate.
 */
public class SlidingBaseAppCompatActivity extends AppCompatActivity {

    /**
     * Null when setSlidingMenu returns null, and then slidingMenu() cannot be used.
     */
    protected SlidingMenuBuilderBase slidingMenuBuilderBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate. A subclass's onCreate has the menu only after its own
        // call to super.
        Class<?> builderClass = setSlidingMenu();
        if (builderClass != null) {
            try {
                // The class needs a no-argument constructor it can access and must extend
                // SlidingMenuBuilderBase. Any failure is rethrown unchecked and ends the
                // activity's creation.
                slidingMenuBuilderBase = (SlidingMenuBuilderBase) builderClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            slidingMenuBuilderBase.createSlidingMenu(this);
        }
    }

    /** The SlidingMenuBuilderBase subclass building this activity's menu, or null for none. */
    public Class<?> setSlidingMenu() {
        return null;
    }

    /** Whether the action bar's home icon toggles the menu. */
    public boolean enableHomeIconActionSlidingMenu() {
        return false;
    }

    /**
     * Valid only when setSlidingMenu named a builder.
     */
    public SlidingMenu slidingMenu() {
        return slidingMenuBuilderBase.getSlidingMenu();
    }

    /** The title bar's menu button toggles the menu and shows an arrow while it is open. */
    protected void setupMenuButton(final MaterialMenuView button) {
        // Taps toggle the menu, and the icon follows the menu's open and close events rather than
        // the taps, so swipes animate it too.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu().toggle();
            }
        });
        slidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                button.animateState(MaterialMenuDrawable.IconState.ARROW);
            }
        });
        slidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                button.animateState(MaterialMenuDrawable.IconState.BURGER);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With home toggling disabled or no menu built, the item goes to the default handling.
        if (item.getItemId() == android.R.id.home && enableHomeIconActionSlidingMenu() && slidingMenuBuilderBase != null) {
            slidingMenu().toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
