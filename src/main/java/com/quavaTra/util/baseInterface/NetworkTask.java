/*
 * Runs a BaseRequest off the main thread through KplusApplication's shared client on an AsyncTask,
 * then hands the result to a NetTaskCallback in onPostExecute. Each call builds and executes a new
 * one-shot task.
 */
package com.quavaTra.util.baseInterface;

import android.os.AsyncTask;

import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.BaseRequest;
import com.quavaTra.response.BaseResponse;

public class NetworkTask {
	public NetworkTask() {
		super();
	}

	public static final void executeNetwork(BaseRequest requestData,
			NetTaskCallback netCallback) {
		ExecuteNetTask executeNetTask = new ExecuteNetTask(requestData,
				netCallback);
		executeNetTask.execute();
	}
	/**
	 * A timeOut of 0 behaves like the two-argument overload, because doInBackground treats 0 as
	 * unset.
	 */
	public static final void executeNetwork(BaseRequest requestData,
			NetTaskCallback netCallback,int timeOut) {
		ExecuteNetTask executeNetTask = new ExecuteNetTask(requestData,
				netCallback);
		executeNetTask.setTimeOut(timeOut);
		executeNetTask.execute();
	}

	private static class ExecuteNetTask extends
			AsyncTask<BaseRequest, Void, BaseResponse> {
		private BaseRequest requestData = null;
		private NetTaskCallback netCallback;
        private int timeOut;
		public ExecuteNetTask(BaseRequest requestData,
				NetTaskCallback netCallback) {
			this.requestData = requestData;
			this.netCallback = netCallback;
		}
        public void setTimeOut(int timeOut){
        	this.timeOut=timeOut;
        }
		@Override
		protected BaseResponse doInBackground(BaseRequest... arg0) {
			KplusApplication mApplication = KplusApplication.getInstance();
			BaseResponse response = null;
			try {
				// Chooses the client overload: a non-zero timeOut is passed through, while 0 calls
				// the overload without a timeout.
				if(timeOut!=0){
					response = mApplication.client.execute(requestData, timeOut);	
				}else{
					response = mApplication.client.execute(requestData);
				
				}
			} catch (Exception e) {
				// A failure is only printed, so response stays null and the callback receives
				// null.
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// With a null callback the request still runs, but its result is dropped.
			if (netCallback != null)
				netCallback.netCallback(result);
		}

	}

}
