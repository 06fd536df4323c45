package com.quavaTra.view.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter 
{
	/**
	 * Tells the quantity of items
	 * @return the count of items
	 */
    public int getItemsCount();
    
    /**
     * Tells maximum length of an item.
     * Used to prevent unnecessary word wraping.
     * @return the maximum length of an item
     */
    public int getMaximumLength();
    
	/**
	 * Tells the item by the index
	 * @param index the item index
	 * @return the item or null
	 */
    public String getItem(int index);


	
}
