/*
 * Shows the potato sticker panel for one chat: a two-page pager of 4-column grids, where each tap
 * sends a face message. The constructor captures the conversation, the chat adapter to refresh,
 * the chat id and type, and the user's bubble setting. PotatoItemClickListener reads these through
 * PotatoGridFragment.owner. Page changes move the lit dot through highlightPoint, and each grid
 * page holds its own caption list.
 */
package com.sollero.toozoo.expfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.ChatAdapter;
import com.sollero.toozoo.fragment.TrackedFragment;
import com.sollero.toozoo.localdata.UserSession;

public class PotatoFragment extends TrackedFragment {
	private ViewPager pager;
    TextView[] pointViews = new TextView[2];
    int[] pointIds = {R.id.point1,R.id.point2};
    int currentPoint = 0;
    EMConversation conversation;
    ChatAdapter callback;
    String chatId;
    int bubbleId;
    int chatType;

    public PotatoFragment(ChatAdapter callback,String chatId,int chatType) {
    	super();
    	// Looked up once, at construction; each sent message is added to this conversation.
    	conversation = EMChatManager.getInstance().getConversation(chatId);
    	this.callback = callback;
    	this.chatId = chatId;
    	this.bubbleId = UserSession.getInstance().getChatBubble();
    	this.chatType = chatType;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dynexp,null);
        for(int i=0; i<pointViews.length; i++){
        	pointViews[i] = (TextView) view.findViewById(pointIds[i]);
        }
        pager = (ViewPager)view.findViewById(R.id.child_vPager);
        // Two pages, matching the two dots in pointViews.
        // Own pager id: stands in for the child fragment manager r7 lacks (page tags, container)
        pager.setId(View.generateViewId());
        // The adapter gets the manager that holds this fragment, so the grid pages are added
        // beside it rather than under it.
        pager.setAdapter(new PotatoPagerAdapter(this,getFragmentManager()));
        pager.setOnPageChangeListener(new PotatoPageChangeListener(this));
        
        return view;
    }
    
    /**
     * Swaps the on and off dot backgrounds. point must be 0 or 1, the only indices of pointViews,
     * and the two-page adapter keeps it there. Selecting the current point again changes nothing.
     */
    void highlightPoint(int point){
    	if(currentPoint != point ){
			pointViews[point].setBackgroundResource(R.drawable.pointlaunchguide);
			pointViews[currentPoint].setBackgroundResource(R.drawable.pointlaunchguidegray);
		}
		currentPoint = point;
    }
    
    class PotatoGridFragment extends Fragment{
 		// enclosing fragment, reached by the grid's click listener
 		final PotatoFragment owner = PotatoFragment.this;
 		/**
 		 * Captions for the 16 stickers; PotatoGridAdapter reads entry position on page 0 and
 		 * position+8 on page 1.
 		 */
 		String labels[] = {"变身","不高兴","大哭","大笑","豆芽","害羞","惊讶","瞌睡","木讷","怒赞","飘走","生气","挖鼻孔","无语","心花怒放","晕"};
 		private GridView gridView;
 		@Override
 		public View onCreateView(LayoutInflater inflater, ViewGroup container,
 				Bundle savedInstanceState) {
 			View view = inflater.inflate(R.layout.defgridview, null);
 			Bundle args = getArguments();
 			// Page number from PotatoPagerAdapter. A missing value gives -1, which leaves the
 			// cells blank and gives an empty message body.
 			int page = args.getInt("index", -1);
 			gridView = (GridView) view.findViewById(R.id.gridView1);
 			gridView.setNumColumns(4);
 			gridView.setAdapter(new PotatoGridAdapter(PotatoGridFragment.this, page));
 			gridView.setOnItemClickListener( new PotatoItemClickListener(PotatoGridFragment.this, page));
 			return view;
		}


 	}
}
