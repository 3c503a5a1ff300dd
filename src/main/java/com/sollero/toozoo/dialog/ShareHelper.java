/*
 * Builds share messages for a post and sends them through the Weibo share API or the WX API. Each
 * share method picks text and a link from the post type, picks the post's first image or the logo,
 * downloads the picture on a new thread and only then sends the request. Both methods show the
 * static loading dialog first. On the Weibo path, WeiboAuthCallback dismisses it and stores any
 * token returned. shareToWeixin also overwrites the public shareUrl field as a side effect.
 */
package com.sollero.toozoo.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.weibo.WeiboTokenStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper{
	
	/**
	 * Default link; shareToWeixin replaces it with a per-post link for types 0, 3 and 4, and that
	 * value remains for later calls on the same helper.
	 */
	public String shareUrl = "http://www.share-site.example/";
	
	Context context;
	AppPost.Post post;
	long postId;
	MenuDatabase localData;
	/**
	 * Static and reassigned by every constructor, so WeiboAuthCallback dismisses the dialog of the
	 * most recently built helper.
	 */
	public static LoadingDialog loadingDialog;
	public ShareHelper(Context context, AppPost.Post post, long postId){
	    this.context = context;
	    this.post = post;
	    this.postId = postId;
		this.localData = MenuDatabase.getInstance(context);
		this.loadingDialog = new LoadingDialog(context);
	}
	
	
	public void shareToWeibo(Activity activity, IWeiboShareAPI weiboShareAPI){
		
		loadingDialog.show();
		
		String imageUrl = context.getString(R.string.logo_url);
		
		String message = "";
		// Only types 0, 3 and 4 set a message; any other type sends empty text together with the
		// image.
		switch (post.getType()) {
            case 0:
                String appName = context.getString(R.string.app_name);
                // getNameById resolves the post's referid through the local menu database; every
                // link path ends with postId, so postId 42 yields a link ending in /42.
                message = "我在#浮客#发现了一条忒有意思的方言：【"+localData.getNameById(post.getReferid())+"】,快来感受下吧！~@ShareAppOfficial\n"+
		                        "http://www.share-site.example/admin/index.php/share/dialect/index/"+postId;
                break;
            case 3:
                message = "#浮客#的新发现【"+post.getStrtext()+"】~@ShareAppOfficial\n"+
		                        "http://www.share-site.example/admin/index.php/share/news/index/"+postId;
                break;

            case 4:
                try {
                    // For type 4, strtext holds JSON; unparsable text or a missing "name" key
                    // leaves the message empty and only prints the stack trace.
                    final JSONObject ctx = new JSONObject(post.getStrtext());
                    if(ctx.has("name")){
                        String name = ctx.getString("name");
                        message = "我在#浮客#发现了老乡的组织基地【"+name+"】\n"+
		                            "http://www.share-site.example/admin/index.php/share/group/index/"+postId;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }

        // The first attached image replaces the logo as the picture that is downloaded for the
        // Weibo image object.
        if(post.getUrlimageCount() > 0 ){
	        imageUrl = post.getUrlimage(0);
        }

		// createImageObject downloads the bitmap on a worker thread; the request goes out on the
		// main thread once the picture is in.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = createTextObject(message);
		// Copied into a final local so the anonymous runnables below can read it.
		final String image = imageUrl;
		SendMultiMessageToWeiboRequest requet = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id.
		requet.transaction = String.valueOf(System.currentTimeMillis());
		requet.multiMessage = weiboMessage;
		
		AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.app-maker.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// With no stored token the request carries an empty string; onComplete in the callback
		// saves whatever token comes back.
		Oauth2AccessToken accessToken = WeiboTokenStore.load(context);
		String token = "";
		if(accessToken != null){
			token = accessToken.getToken();
		}
		final String sentToken = token;
		new Thread(new Runnable() {
			public void run() {
				// The request already references weiboMessage, so assigning the image here, before
				// posting to the UI thread, is what puts the picture into the sent request.
				weiboMessage.imageObject = createImageObject(image);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						weiboShareAPI.sendRequest(activity, requet, authInfo, sentToken, new WeiboAuthCallback(ShareHelper.this));
					}
				});
			}
		}).start();
		
	}
	
	
	/**
	 * toTimelime true targets the timeline scene, false a chat session. If the client is not
	 * installed, a toast is shown and the method returns before the dialog appears.
	 */
	public void shareToWeixin(Boolean toTimelime){

		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");

		if (!api.isWXAppInstalled()) {
			ViewUtils.showToast("未安装微信客户端");
			return;
		}
		
		loadingDialog.show();

		String title = "";
		String desc = "";
		// For type 4, a JSON without "desc" throws after the title is set, so the share goes out
		// with that title and an empty description. Types other than 0, 3 and 4 keep whatever
		// shareUrl already holds.
		switch (post.getType()) {
            case 0:
                title = "【"+localData.getNameById(post.getReferid())+"方言】";
                desc = post.getStrtext()+",这条方言忒逗儿，敢不敢来听听！";
                shareUrl = "http://www.share-site.example/admin/index.php/share/dialect/index/"+postId;
                break;
            case 3:
                title = "【浮客的新发现】";
                desc = post.getStrtext();
                shareUrl = "http://www.share-site.example/admin/index.php/share/news/index/"+postId;
                break;

            case 4:
                try {
                    final JSONObject json = new JSONObject(post.getStrtext());
                    if(json.has("name")){
                        title = json.getString("name");
                        desc = json.getString("desc");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                shareUrl = "http://www.share-site.example/admin/index.php/share/group/index/"+postId;
                break;
        }

        // "/80" is appended to the logo or first image URL to form the thumbnail address, e.g.
        // image "X" becomes "X/80".
        String url = context.getString(R.string.logo_url)+"/80";
        if(post.getUrlimageCount() > 0){
            url = post.getUrlimage(0)+"/80";
        }

        String audioUrl = post.getUrlaudio();
		
		WXMediaMessage msg = new WXMediaMessage();
		
		//如果存在音频链接             
		if(!TextUtils.isEmpty(audioUrl)){  
            // The music object uses shareUrl as its page link and the audio URL as its data link.
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = shareUrl;
            music.musicDataUrl = audioUrl;
            msg.mediaObject = music;               
        } else{
        	WXWebpageObject webpage = new WXWebpageObject();
    		webpage.webpageUrl = shareUrl;
    		msg.mediaObject = webpage;
        }
		
		msg.title = title;
		msg.description = desc;

        // The thumbnail is downloaded on a worker thread, which then sends the request.
        final String thumbUrl = url;
        new Thread(new Runnable() {
            public void run() {
                // The download and PNG conversion block, so they run here instead of on the
                // caller's thread; the request is sent from this worker thread too.
                Bitmap thumb = AppUtils.downloadAvatar(thumbUrl);
                msg.thumbData = AppUtils.bitmapToPngBytes(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Transaction id is "webpage" run through appendTimestamp, even for music
                // messages.
                req.transaction = AppUtils.appendTimestamp("webpage");
                req.message = msg;

                if(toTimelime)
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                else req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }).start();

	}

	
	private TextObject createTextObject(String text){
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * Blocks on a network download; it is called only from the worker thread in shareToWeibo.
	 */
	private ImageObject createImageObject(String uri){
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap = AppUtils.downloadAvatar(uri);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
	
	
	
}
