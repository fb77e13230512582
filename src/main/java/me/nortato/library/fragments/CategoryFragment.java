/*
 * Fills a SuperSLiM-laid-out list with one category's sub-categories and products. newInstance
 * keeps the category in a plain field, not in the fragment arguments. onCreateView builds the view
 * and adapter and then calls refresh. refresh loads a map from ProductDb on the io scheduler and
 * flattens it into LineItems on the main thread. onDestroyView cancels any load in progress and
 * drops the adapter, so refresh returns early until the next onCreateView.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.nortato.library.R;
import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.NortatoLog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One page of ProductActivity's pager: the sub-categories of a category, each a header followed by its products.
 */
public class CategoryFragment extends Fragment {

    /**
     * Can be null when the fragment was not built through newInstance; refresh then returns
     * without loading.
     */
    private ProductCategory productCategory;
    private CategoryAdapter adapter;
    /**
     * The only load in progress; refresh and onDestroyView cancel it.
     */
    private Subscription subscription;

    public static CategoryFragment newInstance(ProductCategory category) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.productCategory = category;
        return fragment;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_recycler);
        // The SuperSLiM LayoutManager groups rows into sections using the first-position value
        // that each LineItem carries.
        recyclerView.setLayoutManager(new LayoutManager(getActivity()));
        // Starts with no items; the first refresh result fills it.
        adapter = new CategoryAdapter(null);
        recyclerView.setAdapter(adapter);
        // Called only after adapter is assigned, because refresh skips the load while adapter is
        // null.
        refresh();
        return view;
    }

    /**
     * Reloads the page from the database; does nothing before the view exists (onCreateView loads it then).
     */
    public void refresh() {
        if (adapter == null || productCategory == null) {
            return;
        }
        // Cancels the earlier query so that its results, if they arrive later, cannot overwrite
        // the newer ones.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ProductDb.getProductsInSubCategoriesForCategory(Venue.getCurrentVenue(), productCategory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LinkedHashMap<ProductCategory, List<Product>>>() {
                    @Override
                    public void call(LinkedHashMap<ProductCategory, List<Product>> results) {
                        // Example: results {A: [p1, p2], B: [p3]} give header A(first 0), p1(0),
                        // p2(0), header B(first 3), p3(3). Every item carries the position of its
                        // section header.
                        List<CategoryAdapter.LineItem> items = new ArrayList<>();
                        for (Map.Entry<ProductCategory, List<Product>> entry : results.entrySet()) {
                            // Taken before the header is added, so it equals the header's own
                            // index.
                            int firstPosition = items.size();
                            items.add(new CategoryAdapter.LineItem(entry.getKey(), true, firstPosition));
                            for (Product product : entry.getValue()) {
                                items.add(new CategoryAdapter.LineItem(product, false, firstPosition));
                            }
                        }
                        // Replaces the whole list, so a full notifyDataSetChanged follows rather
                        // than per-item notifications.
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the adapter keeps whatever items it showed
                        // before.
                        NortatoLog.e(CategoryFragment.class, "Error loading products: " + throwable);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Once this is null, a later refresh call returns early instead of updating a detached
        // adapter.
        adapter = null;
    }
}
