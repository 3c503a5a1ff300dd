package com.sollero.toozoo.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class of an adapter that supplies pages. The {@link View} variants of
 * {@link #instantiateItem(View, int)} and {@link #destroyItem(View, int, Object)},
 * as well as {@link #isViewFromObject(View, Object)} and {@link #getCount()},
 * have to be provided by subclasses.
 */
public abstract class PagerAdapterBase {
    /**
     * Observers registered here must be distinct and non-null. Registering the same one twice, or
     * unregistering one that was never registered, makes DataSetObservable throw
     * IllegalStateException.
     */
    private DataSetObservable mObservable = new DataSetObservable();

    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    /**
     * Forwards to {@link #startUpdate(View)}.
     */
    public void startUpdate(ViewGroup container) {
        // A ViewGroup is always a View, so the cast cannot fail. Subclasses that override only the
        // View variants are reached through both entry points.
        startUpdate((View) container);
    }

    /**
     * Forwards to {@link #instantiateItem(View, int)}.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    /**
     * Forwards to {@link #destroyItem(View, int, Object)}.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View)container, position, object);
    }

    /**
     * Forwards to {@link #setPrimaryItem(View, int, Object)}.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    /**
     * Forwards to {@link #finishUpdate(View)}.
     */
    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    /**
     * Called when a change in the shown pages is going to start being made.
     * Does nothing by default.
     */
    public void startUpdate(View container) {
    }

    /**
     * Create the page for the given position. Must be overridden.
     *
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    public Object instantiateItem(View container, int position) {
        // This throws on purpose, so a subclass that never creates pages fails at the first page
        // instead of showing nothing.
        throw new UnsupportedOperationException("Required method instantiateItem was not " +
                "overridden");
    }

    /**
     * Remove a page for the given position. Must be overridden.
     *
     * @param container The containing View from which the page will be removed.
     * @param position The page position to be removed.
     * @param object The same object that was returned by
     * {@link #instantiateItem(View, int)}.
     */
    public void destroyItem(View container, int position, Object object) {
        // Must be overridden together with instantiateItem; object is whatever that method
        // returned for this position.
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * Called to inform the adapter of which item is the current page.
     * Does nothing by default.
     */
    public void setPrimaryItem(View container, int position, Object object) {
    }

    /**
     * Called when a change in the shown pages has been completed.
     * Does nothing by default.
     */
    public void finishUpdate(View container) {
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(ViewGroup, int)}.
     *
     * @param view Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Save any instance state associated with this adapter. Returns null by default.
     *
     * @return Saved state for this adapter
     */
    public Parcelable saveState() {
        return null;
    }

    /**
     * Restore instance state previously saved by {@link #saveState()}.
     * Does nothing by default.
     *
     * @param state State previously saved by a call to {@link #saveState()}
     * @param loader A ClassLoader that should be used to instantiate any restored objects
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return the width of the page at <code>position</code>; 1 by default.
     *
     * @param position Position of the page requested
     * @return The page width
     */
    public float getPageWidth(int position) {
        return 1.f;
    }

    /**
     * @param position Position of the page requested
     * @return 1 by default
     */
    public float getPageWeight(int position) {
        return 1.f;
    }

    /**
     * Return the position of a given item in the adapter; -1 by default.
     *
     * @param object Object representing an item, previously returned by a call to
     *               {@link #instantiateItem(View, int)}.
     */
    public int getItemPosition(Object object) {
        // Subclasses that track page identity should override this to return a real position.
        return -1;
    }

    /**
     * Register an observer to receive callbacks related to the data set
     * managed by this adapter.
     *
     * @param observer The observer to register
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        // Each observer needs a matching unregister call when its owner goes away, or the adapter
        // keeps a reference to it.
        mObservable.registerObserver(observer);
    }

    /**
     * Unregister an observer from callbacks related to the data set
     * managed by this adapter.
     *
     * @param observer the observer to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
