/*
 * Holds the outcome of a cart edit as raw strings: stock count, endSecond and restriction count,
 * each read under the key of the same name.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

public class EditCartResponse extends ModelResponse {
	@ApiField("stockCount")
	private String stockCount;
	@ApiField("endSecond")
	private String endSecond;
	/**
	 * Kept as text like its neighbours; callers must parse it and handle null themselves.
	 */
	@ApiField("restrictionCount")
	private String restrictionCount;

	/**
	 * 库存数量
	 *
	 * @return
	 */
	public String getStockCount() {
		return stockCount;
	}

	public void setStockCount(String stockCount) {
		this.stockCount = stockCount;
	}

	public String getEndSecond() {
		return endSecond;
	}

	public void setEndSecond(String endSecond) {
		this.endSecond = endSecond;
	}

    public String getRestrictionCount() {
        return restrictionCount;
    }

    public void setRestrictionCount(String restrictionCount) {
        this.restrictionCount = restrictionCount;
    }


}
