package com.quavaTra.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a View that displays an empty wheel item placed outside of the wheel 
     * (top and bottom)
     *
     * @param convertView the old view to reuse if possible. Note: You should 
     *        check that this view is non-null and of an appropriate type before 
     *        using. If it is not possible to convert this view to display the 
     *        correct data, this method can create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Get a View that displays the data at the specified position in the data 
     * set. You can either create a View manually or inflate it from an XML
     * layout file
     *
     * @param index the position of the item to return
     * @param convertView the old view to reuse if possible. Note: You should 
     *        check that this view is non-null and of an appropriate type before 
     *        using. If it is not possible to convert this view to display the 
     *        correct data, this method can create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used 
     * by this WheelViewAdapter that affect view (items count or contents)
     *
     * @param observer the object that gets notified when the data set changes.
     */    
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * WheelViewAdapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
