/*
 * Response to a cart submission that splits products into three ProductCountInfo lists for locked,
 * unlocked and out-of-stock items, plus the lock expiry point as a string. The class has plain
 * getters and setters only, and no field is initialized, so any list is null when the response
 * leaves it out.
 */
package com.quavaTra.response;

import com.quavaTra.model.ProductCountInfo;

import java.util.List;

public class SubmitCartResponse extends ModelResponse {
	List<ProductCountInfo> lock;//锁定商品
	List<ProductCountInfo> unlock;//解锁商品
	List<ProductCountInfo> lack;//缺货
	String endSecond;//锁定时效时间点，秒
	
	public List<ProductCountInfo> getLock() {
		return lock;
	}
	public void setLock(List<ProductCountInfo> lock) {
		this.lock = lock;
	}
	public List<ProductCountInfo> getUnlock() {
		return unlock;
	}
	public void setUnlock(List<ProductCountInfo> unlock) {
		this.unlock = unlock;
	}
	public List<ProductCountInfo> getLack() {
		return lack;
	}
	public void setLack(List<ProductCountInfo> lack) {
		this.lack = lack;
	}
	public String getEndSecond() {
		return endSecond;
	}
	public void setEndSecond(String endSecond) {
		this.endSecond = endSecond;
	}
	
	
}
