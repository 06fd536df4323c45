/*
 * Groups a flat product list into two-column rows. An even index starts a new row on the left, and
 * the following odd index fills its right side and adds the row.
 */
package com.quavaTra.util;

import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.DoubleProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ParserToDoubleProductInfo {
	
	
	/**
	 * 
	     * @Title: parserData 
	     * @Description: 将商品列表转成左右两列结构
	     * @param products
	     * @return List
	     *
	 */
	public static List parserData(List<ActivitiesProductInfo> products){
		
		List<DoubleProductInfo> recommendList= new  ArrayList<>();
		
		DoubleProductInfo doubleProductInfo=null;
		//数据的拆分合并
		for(int i=0;i < products.size();i++){
			//将商品按照左右拆分
			ActivitiesProductInfo product=products.get(i);
			
			boolean isEvenNumber =i%2==0 ? true : false;
			
			if(isEvenNumber){
				
				doubleProductInfo= new  DoubleProductInfo();
				
				doubleProductInfo.setLeftProduct(product);
				
				 //判断是不是最后一个商品
				boolean	isLastPosition= i ==  products.size()-1  ? true : false;

					// A trailing even index is added with only a left product: 5 products give
					// rows (0,1), (2,3) and (4), and an empty list gives no rows.
					if(isLastPosition){
						recommendList.add(doubleProductInfo);
					}
				
			}else{
				doubleProductInfo.setRightPorduct(product);
				recommendList.add(doubleProductInfo);
			}
		}
		return recommendList;
	}
}
