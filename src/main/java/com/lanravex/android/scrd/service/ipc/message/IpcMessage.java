/*
 * Base for binary messages whose first field is a 4-byte command code. writeTo resets the caller's
 * buffer and puts cmd, and subclasses append their payload after calling it. fromBytes creates an
 * instance of the given class by reflection and returns null if that creation or the read throws.
 */
package com.lanravex.android.scrd.service.ipc.message;

import com.lanravex.android.scrd.common.ByteUtils;
import com.lanravex.android.scrd.common.Logger;

import java.nio.ByteBuffer;

public abstract class IpcMessage implements Cloneable {
	private static final String TAG = IpcMessage.class.getSimpleName();

	public int cmd;

	public IpcMessage() {
		super();
	}

	public IpcMessage(int cmd) {
		super();
		this.cmd = cmd;
	}

	/**
	 * Needs a klass with an accessible no-arg constructor and readBuff of at least 4 bytes; any
	 * exception is logged and yields null.
	 */
	public IpcMessage fromBytes(Class<?> klass, byte[] readBuff) {
		IpcMessage r = null;
		try {
			r = (IpcMessage) klass.newInstance();
			// the value read here is not stored; subclasses set cmd themselves
			ByteUtils.readBigEndianInt(readBuff, 0);
		} catch (Exception e) {
			Logger.logException(TAG, e);
			r = null;
		}
		return r;
	}

	protected void reset(ByteBuffer sendBuff) {
		// rewind followed by clear leaves position 0 and limit at capacity, so each write starts
		// at the front and overwrites earlier contents.
		sendBuff.rewind();
		sendBuff.clear();
	}

	public void writeTo(ByteBuffer sendBuff) {
		reset(sendBuff);
		sendBuff.putInt(cmd);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return o;
	}

	@Override
	public String toString() {
		return String.format("%s >> cmd:%d", super.toString(), cmd);
	}
}
