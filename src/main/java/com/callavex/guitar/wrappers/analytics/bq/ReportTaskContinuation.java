/*
 * Bolts continuation that hands a finished report task, together with the key it was created with,
 * to ReportBuilder.onReportTaskComplete and returns null.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import bolts.Continuation;
import bolts.Task;

public final class ReportTaskContinuation implements Continuation {
	private final String key;

	public ReportTaskContinuation(String key) {
		super();
		this.key = key;
	}

	@Override
	public final Object then(Task task) {
		 ReportBuilder.onReportTaskComplete(key, task);
	 
		return null;
	}
}
