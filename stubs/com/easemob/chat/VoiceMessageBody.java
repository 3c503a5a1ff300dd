/*
 * Stand-in for the Easemob chat SDK: a voice message's content and its length in seconds.
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
	private final int length;

	public VoiceMessageBody(File file, int length) {
		super(file);
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	@Override
	FileMessageBody withFile(File file) {
		return new VoiceMessageBody(file, length);
	}
}
