package com.obrenor.services;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream that starts on a buffer kept per thread, so reading one response after
 * another does not allocate and grow a new buffer each time. The buffer is taken from the pool
 * when the stream is created and handed back by toByteArray() (which returns a copy) or close();
 * the stream must not be written to after that.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

	private static final int INITIAL_SIZE = 5120;
	private static final int MAX_POOLED_SIZE = 256 * 1024;
	private static final ThreadLocal<byte[]> POOL = new ThreadLocal<byte[]>();

	private boolean released;

	public PoolingByteArrayOutputStream() {
		super(0);
		byte[] pooled = POOL.get();
		POOL.set(null);
		buf = (pooled != null) ? pooled : new byte[INITIAL_SIZE];
	}

	@Override
	public synchronized byte[] toByteArray() {
		byte[] bytes = super.toByteArray();
		release();
		return bytes;
	}

	@Override
	public void close() {
		release();
	}

	private synchronized void release() {
		if (released)
			return;
		released = true;
		// very large buffers are left to the garbage collector
		if (buf.length <= MAX_POOLED_SIZE)
			POOL.set(buf);
		buf = new byte[0];
		count = 0;
	}
}
