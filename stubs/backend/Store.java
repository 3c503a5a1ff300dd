/*
 * Stand-in for the app's own backend: the state it keeps in memory (accounts, sessions, files, and
 * what each area's commands add).
 */
package backend;

import com.sollero.proto.AppUser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class Store {

    /** A signed-up account: how it signs in, and the password the server issued for chat. */
    public static class Account {
        public int userId;
        public String account;
        public String type;
        public String passwd;
        public String chatPassword;
        public String token;
        public int expire;
        /** When it signed up (seconds). */
        public int registered;
        public AppUser.User.Builder profile = AppUser.User.newBuilder();
        /** The user's int and string settings (UserInt / UserStr keys). */
        public final TreeMap<Integer, Integer> ints = new TreeMap<>();
        public final TreeMap<Integer, String> strs = new TreeMap<>();
        /** Further sign-ins bound to this account ("type:account" to its password). */
        public final Map<String, String> binds = new LinkedHashMap<>();
    }

    /** One entry of the menus the app syncs (cmd 12): regions (type 0), labels (1), professions (2). */
    public static class Menu {
        public final long id;
        public final int prev;
        public final int type;
        public final String name;

        Menu(long id, int prev, int type, String name) {
            this.id = id;
            this.prev = prev;
            this.type = type;
            this.name = name;
        }
    }

    /** Seconds a session stays valid. */
    static final int SESSION_SECONDS = 30 * 24 * 3600;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Account> byId = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final TreeMap<Long, Menu> menus = new TreeMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private int nextFile = 1;

    public Store() {
        Seed.menus(this);
    }

    public synchronized void putMenu(long id, int prev, int type, String name) {
        menus.put(id, new Menu(id, prev, type, name));
    }

    /** Up to rows entries of the type whose id is above the cursor, in id order. */
    public synchronized java.util.List<Menu> menusAfter(int type, long cursor, int rows) {
        java.util.List<Menu> out = new java.util.ArrayList<>();
        for (Menu m : menus.tailMap(cursor, false).values()) {
            if (out.size() == rows) {
                break;
            }
            if (m.type == type) {
                out.add(m);
            }
        }
        return out;
    }

    /** Signs the account up if it is new (regist 1), else checks its password; null if it is wrong. */
    public synchronized Account login(String account, String type, String passwd, int[] regist) {
        Account a = accounts.get(type + ":" + account);
        regist[0] = 0;
        if (a == null) {
            a = new Account();
            a.userId = nextUserId++;
            a.account = account;
            a.type = type;
            a.passwd = passwd;
            a.chatPassword = token(8);
            a.registered = (int) (System.currentTimeMillis() / 1000);
            accounts.put(type + ":" + account, a);
            byId.put(a.userId, a);
            regist[0] = 1;
        } else if (!(a.binds.containsKey(type + ":" + account) ? a.binds.get(type + ":" + account) : a.passwd).equals(passwd)) {
            return null;
        }
        a.token = token(16);
        a.expire = (int) (System.currentTimeMillis() / 1000) + SESSION_SECONDS;
        return a;
    }

    /** The account whose unexpired session this is, or null. */
    public synchronized Account session(int userId, String token) {
        Account a = byId.get(userId);
        if (a == null || a.token == null || !a.token.equals(token)
                || a.expire < System.currentTimeMillis() / 1000) {
            return null;
        }
        return a;
    }


    /** The account signed up or bound under this name (any sign-in type), or null. */
    public synchronized Account find(String account) {
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            if (e.getKey().endsWith(":" + account)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Binds a further sign-in to the account; false if that sign-in belongs to an account already. */
    public synchronized boolean bind(Account a, String type, String account, String passwd) {
        if (accounts.containsKey(type + ":" + account)) {
            return false;
        }
        accounts.put(type + ":" + account, a);
        a.binds.put(type + ":" + account, passwd);
        return true;
    }

    /** The chat password issued to the account whose user id the name is, or null (the chat service's accounts). */
    public synchronized String chatPassword(String user) {
        for (Account a : byId.values()) {
            if (String.valueOf(a.userId).equals(user)) {
                return a.chatPassword;
            }
        }
        return null;
    }

    public synchronized boolean hasToken(String token) {
        return byToken(token) != null;
    }

    /** The account whose current session token this is, or null. */
    public synchronized Account byToken(String token) {
        for (Account a : byId.values()) {
            if (token != null && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    public synchronized String putFile(byte[] data) {
        String name = "f" + (nextFile++);
        files.put(name, data);
        return name;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    private String token(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }
}
