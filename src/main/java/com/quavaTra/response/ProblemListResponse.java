/*
 * Wraps a list of SimpleProblemInfo entries exposed by a getter only; the list is null until
 * filled.
 */
package com.quavaTra.response;

import com.quavaTra.model.SimpleProblemInfo;

import java.util.List;

public class ProblemListResponse extends ModelResponse {

	private List<SimpleProblemInfo> problemList;
	
	public ProblemListResponse() {
		
	}

	public List<SimpleProblemInfo> getProblemList() {
		return problemList;
	}
	
}
