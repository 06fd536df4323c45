/*
 * Holds one question and its answer text, exposed through getters only.
 */
package com.quavaTra.response;

public class ProblemDetailResponse extends ModelResponse {

	private String question;
	private String answer;
	
	public ProblemDetailResponse() {
		
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
	
}
