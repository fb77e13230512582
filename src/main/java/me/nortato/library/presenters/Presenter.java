package me.nortato.library.presenters;

import java.lang.ref.WeakReference;

/**
 * Base presenter: holds a weak reference to its view, so view() returns null once the view is
 * unbound or gone.
 */
public abstract class Presenter<V> {

    private WeakReference<V> viewRef;

    public void bindView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void unbindView(V view) {
        // Only the view still bound clears the reference, so a late unbind from an old view leaves
        // a newer binding in place.
        if (viewRef != null && viewRef.get() == view) {
            viewRef = null;
        }
    }

    protected V view() {
        return viewRef == null ? null : viewRef.get();
    }
}
