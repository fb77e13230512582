/*
 * Pager adapter that maps each position in productCategories to a new CategoryFragment, with the
 * category's description as the tab title.
 */
package me.nortato.library.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.fragments.CategoryFragment;

/**
 * One CategoryFragment page per top-level category, titled with the category's description.
 * Every page is rebuilt when the categories change.
 */
public class CategoryStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<ProductCategory> productCategories = new ArrayList<>();

    public CategoryStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setProductCategories(List<ProductCategory> productCategories) {
        // Replaces the list reference without copying it; the pager sees the change only after
        // notifyDataSetChanged is called on this adapter.
        this.productCategories = productCategories;
    }

    @Override
    public CategoryFragment getItem(int position) {
        return CategoryFragment.newInstance(productCategories.get(position));
    }

    @Override
    public int getCount() {
        return productCategories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return productCategories.get(position).getDesc();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on
        // notifyDataSetChanged, so no page keeps a category from the replaced list.
        return POSITION_NONE;
    }
}
