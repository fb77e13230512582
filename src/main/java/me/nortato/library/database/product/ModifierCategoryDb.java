/*
 * Builds the modifier menu of one product on a background Bolts task. It first loads the product's
 * active modifiers, then fetches each distinct category they point to exactly once. It buckets the
 * modifiers by category id, sorts the categories by sort order and copies them into an
 * insertion-ordered map. The modifier rows come from ProductModifierDb, so both tables must be
 * reachable through the shared database helper.
 */
package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;

public class ModifierCategoryDb {

    public static Dao<ModifierCategory, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(ModifierCategory.class);
    }

    /**
     * The product's active modifiers grouped by category (one instance per category), categories
     * in sort order; empty when the product has none. Runs in the background.
     */
    public static Task<LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>>> getModifierCategoriesWithProductModifiersForProduct(final Product product) {
        return Task.callInBackground(new Callable<LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>>>() {
            @Override
            public LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>> call() throws Exception {
                // Ordering by id keeps each category's modifier list in ascending id order,
                // because modifiers are appended as they come.
                List<ProductModifier> modifiers = ProductModifierDb.getDAO()
                        .queryBuilder()
                        .orderBy("id", true)
                        .where()
                        .eq("venueProductId", product.getId())
                        .and()
                        .eq("active", true)
                        .query();

                // Both maps are keyed by category id and filled together, so every key in
                // categories also has a list in byCategory.
                LinkedHashMap<Integer, ModifierCategory> categories = new LinkedHashMap<>();
                LinkedHashMap<Integer, ArrayList<ProductModifier>> byCategory = new LinkedHashMap<>();
                for (ProductModifier modifier : modifiers) {
                    int categoryId = modifier.getModifierCategoryId();
                    if (!categories.containsKey(categoryId)) {
                        // The lookup runs only for the first modifier of a category; for example,
                        // five modifiers spread over two categories cost two queries.
                        ModifierCategory category = getDAO().queryForId(categoryId);
                        // A category row that is missing becomes a bare object holding only its
                        // id, so its modifiers are still returned rather than dropped.
                        if (category == null) {
                            category = new ModifierCategory();
                            category.setId(categoryId);
                        }
                        categories.put(categoryId, category);
                        byCategory.put(categoryId, new ArrayList<ProductModifier>());
                    }
                    byCategory.get(categoryId).add(modifier);
                }

                List<ModifierCategory> sorted = new ArrayList<>(categories.values());
                // Collections.sort is stable, so categories with equal sort order keep first-seen
                // order, that is, the order of their lowest modifier id.
                Collections.sort(sorted, new Comparator<ModifierCategory>() {
                    @Override
                    public int compare(ModifierCategory a, ModifierCategory b) {
                        // A negative result puts a first; for example, sort orders 1 and 3 give
                        // -2, so the category with 1 comes first.
                        return a.getSortOrder() - b.getSortOrder();
                    }
                });

                LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>> result = new LinkedHashMap<>();
                for (ModifierCategory category : sorted) {
                    // Never null here, because each category in sorted came from categories, which
                    // got a list for the same id.
                    result.put(category, byCategory.get(category.getId()));
                }
                return result;
            }
        });
    }
}
