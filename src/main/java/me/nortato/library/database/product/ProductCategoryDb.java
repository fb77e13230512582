package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;
import rx.Observable;
import rx.functions.Func0;

/**
 * Menu categories. Top-level categories of a group are the pages of the menu; their active
 * sub-categories are the sections of a page.
 */
public class ProductCategoryDb {

    private static final int GROUP_RECENT = 4;

    public static Dao<ProductCategory, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(ProductCategory.class);
    }

    /**
     * The pages of a product group at the venue, in sort order. The recent group has no categories
     * of its own and gets one "Recent" page.
     */
    public static Observable<List<ProductCategory>> getProductCategoriesForVenueAndGroup(final Venue venue, final int groupId) {
        // Deferred so the query runs on subscription, on whichever scheduler subscribes; a
        // SQLException becomes an error event.
        return Observable.defer(new Func0<Observable<List<ProductCategory>>>() {
            @Override
            public Observable<List<ProductCategory>> call() {
                try {
                    // The recent group has no stored pages, so one synthetic page is built on each
                    // call and never saved.
                    if (groupId == GROUP_RECENT) {
                        List<ProductCategory> pages = new ArrayList<>();
                        pages.add(syntheticCategory(Utils.getCantorPairId(0, venue.getId()), "Recent", null, groupId, venue.getId(), null));
                        return Observable.just(pages);
                    }
                    // Only top-level pages, those with a null parentCategory_id; ties in sort
                    // order fall back to the description.
                    List<ProductCategory> pages = getDAO().queryBuilder()
                            .orderBy("sortOrder", true)
                            .orderBy("desc", true)
                            .where()
                            .eq("venueId", venue.getId())
                            .and()
                            .eq("groupId", groupId)
                            .and()
                            .eq("active", true)
                            .and()
                            .isNull("parentCategory_id")
                            .query();
                    return Observable.just(pages);
                } catch (SQLException exception) {
                    return Observable.error(exception);
                }
            }
        });
    }

    /**
     * The sections of a page: a "Popular" section (code "FAKE") ranking the page's products, the
     * page itself for products placed directly in it, then its active sub-categories in sort
     * order. A synthetic page ("Recent", "Popular") is its own single section.
     */
    public static List<ProductCategory> getSubCategoriesForProductCategoryBlocking(Venue venue, ProductCategory parent) throws SQLException {
        // Matching is by description, so any category described "Recent" or "Popular" counts
        // unless its code is "FAKE"; a Popular section itself gets the full list.
        if (!"FAKE".equals(parent.getCode()) && ("Recent".equals(parent.getDesc()) || "Popular".equals(parent.getDesc()))) {
            return Collections.singletonList(parent);
        }
        List<ProductCategory> sections = new ArrayList<>();
        // Its id is the page id negated, e.g. page 57 gives section -57.
        sections.add(syntheticCategory(-parent.getId(), "Popular", "FAKE", parent.getGroupId(), venue.getId(), parent));
        sections.add(parent);
        sections.addAll(getDAO().queryBuilder()
                .orderBy("sortOrder", true)
                .orderBy("desc", true)
                .where()
                .eq("parentCategory_id", parent.getId())
                .and()
                .eq("venueId", venue.getId())
                .and()
                .eq("active", true)
                .query());
        return sections;
    }

    /**
     * Stores the venue's categories from the server. Server ids (id and parent_id) are paired with
     * the venue id the same way ProductDb pairs a product's category id; categories the server no
     * longer sends are left inactive.
     */
    public static void addProductCategoriesToDbBlocking(final int venueId, final ProductCategory[] categories) throws Exception {
        // callBatchTasks runs the deactivation and all the writes as one batch.
        getDAO().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UpdateBuilder<ProductCategory, Integer> updateBuilder = getDAO().updateBuilder();
                // Runs before the writes below so that only the categories sent now can end up
                // active.
                updateBuilder.updateColumnValue("active", false);
                updateBuilder.where().eq("venueId", venueId);
                updateBuilder.update();

                for (ProductCategory category : categories) {
                    // The server id in the array is replaced in place, so passing the same array
                    // twice would pair the ids twice.
                    category.setId(Utils.getCantorPairId((int) category.getId(), venueId));
                    category.setVenueId(venueId);
                    // A parent id of zero or less marks a top-level category; parentCategory is
                    // then left as sent.
                    if (category.getParentId() > 0) {
                        // A stub holding only the paired id is enough for ORMLite to write the
                        // foreign key.
                        ProductCategory parent = new ProductCategory();
                        parent.setId(Utils.getCantorPairId(category.getParentId(), venueId));
                        category.setParentCategory(parent);
                    }
                    getDAO().createOrUpdate(category);
                }
                return null;
            }
        });
    }

    /**
     * Built in memory only and never stored; fields not passed stay at their defaults.
     */
    private static ProductCategory syntheticCategory(long id, String desc, String code, int groupId, int venueId, ProductCategory parent) {
        ProductCategory category = new ProductCategory();
        category.setId(id);
        category.setDesc(desc);
        category.setCode(code);
        category.setGroupId(groupId);
        category.setVenueId(venueId);
        category.setParentCategory(parent);
        return category;
    }
}
