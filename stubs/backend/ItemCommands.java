/*
 * Stand-in for the app's own backend: the AppBase.Packet commands of one area, answered from the
 * state this file keeps (with the accounts in Store).
 * Shop area, cmds 400-403: the items on sale (props and gifts type 1, chat bubbles type 3), each
 * user's bag (item id -> number) and coins (the account's int setting 0, which the app shows as
 * its balance). An item's description is its name, a newline, then its text, as the gift preview
 * reads it.
 */
package backend;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ItemCommands {

    /** The account's int setting that holds its coins. */
    static final int COINS = 0;

    /** Items on sale by id, with the time each was put on sale. */
    static final Map<Integer, AppItem.Item> items = new LinkedHashMap<>();
    static final Map<Integer, Integer> itemTimes = new HashMap<>();
    /** Each user's bag: item id -> number held. */
    static final Map<Integer, Map<Integer, Integer>> bags = new HashMap<>();

    static {
        put(1, 1, "玫瑰", "送给老乡的一朵玫瑰", 10, 0);
        put(2, 1, "棒棒糖", "甜甜的家乡味道", 20, 0);
        put(3, 1, "金话筒", "方言说得最地道", 100, 0);
        put(31, 3, "蓝色气泡", "清爽的蓝色聊天气泡", 30, 0);
        put(32, 3, "粉色气泡", "可爱的粉色聊天气泡", 50, 0);
        put(33, 3, "金色气泡", "闪亮的金色聊天气泡", 80, 0);
    }

    private static void put(int id, int type, String name, String description, int price, int vipOnly) {
        items.put(id, AppItem.Item.newBuilder().setId(id).setType(type).setName(name)
                .setDescription(name + "\n" + description).setPrice(price).setViponly(vipOnly).setValiddays(0).build());
        itemTimes.put(id, 1);
    }

    static void register(Map<Integer, Backend.Command> commands) {
        commands.put(400, ItemCommands::listItems);
        commands.put(401, ItemCommands::buyItem);
        commands.put(402, ItemCommands::listUserItems);
        commands.put(403, ItemCommands::sendUserItem);
    }

    /** cmd 400: the items of a type put on sale after the client's time, one page of them. */
    static Backend.Reply listItems(Backend.Connection conn, ByteString msg) throws Exception {
        AppItem.ListItemReq req = AppItem.ListItemReq.parseFrom(msg);
        AppItem.ListItemResp.Builder resp = AppItem.ListItemResp.newBuilder();
        synchronized (Backend.store) {
            List<AppItem.Item> found = new ArrayList<>();
            int latest = req.getTime();
            for (AppItem.Item item : items.values()) {
                int time = itemTimes.get(item.getId());
                if (item.getType() == req.getType() && time > req.getTime()) {
                    found.add(item);
                    latest = Math.max(latest, time);
                }
            }
            resp.setTime(latest);
            int rows = req.hasRowcnt() ? req.getRowcnt() : found.size();
            for (int i = req.getOffset(); i < found.size() && i < req.getOffset() + rows; i++) {
                resp.addItem(found.get(i));
            }
        }
        return PacketCommands.ok(resp.build());
    }

    /** cmd 401: buys one of an item with the user's coins; a bubble style is bought once. */
    static Backend.Reply buyItem(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return PacketCommands.error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppItem.BuyItemReq req = AppItem.BuyItemReq.parseFrom(msg);
        synchronized (Backend.store) {
            AppItem.Item item = items.get(req.getId());
            if (item == null) {
                return PacketCommands.error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            if (item.getType() == AppItem.ItemType.ITEM_BUBBLE_VALUE && bag(conn.uid).containsKey(item.getId())) {
                return PacketCommands.error(AppBase.AppError.ERR_OUTOF_LIMIT_VALUE);
            }
            Store.Account account = Backend.store.byId.get(conn.uid);
            int coins = account.ints.getOrDefault(COINS, 0);
            if (coins < item.getPrice()) {
                return PacketCommands.error(AppBase.AppError.ERR_NOT_ENOUGH_VALUE);
            }
            account.ints.put(COINS, coins - item.getPrice());
            add(conn.uid, item.getId(), 1);
        }
        return new Backend.Reply(0, null);
    }

    /** cmd 402: one page of the items of a type in the user's bag, with their numbers. */
    static Backend.Reply listUserItems(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return PacketCommands.error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppItem.ListUserItemReq req = AppItem.ListUserItemReq.parseFrom(msg);
        AppItem.ListUserItemResp.Builder resp = AppItem.ListUserItemResp.newBuilder();
        synchronized (Backend.store) {
            List<Map.Entry<Integer, Integer>> held = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : bag(conn.uid).entrySet()) {
                if (items.get(e.getKey()).getType() == req.getType()) {
                    held.add(e);
                }
            }
            int rows = req.hasRowcnt() ? req.getRowcnt() : held.size();
            for (int i = req.getOffset(); i < held.size() && i < req.getOffset() + rows; i++) {
                resp.addId(held.get(i).getKey()).addNumber(held.get(i).getValue());
            }
        }
        return PacketCommands.ok(resp.build());
    }

    /** cmd 403: gives one of an item in the user's bag to another user. */
    static Backend.Reply sendUserItem(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return PacketCommands.error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppItem.SendUserItemReq req = AppItem.SendUserItemReq.parseFrom(msg);
        synchronized (Backend.store) {
            if (!items.containsKey(req.getId()) || !Backend.store.byId.containsKey(req.getWhom())) {
                return PacketCommands.error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            if (bag(conn.uid).getOrDefault(req.getId(), 0) < 1) {
                return PacketCommands.error(AppBase.AppError.ERR_NOT_ENOUGH_VALUE);
            }
            add(conn.uid, req.getId(), -1);
            add(req.getWhom(), req.getId(), 1);
            // the older generation lists the gifts a user received (cmd 1035 on port 9995)
            ProtoCommands.list(ProtoCommands.gifts, req.getWhom()).add(new int[] {conn.uid, req.getId()});
        }
        return new Backend.Reply(0, null);
    }

    /** The user's bag: item id -> number held. */
    public static Map<Integer, Integer> bag(int uid) {
        return bags.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private static void add(int uid, int id, int number) {
        int left = bag(uid).getOrDefault(id, 0) + number;
        if (left > 0) {
            bag(uid).put(id, left);
        } else {
            bag(uid).remove(id);
        }
    }
}
