/*
 * Holds a product's comment detail object with a total comment count and an image comment count,
 * both kept as strings. The counts are separate fields and are not computed from the detail.
 */
package com.quavaTra.response;

import com.quavaTra.model.CommentDetailInfo;

public class ProductCommentResponse extends ModelResponse{
	public ProductCommentResponse(){};
	CommentDetailInfo commentDetail;
	
	public CommentDetailInfo getCommentDetail() {
		return commentDetail;
	}

	public void setCommentDetail(CommentDetailInfo commentDetail) {
		this.commentDetail = commentDetail;
	}


	String totalCount;
    String imageCount;//"图片评论数量",
	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getImageCount() {
		return imageCount;
	}

	public void setImageCount(String imageCount) {
		this.imageCount = imageCount;
	}
	
	

}
