/*
 * Collects the chosen modifiers grouped by category, keeps categories in first-use order and each
 * category's modifiers in insertion order, and flattens them into one list on request.
 */
package me.nortato.library.other.helpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.ProductModifier;

/**
 * The modifiers chosen for a product, kept per modifier category in the order chosen.
 */
public class ModifierHolder {

    /**
     * Category lookup uses ModifierCategory's equals and hashCode; the duplicate check uses
     * ProductModifier's equals.
     */
    private final Map<ModifierCategory, ArrayList<ProductModifier>> modifiers = new LinkedHashMap<>();

    public void addModifier(ModifierCategory category, ProductModifier modifier) {
        ArrayList<ProductModifier> list = modifiers.get(category);
        if (list == null) {
            list = new ArrayList<>();
            modifiers.put(category, list);
        }
        if (!list.contains(modifier)) list.add(modifier);
    }

    public void removeModifier(ModifierCategory category, ProductModifier modifier) {
        ArrayList<ProductModifier> list = modifiers.get(category);
        // Removal leaves an empty list behind, so the category keeps its place if modifiers are
        // added to it again.
        if (list != null) list.remove(modifier);
    }

    public ArrayList<ProductModifier> getModifiers() {
        // A new list on each call, so changing it leaves the holder's lists unchanged.
        ArrayList<ProductModifier> all = new ArrayList<>();
        for (ArrayList<ProductModifier> list : modifiers.values()) {
            all.addAll(list);
        }
        return all;
    }
}
