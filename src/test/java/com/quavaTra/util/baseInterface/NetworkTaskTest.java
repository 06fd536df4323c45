/*
 * Sends live requests through NetworkTask.executeNetwork and checks the replies at two levels.
 * post turns the callback into a return value: the callback fills a one-slot array, and waitUntil
 * is handed a check that turns true once that slot is filled. The outer BaseResponse status
 * describes the call itself, while its params string is parsed with Gson into the request's own
 * response class, whose status and errorCode carry the server's answer.
 */
package com.quavaTra.util.baseInterface;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.quavaTra.AppTest;
import com.quavaTra.request.BaseRequest;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.SystemConfigRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.SystemConfigResponse;
import com.quavaTra.util.MD5Util;

import org.junit.Test;

import java.util.concurrent.Callable;

public class NetworkTaskTest extends AppTest {
	private BaseResponse post(BaseRequest request) throws Exception {
		// A one-element array, because the anonymous callback can only capture a final local, yet
		// it must hand its result back out.
		final BaseResponse[] reply = new BaseResponse[1];
		NetworkTask.executeNetwork(request, new NetTaskCallback() {
			public void netCallback(BaseResponse result) {
				reply[0] = result;
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		return reply[0];
	}

	@Test
	public void replyIsParsedIntoItsResponseClass() throws Exception {
		SystemConfigRequest request = new SystemConfigRequest();
		request.setAccountId("0");
		BaseResponse result = post(request);

		assertEquals(1, result.getStatus().intValue());
		SystemConfigResponse config = new Gson().fromJson(result.getParams(), SystemConfigResponse.class);
		assertEquals(1, config.getStatus().intValue());
		assertEquals("2.4", config.getSupportLastVersion());
	}

	@Test
	public void failureReplyCarriesItsErrorCode() throws Exception {
		LoginRequest request = new LoginRequest();
		request.setName("13800000000");
		request.setType("1");
		// The password hash is built from a deliberately wrong password joined with the account
		// name, so the call itself succeeds (status 1) while the login is refused (status 0).
		request.setPassword(MD5Util.Md516("wrong" + "13800000000"));
		BaseResponse result = post(request);

		assertEquals(1, result.getStatus().intValue());
		ModelResponse login = new Gson().fromJson(result.getParams(), ModelResponse.class);
		assertEquals(0, login.getStatus().intValue());
		assertEquals(2, login.getErrorCode().intValue());
	}
}
