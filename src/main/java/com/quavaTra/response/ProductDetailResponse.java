/*
 * Carries a product's rich detail list tagged with ApiListField, a list of recommended products
 * and a ProductSummaryInfo summary. The detail list and summary have getters and setters, while
 * recommendProducts has a getter only. Values are stored and returned as references with no
 * checks.
 */
package com.quavaTra.response;

import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.ProductDetailInfo;
import com.quavaTra.model.ProductSummaryInfo;
import com.quavaTra.parse.ApiListField;

import java.util.List;

public class ProductDetailResponse extends ModelResponse {

	/** 图文详请 */
	@ApiListField("productDetailList")
	private List<ProductDetailInfo> productDetailList;
	public List<ProductDetailInfo> getProductDetailList() {
		return productDetailList;
	}
	public void setProductDetailList(List<ProductDetailInfo> productDetailList) {
		this.productDetailList = productDetailList;
	}
	private List<ActivitiesProductInfo> recommendProducts;
	
	public List<ActivitiesProductInfo> getRecommendProducts() {
		return recommendProducts;
	}
	
	
	ProductSummaryInfo summary;
	
	public ProductSummaryInfo getSummary() {
		return this.summary;
	}
	public void setSummary(ProductSummaryInfo productsummary) {
		this.summary=productsummary;
	}
	
	public ProductDetailResponse() {
		
	}

}
