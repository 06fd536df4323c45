/*
 * Declares nothing beyond ModelResponse, so its results come only from inherited members.
 */
package com.quavaTra.response;

public class PointWithdrawalsResponse extends ModelResponse {

	public PointWithdrawalsResponse(){
		
	}

}
