/*
 * Reads and writes venue products through ORMLite DAOs obtained from the application's database
 * helper, and returns results as RxJava Observables, a Bolts Task or plain lists. The write
 * methods mark a venue's products inactive, either all of them or those in one category tree, and
 * then insert or update incoming products. Each incoming product's category id is replaced with
 * one computed from that id and the venue id, and its modifiers can optionally be refreshed. The
 * read methods choose products for a category, with special handling for categories described as
 * "Popular" or "Recent", and group them by subcategory in iteration order. A separate pass updates
 * price, stock and availability columns by server product id and reports the products that cannot
 * be ordered.
 */
package me.nortato.library.database.product;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.product.RecentProduct;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

import rx.Observable;
import rx.functions.Func0;

public class ProductDb {

    /**
     * Fetched from the helper on every call; every method here goes through it rather than keeping
     * a DAO of its own.
     */
    public static Dao<Product, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(Product.class);
    }

    /**
     * Marks inactive every product at the venue whose category is the given one or a direct child
     * of it, then emits the products array unchanged so a following step can work on it.
     * Grandchildren are not matched, because the subquery compares parentCategory_id with this
     * category's id only. The update runs as soon as this method is called, not when the
     * Observable is subscribed. An SQLException becomes an error Observable.
     */
    public static Observable<Product[]> setActiveToFalseForProductsAtVenueInCategory(
            Venue venue, ProductCategory category, Product[] products) {

        try {

            // Selects only ids, since the IN clause below compares against a single column.
            QueryBuilder<ProductCategory, Integer> productCategoryQB = ProductCategoryDb.getDAO().queryBuilder();
            productCategoryQB.selectColumns("id");
            productCategoryQB.where()
                    .eq("id", category.getId())
                    .or()
                    .eq("parentCategory_id", category.getId()); // the category itself and its direct subcategories

            UpdateBuilder<Product, Integer> productUpdater = getDAO().updateBuilder();
            productUpdater.updateColumnValue("active", false);
            // One clause holds both filters: a second where() call would start a new clause and
            // drop the venue filter.
            productUpdater.where().eq("venueId", venue.getId())
                    .and().in("category_id", productCategoryQB);
            productUpdater.update();

            return Observable.just(products);

        } catch (SQLException exception) {

            return Observable.error(exception);

        }
    }

    /**
     * Marks every product of the venue inactive in one UPDATE, which runs immediately on call, and
     * passes the array through. Rows that are not rewritten afterwards stay inactive and so drop
     * out of the queries below that filter on active.
     */
    public static Observable<Product[]> setActiveToFalseForAllProductsAtVenue(int venueId, Product[] products) {

        try {

            UpdateBuilder<Product, Integer> updateBuilder = getDAO().updateBuilder();
            updateBuilder.updateColumnValue("active", false);
            updateBuilder.where().eq("venueId", venueId);
            updateBuilder.update();

            return Observable.just(products);

        } catch (SQLException exception) {

            return Observable.error(exception);

        }
    }

    /**
     * Writes all products inside one callBatchTasks call, so the loop's statements run as one
     * batch. Although it returns an Observable, all the work happens synchronously on the calling
     * thread before the method returns. Any exception, including one thrown inside the callable,
     * is caught and emitted as an error.
     */
    public static Observable<Void> addProductsToDbBlocking(final Product[] products, final boolean withDetails) {

        try {

            getDAO().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    for (Product product : products) {

                        // A bare category that carries only an id is enough for ORMLite to store
                        // the foreign key without loading or saving the category row.
                        ProductCategory fakeProductCategory = new ProductCategory();
                        // The key stored for the category is computed from the product's category
                        // id (cast to int) together with its venue id, rather than from the
                        // category id alone.
                        long cantorId = Utils.getCantorPairId((int) product.getProductCategoryId(), product.getVenueId());
                        fakeProductCategory.setId(cantorId);
                        product.setCategory(fakeProductCategory);

                        // productCategoryId is overwritten with the combined value, so a Product
                        // passed through here twice would combine an already combined id.
                        // getProductsForSubCategory and getByIdWithActiveProductModifiersOnly look
                        // categories up by this stored value.
                        product.setProductCategoryId(cantorId);

                        if (withDetails) {

                            // Every modifier stored for this product is first marked inactive.
                            // Only those in the incoming list are then rewritten by
                            // createOrUpdate, each with whatever active value it carries, so
                            // modifiers missing from the list stay inactive.
                            UpdateBuilder<ProductModifier, Integer> updateBuilder = ProductModifierDb.getDAO().updateBuilder();
                            updateBuilder.where().eq("venueProductId", product.getId());
                            updateBuilder.updateColumnValue("active", false);
                            updateBuilder.update();

                            for (ProductModifier productModifier : product.getProductModifiers()) {
                                productModifier.setProduct(product);

                                // As with the product's category, a bare ModifierCategory holds
                                // only the foreign id.
                                ModifierCategory fakeModCat = new ModifierCategory();
                                fakeModCat.setId(productModifier.getModifierCategoryId());
                                productModifier.setModifierCategory(fakeModCat);

                                ProductModifierDb.getDAO().createOrUpdate(productModifier);

                                // These are case-sensitive substring tests: "Large Bottle" sets
                                // hasBottle but "bottle" does not. The flags are only ever set to
                                // true here, never cleared.
                                if (productModifier.getModifierDescription().contains("Bottle")) {
                                    product.setHasBottle(true);
                                }

                                if (productModifier.getModifierDescription().contains("Glass")) {
                                    product.setHasGlass(true);
                                }
                            }
                        }
                        // Saved after the modifier loop so the bottle and glass flags just set are
                        // stored with the product.
                        getDAO().createOrUpdate(product);
                    }
                    return null;
                }
            });

            // RxJava 1 allows a null item, so subscribers receive one null and then completion.
            return Observable.just(null);

        } catch (Exception e) {

            return Observable.error(e);

        }
    }


    /**
     * Picks products by the category's description. "Popular" returns the most popular active
     * products of a category group, "Recent" returns products joined to recent_products, and any
     * other category returns its own active products. Every branch except Recent filters by
     * Venue.getCurrentVenue(). A null description throws a NullPointerException, and database
     * errors propagate as SQLException.
     */
    public static List<Product> getProductsForSubCategory(ProductCategory productCategory) throws SQLException {

        Venue venue = Venue.getCurrentVenue();
        List<Product> products;

        if (productCategory.getDesc().equals("Popular")) {
            // A Popular category with code FAKE is resolved through its parent. Ranked products
            // must have the parent or one of its direct children as category, and the count is
            // capped with getPopularSubCategoryCount.
            if ("FAKE".equals(productCategory.getCode())) {
                // popular products of the parent category and its subcategories, within the parent's group
                long limit = AppSettings.getPopularSubCategoryCount();
                ProductCategory parentCategory = productCategory.getParentCategory();

                QueryBuilder<ProductCategory, Integer> productCategorySubQB = ProductCategoryDb.getDAO().queryBuilder();
                productCategorySubQB.selectColumns("id")
                        .where()
                        .eq("parentCategory_id", parentCategory.getId())
                        .or()
                        .eq("id", parentCategory.getId());

                // Requiring the parent's groupId as well as membership in that id set excludes any
                // child category that sits in another group.
                QueryBuilder<ProductCategory, Integer> productCategoryQB = ProductCategoryDb.getDAO().queryBuilder();
                productCategoryQB
                        .where()
                        .eq("groupId", parentCategory.getGroupId())
                        .and()
                        .in("id", productCategorySubQB);

                // The join keeps only products whose category row passes those filters. Ordering
                // by popularity descending with a limit of 5, for example, returns the five most
                // popular active products at the current venue.
                QueryBuilder<Product, Integer> productQB = getDAO().queryBuilder();
                productQB
                        .join(productCategoryQB)
                        .orderBy("popularity", false)
                        .limit(limit)
                        .where()
                        .eq("venueId", venue.getId())
                        .and()
                        .eq("active", true);
                products = productQB.query();

            } else {
                // Without the FAKE code, the ranking spans every category in this category's group
                // and uses getPopularCategoryCount as the cap.
                long limit = AppSettings.getPopularCategoryCount();
                //gets the popular products across the category's group
                QueryBuilder<ProductCategory, Integer> productCategoryQB = ProductCategoryDb.getDAO().queryBuilder();
                productCategoryQB.where().eq("groupId", productCategory.getGroupId());

                QueryBuilder<Product, Integer> productQB = getDAO().queryBuilder();
                productQB.join(productCategoryQB)
                        .orderBy("popularity", false)
                        .limit(limit)
                        .where()
                        .eq("venueId", venue.getId())
                        .and()
                        .eq("active", true);
                products = productQB.query();
            }

        } else if (productCategory.getDesc().equals("Recent")) {
            // Recent products are filtered by the category's own venueId, not by the current
            // venue, and no active filter or limit applies.
            QueryBuilder<RecentProduct, Integer> recentProductsQB = RecentProductDb.getDAO().queryBuilder();
            recentProductsQB.where().eq("venueId", productCategory.getVenueId());
            QueryBuilder<Product, Integer> productQB = getDAO().queryBuilder();
            // The raw clause names recent_products.popularity explicitly because Product has a
            // popularity column of its own.
            productQB.join(recentProductsQB)
                    .orderByRaw("`recent_products`.`popularity` DESC");
            products = productQB.query();

        } else {

            // Matches each product's stored productCategoryId against this category's id and sorts
            // by name from A to Z.
            products = getDAO()
                    .queryBuilder()
                    .orderBy("name", true)
                    .where()
                    .eq("productCategoryId", productCategory.getId())
                    .and()
                    .eq("venueId", venue.getId())
                    .and()
                    .eq("active", true)
                    .query();
        }

        return products;
    }


    /**
     * Maps each subcategory of the parent, in the order ProductCategoryDb returns them, to its
     * products, and leaves out subcategories that have none; the LinkedHashMap keeps that order.
     * The venue argument only selects subcategories, while each product list is filtered by the
     * current venue inside getProductsForSubCategory.
     */
    public static Observable<LinkedHashMap<ProductCategory, List<Product>>> getProductsInSubCategoriesForCategory(
            final Venue venue,
            final ProductCategory parentCategory) {

        // defer postpones all queries until subscription and reruns them for each subscriber.
        return Observable.defer(new Func0<Observable<LinkedHashMap<ProductCategory, List<Product>>>>() {
            @Override
            public Observable<LinkedHashMap<ProductCategory, List<Product>>> call() {

                try {

                    List<ProductCategory> subCategories = ProductCategoryDb.getSubCategoriesForProductCategoryBlocking(venue, parentCategory);
                    LinkedHashMap<ProductCategory, List<Product>> results = new LinkedHashMap<>();


                    for (ProductCategory category : subCategories) {

                        List<Product> products = getProductsForSubCategory(category);
                        if (!products.isEmpty()) {
                            results.put(category, products);
                        }
                    }

                    return Observable.just(results);

                } catch (SQLException exception) {

                    return Observable.error(exception);
                }
            }
        });
    }


    /**
     * Loads a product by local id on a background thread, replaces its modifier list with the
     * active ones only, and attaches its full category row. If no product has that id, queryForId
     * gives null and the task ends faulted with a NullPointerException.
     */
    public static Task<Product> getByIdWithActiveProductModifiersOnly(final int id) {

        return Task.callInBackground(new Callable<Product>() {
            @Override
            public Product call() throws Exception {

                Product product = ProductDb.getDAO().queryForId(id);

                List<ProductModifier> productModifiers = ProductModifierDb
                        .getDAO()
                        .queryBuilder()
                        .where()
                        .eq("venueProductId", product.getId())
                        .and()
                        .eq("active", true)
                        .query();

                product.setProductModifiers(productModifiers);

                // The stored category id is a long, cast to int for the Integer-keyed DAO.
                ProductCategory category = ProductCategoryDb.getDAO().queryForId((int) product.getProductCategoryId());
                product.setCategory(category);

                return product;

            }
        });
    }


    // returns all the products which were not usable

    public static Observable<List<Product>> updateProductsAndReportInactive(final int venueId, final List<Product> productsToUpdate) {

        // Deferred, so the batch runs once per subscription and each run collects into a fresh
        // list.
        return Observable.defer(new Func0<Observable<List<Product>>>() {
            @Override
            public Observable<List<Product>> call() {

                final List<Product> unusableProducts = new ArrayList<>();

                try {

                    ProductDb.getDAO().callBatchTasks(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {


                            // One UpdateBuilder is reused for every product. Each where() call
                            // starts a new clause, so each iteration matches only its own product.
                            UpdateBuilder<Product, Integer> updateBuilder = ProductDb.getDAO().updateBuilder();

                            for (Product product : productsToUpdate) {

                                // Rows are matched by venue and server product id (productid), not
                                // by the local primary key. A product with no local row updates
                                // nothing but is still reported if it is unusable.
                                updateBuilder.where().eq("venueId", venueId).and().eq("productid", product.getProductId());
                                updateBuilder.updateColumnValue("price", product.getPrice());
                                updateBuilder.updateColumnValue("inStock", product.isInStock());
                                updateBuilder.updateColumnValue("ordersAccepted", product.isOrdersAccepted());
                                updateBuilder.updateColumnValue("popularity", product.getPopularity());
                                updateBuilder.updateColumnValue("active", product.isActive());
                                updateBuilder.update();

                                // Unqualified getClass() here returns the anonymous Callable's
                                // class, which becomes the log tag.
                                NortatoLog.d(getClass(), "Updated id: " + product.getProductId());

                                // A product counts as unusable when any of ordersAccepted, inStock
                                // or active is false. It is still written above, so its row
                                // reflects the new state, and the returned list keeps input order.
                                if (!product.isOrdersAccepted() || !product.isInStock() || !product.isActive()) {
                                    unusableProducts.add(product);
                                }
                            }

                            return null;
                        }
                    });

                    return Observable.just(unusableProducts);

                } catch (Exception e) {

                    return Observable.error(e);

                }
            }
        });

    }
}
