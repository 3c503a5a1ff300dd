/*
 * Robolectric tests for the older gift list, emoticon pages and image viewers, run against a local
 * backend. Each test seeds data in one of three ways: the old protocol client, raw length-prefixed
 * socket frames, or direct writes to the backend's store. It then launches an activity or hosts a
 * fragment and checks the screen text, the started intents, toasts, the local stores or what the
 * backend pushed. Image tests serve generated PNGs from the backend's file store and poll until a
 * real bitmap is shown. A save can find the device's image folder only after storage() has set up
 * mounted external storage.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.intent;
import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.packet;
import static com.sollero.toozoo.AppTestSupport.screen;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static com.sollero.toozoo.ui.OldChannelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.sollero.proto.AppItem;
import com.sollero.proto.AppUser;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.OldProto;
import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.DynamicExpFragment;
import com.sollero.toozoo.fragment.StaticExpFragment;
import com.sollero.toozoo.localdata.ConversationStore;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.xlist.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

/** The older gifts, emoticon panels and photo viewers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class OldGiftsPhotosTest {

    /**
     * Runs before every test, calling the shared backend setup and then the process setup, so each
     * test starts from those helpers' state.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    /** A user with a nickname who gives a gift from their bag (cmd 403) to another. */
    private static void giveGift(String phone, String nick, int gift, int whom) throws Exception {
        // The giver signs up first, then sets a nickname over the old protocol with command 1002;
        // the receiving list shows this nickname in brackets.
        backend.Store.Account giver = AppTestSupport.signUp(phone);
        try (OldProto.Client c = new OldProto.Client(phone, PasswordUtil.encode("password1"), 1)) {
            c.send(1002, ClientProtos.SetUserInfoReq.newBuilder().setSp(ClientProtos.UserSimple.newBuilder().setNick(nick)).build());
        }
        // The bag is filled directly in the backend's store while holding the store's monitor, so
        // this write does not interleave with other code synchronized on the same object.
        synchronized (backend.Backend.store) {
            backend.ItemCommands.bag(giver.userId).put(gift, 1);
        }
        // A second connection, on port 1235, uses the AppUser/AppItem protocol; login (sequence 1)
        // must come before the gift command (sequence 2) on the same socket, and the gift must
        // answer error 0.
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 1235)) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(s.getInputStream());
            packet(out, in, 20, 1, AppUser.LoginReq.newBuilder().setUserid(giver.userId).setSession(giver.token).build());
            assertEquals(0, packet(out, in, 403, 2, AppItem.SendUserItemReq.newBuilder().setId(gift).setWhom(whom).build()).getErr());
        }
    }

    /** A PNG of w x h on the stand-in's file store; answers its address, as the app's uploads are named. */
    static String png(int w, int h) throws IOException {
        // Encodes an all-black w x h RGB image as PNG bytes; tests later tell images apart by
        // width, for example 20 versus 30 pixels.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return "http://www.server.example/files/" + backend.Backend.store.putFile(bytes.toByteArray());
    }

    /** A device with its external storage mounted, where the app keeps its image folder. */
    private static void storage() {
        // The storage state is set before AppEnvironment.init so that init sees mounted storage;
        // in the other order the app's folder would be set up against unmounted storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.sollero.toozoo.util.AppEnvironment.init(RuntimeEnvironment.getApplication());
    }

    private static boolean loaded(ImageView image) {
        // Counts as loaded only when a BitmapDrawable is set whose bitmap is wider than one pixel;
        // every test image here is at least 12 pixels wide.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 1;
    }

    @Test
    public void aGiftGivenFromTheShopIsListedWithItsDetails() throws Exception {
        // The receiver holds the app's session and gift 1 is given to them, so the gift list
        // opened next has one entry from the nicknamed giver.
        backend.Store.Account me = OldProto.session("13800000501");
        giveGift("13800000502", "阿妹", 1, me.userId);
        GiftActivity gifts = launch(intent(GiftActivity.class));
        assertTrue(shows(gifts, "[阿妹] [玫瑰。送给老乡的一朵玫瑰]"));
        XListView list = gifts.listView;
        // Clicks list position 1 with the matching child; the preview it starts must be seen
        // within a second.
        list.performItemClick(list.getChildAt(1), 1, 1);
        GiftPreViewActivity preview = launch(nextStarted(1000));
        assertTrue(screen(preview).contains("[玫瑰。] [送给老乡的一朵玫瑰]"));
    }

    @Test
    public void theEmoticonPackShowsItsSixteenFaces() {
        BuyEmoticonsActivity pack = launch(intent(BuyEmoticonsActivity.class));
        GridView grid = (GridView) pack.findViewById(R.id.grid);
        // The pack holds exactly 16 faces, so position 15 is the last one and must draw the a016
        // resource.
        assertEquals(16, grid.getAdapter().getCount());
        ImageView last = (ImageView) grid.getAdapter().getView(15, null, grid).findViewById(R.id.exp);
        assertEquals(R.drawable.a016, org.robolectric.Shadows.shadowOf(last.getDrawable()).getCreatedFromResId());
        assertTrue(screen(pack).contains("[聊天表情]"));
    }

    private static <T extends Fragment> T host(T fragment) {
        // setup() takes the bare activity through creation and resume. executePendingTransactions
        // then runs the commit at once, so the fragment's view exists when this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    @Test
    public void aDynamicFaceIsTypedIntoTheText() {
        DynamicExpFragment page = host(new DynamicExpFragment(0));
        EditText text = new EditText(page.getActivity());
        page.setEditText(text);
        GridView grid = (GridView) page.getView().findViewById(R.id.gv);
        // Position 3 types the token "/a004 ", with its trailing space. Clicking position 20 then
        // empties the text, removing that whole token rather than a single character.
        grid.performItemClick(null, 3, 3);
        assertEquals("/a004 ", text.getText().toString());
        grid.performItemClick(null, 20, 20);
        assertEquals("", text.getText().toString());
    }

    @Test
    public void aStaticFaceIsSentToTheUser() throws Exception {
        // The sender holds the app's session, while the receiver logs in on a raw old-protocol
        // socket so that pushes addressed to them arrive on it.
        OldProto.session("13800000503");
        backend.Store.Account other = AppTestSupport.signUp("13800000504");
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 9995)) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] login = ClientProtos.Proto_t.newBuilder().setCmd(1000).setSeq(1).setMsg(ClientProtos.LoginReq.newBuilder()
                    .setAccount("13800000504").setPassword(PasswordUtil.encode("password1")).setType(1).build().toByteString())
                    .build().toByteArray();
            // Each frame is a four-byte big-endian length, which counts those four bytes as well,
            // followed by the Proto_t bytes.
            out.writeInt(login.length + 4);
            out.write(login);
            Bundle args = new Bundle();
            ArrayList<String> faces = new ArrayList<>();
            faces.add("p01.png");
            faces.add("p02.png");
            // The fragment takes its face names and the target user from these arguments; clicking
            // position 1 selects the second name, p02.png.
            args.putSerializable("staticList", faces);
            args.putSerializable("user", ClientProtos.UserSimple.newBuilder().setUserID(other.userId).setNick("阿叔").build());
            StaticExpFragment page = new StaticExpFragment();
            page.setArguments(args);
            host(page);
            GridView grid = (GridView) page.getView().findViewById(R.id.gv);
            grid.performItemClick(null, 1, 1);
            // The local conversation store already holds the sent face as the last content for
            // that user before any push is read.
            assertEquals("p02.png", ConversationStore.getAll().get(other.userId).getContent());

            ClientProtos.Proto_t push = null;
            // Frames are read until one with command 1031 arrives, so the login reply and any
            // other frames are skipped. Each read first waits up to 10 seconds for bytes to be
            // available.
            while (push == null || push.getCmd() != 1031) {
                assertTrue(waitFor(() -> { try { return in.available() > 0; } catch (IOException e) { return false; } }, 10000));
                // The length read includes its own four bytes, so a frame of length 40 leaves 36
                // bytes of payload.
                byte[] r = new byte[in.readInt() - 4];
                in.readFully(r);
                push = ClientProtos.Proto_t.parseFrom(r);
            }
            // The push wraps a NotifyMessageResp, whose message must carry the face name with the
            // expression type.
            ClientProtos.UserMsg m = ClientProtos.NotifyMessageResp.parseFrom(push.getMsg()).getMsg();
            assertEquals("p02.png", m.getContent());
            assertEquals(ClientProtos.MsgType.MSG_EXPRESSION_VALUE, m.getType());
        }
    }

    @Test
    public void anAvatarIsViewedAndSaved() throws Exception {
        storage();
        ImagePreview preview = launch(intent(ImagePreview.class).putExtra("Id", png(20, 10)));
        assertTrue(waitFor(() -> loaded((ImageView) preview.findViewById(R.id.iv)), 10000));
        // The avatar view hides its delete button.
        assertEquals(View.GONE, preview.findViewById(R.id.delete).getVisibility());
        preview.findViewById(R.id.save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is "保存成功:" followed by the saved path, so substring(5) skips those five
        // characters; decoding the file back to a width of 20 proves that this image was written.
        assertTrue(toast, toast.startsWith("保存成功:"));
        assertEquals(20, BitmapFactory.decodeFile(toast.substring(5)).getWidth());
    }

    @Test
    public void anAlbumPhotoIsOpenedAndSavedButNotDeleted() throws Exception {
        storage();
        ArrayList<ClientProtos.Photo> photos = new ArrayList<>();
        // The two photos differ only in width, 12 and 30, so the saved width shows which page was
        // saved.
        photos.add(ClientProtos.Photo.newBuilder().setID(png(12, 8)).build());
        photos.add(ClientProtos.Photo.newBuilder().setID(png(30, 8)).build());
        PhotoAlbumActivity album = launch(intent(PhotoAlbumActivity.class).putExtra("photos", photos));
        GridView grid = (GridView) album.findViewById(R.id.gridView);
        // The result of shows() is ignored here; the call only runs before the grid's second child
        // is taken.
        shows(album, "");
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        PhotoPreviewActivity preview = launch(nextStarted(1000));
        assertEquals(View.GONE, preview.findViewById(R.id.delete).getVisibility());
        // The pager's page is found by view id 1; the test then waits until it holds the
        // downloaded bitmap.
        assertTrue(waitFor(() -> loaded((ImageView) preview.findViewById(R.id.vPager).findViewById(1)), 10000));
        preview.findViewById(R.id.save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存成功:"));
        // A width of 30 shows that the second photo, the one clicked at position 1, was saved.
        assertEquals(30, BitmapFactory.decodeFile(toast.substring(5)).getWidth());
    }

    @Test
    public void aCachedImageIsPreviewed() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888);
        // Only the in-memory cache holds this path and no file is written, so the preview must
        // take its bitmap from the cache; the same object is asserted.
        com.sollero.toozoo.util.ImageCache.getInstance().put("/sdcard/chat/p.jpg", bitmap);
        PreviewActivity preview = launch(intent(PreviewActivity.class).putExtra("Bitmap", "/sdcard/chat/p.jpg"));
        assertEquals(bitmap, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        // Storage is mounted only for the URL case, after the cached case has passed without it.
        storage();
        PreviewActivity byUrl = launch(intent(PreviewActivity.class).putExtra("Url", png(14, 8)));
        assertTrue(waitFor(() -> loaded((ImageView) byUrl.findViewById(R.id.imageView)), 10000));
    }
}
