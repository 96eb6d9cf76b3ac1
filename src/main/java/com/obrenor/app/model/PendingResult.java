package com.obrenor.app.model;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The pending outcome of a data request: wraps the Future of the job that runs it. The result
 * itself reaches the request's DataCallback; this handle lets callers wait for or cancel it.
 */
public class PendingResult <T> implements Future<T> {


	private final Future<T> future;

	public PendingResult(Future<T> future) {
		if (future == null) {
			throw new IllegalArgumentException("PendingResult needs a non-null Future.");
		}
		this.future = future;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isCancelled() {
		return future.isCancelled();
	}

	@Override
	public boolean isDone() {
		return future.isDone();
	}

	@Override
	public T get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	@Override
	public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return future.get(timeout, unit);
	}
}
