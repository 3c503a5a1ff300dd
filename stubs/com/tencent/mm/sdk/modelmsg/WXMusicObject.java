// Stand-in for the WeChat SDK: a piece of music to share (its page and its audio address).
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

	public String musicUrl;
	public String musicDataUrl;
}
