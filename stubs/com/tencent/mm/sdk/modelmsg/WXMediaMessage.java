// Stand-in for the WeChat SDK: a share message (title, description, thumbnail, media).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message carries: a web page or a piece of music. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
}
