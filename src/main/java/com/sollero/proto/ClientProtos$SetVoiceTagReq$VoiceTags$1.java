/*
 * Resolves a protobuf wire number to its SetVoiceTagReq.VoiceTags constant by delegating to
 * VoiceTags.valueOf.
 */
package com.sollero.proto;

import com.google.protobuf.Internal;

class ClientProtos$SetVoiceTagReq$VoiceTags$1 implements Internal.EnumLiteMap {

	public ClientProtos.SetVoiceTagReq.VoiceTags findValueByNumber(final int n) {
		return ClientProtos.SetVoiceTagReq.VoiceTags.valueOf(n);
	}
}
