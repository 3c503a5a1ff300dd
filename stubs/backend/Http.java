/*
 * Stand-in for the app's own backend: the HTTP and HTTPS pages (html/main.php?q=..., uploads and the
 * files they store, placeholders for the app's fixed images, and WeChat's code-for-token and profile
 * pages as api.weixin.qq.com) on ports 80 and 443 of loopback. HTTPS uses the key in the keystore
 * named by -Dbackend.keystore (made at build time; its certificate is what the app's JVM trusts).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Http implements HttpHandler {

    interface Page {
        String answer(Map<String, String> form, byte[] body);
    }

    static final Map<String, Page> pages = new HashMap<>();
    /** The feedback the app sent, each as its form fields. */
    public static final java.util.List<Map<String, String>> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The WeChat host's access tokens, each with the WeChat user (nickname) it was issued to. */
    static final Map<String, String> wxTokens = new java.util.concurrent.ConcurrentHashMap<>();

    static void start() throws IOException {
        pages.put("login", Http::login);
        pages.put("list_account", Http::listAccount);
        pages.put("createfile", Http::createFile);
        pages.put("resetpwd", Http::resetPassword);
        pages.put("changepwd", Http::changePassword);
        pages.put("bind", Http::bind);
        pages.put("getFeedback.php", Http::feedback);
        pages.put("listbind", Http::listBind);
        pages.put("access_token", Http::wxAccessToken);
        pages.put("userinfo", Http::wxUserInfo);
        InetSocketAddress http = new InetSocketAddress(InetAddress.getLoopbackAddress(), 80);
        HttpServer server = HttpServer.create(http, 0);
        server.createContext("/", new Http());
        server.start();
        String keystore = System.getProperty("backend.keystore", "target/backend.jks");
        if (new File(keystore).exists()) {
            try {
                char[] pass = "backend".toCharArray();
                KeyStore ks = KeyStore.getInstance("JKS");
                ks.load(new FileInputStream(keystore), pass);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", new Http());
                https.start();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        if (path.startsWith("/help/")) {
            out = Seed.page(path.substring(6));
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
        } else if (path.startsWith("/files/")) {
            // a trailing size (/files/<id>/100) asks for a thumbnail: the file itself serves
            out = Backend.store.file(path.substring(7).replaceFirst("/\\d+$", ""));
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
        } else if (path.matches("/(image/(banner/[a-z]+\\.jpg|sys/(gift|bubble)/[\\w.-]+\\.png)|file/sys/[\\w-]+\\.png)(/\\d+)?")) {
            // a trailing size (file/sys/icon.png/100) serves the picture itself
            out = placeholder(path.replaceFirst("/\\d+$", ""));
        } else {
            Map<String, String> form = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), form);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), form);
            }
            Page page = pages.get(path.endsWith("main.php") ? form.get("q") : path.substring(path.lastIndexOf('/') + 1));
            if (page == null) {
                status = 404;
                out = new byte[0];
            } else {
                out = page.answer(form, body).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The app's fixed images (banners, gift, prop and bubble pictures) have no art here: a plain placeholder, one
     * solid colour told apart by the image's name, in the format its name gives.
     */
    static byte[] placeholder(String path) throws IOException {
        boolean banner = path.startsWith("/image/banner/");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(banner ? 360 : 100, banner ? 150 : 100,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.45f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, banner ? "jpg" : "png", out);
        return out.toByteArray();
    }

    static String login(Map<String, String> form, byte[] body) {
        int[] regist = new int[1];
        String type = form.get("type");
        if (type == null) {
            // a phone login without a type (LoginActivity) signs in a registered phone only
            type = "phone";
            if (!Backend.store.accounts.containsKey(type + ":" + form.get("account"))) {
                return "{\"status\":\"" + esc("账号不存在") + "\"}";
            }
        }
        Store.Account a = Backend.store.login(form.get("account"), type, form.get("passwd"), regist);
        if (a == null) {
            return "{\"status\":\"" + esc("账号或密码错误") + "\"}";
        }
        return "{\"status\":\"ok\",\"reply\":{\"regist\":" + regist[0] + ",\"userid\":" + a.userId
                + ",\"expire\":" + a.expire + ",\"token\":\"" + a.token + "\",\"passwd\":\"" + a.chatPassword + "\"}}";
    }

    /** The reply is keyed by each given account that is signed up, with its user id. */
    static String listAccount(Map<String, String> form, byte[] body) {
        StringBuilder sb = new StringBuilder("{\"status\":\"ok\",\"reply\":{");
        String accounts = form.get("account");
        if (accounts != null) {
            String sep = "";
            for (String account : accounts.split(",")) {
                Store.Account a = Backend.store.find(account);
                if (a != null) {
                    sb.append(sep).append('"').append(esc(account)).append("\":").append(a.userId);
                    sep = ",";
                }
            }
        }
        return sb.append("}}").toString();
    }

    /** Stores an upload of a signed-in user and answers the URL that serves it. */
    static String createFile(Map<String, String> form, byte[] body) {
        if (!Backend.store.hasToken(form.get("token"))) {
            return "{\"status\":\"need login\"}";
        }
        String name = Backend.store.putFile(body);
        return "{\"status\":\"ok\",\"reply\":{\"url\":\"http://www.server.example/files/" + name + "\"}}";
    }

    /**
     * Sets a phone account's new password; auth proves the SMS-checked client made the request:
     * md5(md5(account + salt) + new_passwd).
     */
    static String resetPassword(Map<String, String> form, byte[] body) {
        String account = form.get("account");
        String newPasswd = form.get("new_passwd");
        if (account == null || newPasswd == null
                || !md5(md5(account + "AUTH_SALT_PLACEHOLDER") + newPasswd).equals(form.get("auth"))) {
            return "{\"status\":\"" + esc("验证失败") + "\"}";
        }
        synchronized (Backend.store) {
            Store.Account a = Backend.store.accounts.get("phone:" + account);
            if (a == null) {
                return "{\"status\":\"" + esc("账号不存在") + "\"}";
            }
            if (a.binds.containsKey("phone:" + account)) {
                a.binds.put("phone:" + account, newPasswd);
            } else {
                a.passwd = newPasswd;
            }
        }
        return "{\"status\":\"ok\"}";
    }

    /** Changes the password of the session's account when the old one matches. */
    static String changePassword(Map<String, String> form, byte[] body) {
        synchronized (Backend.store) {
            Store.Account a = Backend.store.byToken(form.get("token"));
            if (a == null) {
                return "{\"status\":\"need login\"}";
            }
            if (!a.passwd.equals(form.get("old_passwd")) || form.get("new_passwd") == null) {
                return "{\"status\":\"" + esc("密码错误") + "\"}";
            }
            a.passwd = form.get("new_passwd");
        }
        return "{\"status\":\"ok\"}";
    }

    /** Binds a further sign-in (type, a non-empty account, passwd) to the session's account. */
    static String bind(Map<String, String> form, byte[] body) {
        Store.Account a = Backend.store.byToken(form.get("token"));
        if (a == null) {
            return "{\"status\":\"need login\"}";
        }
        if (form.get("type") == null || form.get("account") == null || form.get("account").isEmpty() || form.get("passwd") == null) {
            return "{\"status\":\"" + esc("参数错误") + "\"}";
        }
        if (!Backend.store.bind(a, form.get("type"), form.get("account"), form.get("passwd"))) {
            return "{\"status\":\"" + esc("该账号已被绑定") + "\"}";
        }
        return "{\"status\":\"ok\"}";
    }

    /** The sign-ins of the session's account: its own, then the bound ones. */
    static String listBind(Map<String, String> form, byte[] body) {
        StringBuilder sb = new StringBuilder("{\"status\":\"ok\",\"reply\":[");
        synchronized (Backend.store) {
            Store.Account a = Backend.store.byToken(form.get("token"));
            if (a == null) {
                return "{\"status\":\"need login\"}";
            }
            sb.append("{\"type\":\"").append(esc(a.type)).append("\",\"account\":\"").append(esc(a.account)).append("\"}");
            for (String key : a.binds.keySet()) {
                int colon = key.indexOf(':');
                sb.append(",{\"type\":\"").append(esc(key.substring(0, colon))).append("\",\"account\":\"")
                        .append(esc(key.substring(colon + 1))).append("\"}");
            }
        }
        return sb.append("]}").toString();
    }

    /** Keeps a feedback that has a text; status 1 stored, 0 refused. */
    static String feedback(Map<String, String> form, byte[] body) {
        String text = form.get("feedback");
        if (text == null || text.trim().isEmpty()) {
            return "{\"status\":\"0\"}";
        }
        feedback.add(new HashMap<>(form));
        return "{\"status\":\"1\"}";
    }

    /** The WeChat host (api.weixin.qq.com): trades a code the WeChat stand-in issued for a token and openid. */
    static String wxAccessToken(Map<String, String> form, byte[] body) {
        String name = com.tencent.mm.sdk.openapi.WXAPIFactory.redeem(form.get("code"));
        if (name == null) {
            return "{\"errmsg\":\"invalid code\"}";
        }
        String token = Long.toHexString(new java.security.SecureRandom().nextLong());
        wxTokens.put(token, name);
        return "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"openid\":\""
                + esc(com.tencent.mm.sdk.openapi.WXAPIFactory.openIdOf(name)) + "\"}";
    }

    /** The WeChat host: the profile of the token's user, as that user set it on their device. */
    static String wxUserInfo(Map<String, String> form, byte[] body) {
        String name = wxTokens.get(String.valueOf(form.get("access_token")));
        String openId = name == null ? null : com.tencent.mm.sdk.openapi.WXAPIFactory.openIdOf(name);
        if (openId == null || !openId.equals(form.get("openid"))) {
            return "{\"errmsg\":\"invalid token\"}";
        }
        String[] profile = com.tencent.mm.sdk.openapi.WXAPIFactory.profileOf(name);
        return "{\"openid\":\"" + esc(openId) + "\",\"nickname\":\"" + esc(name)
                + "\",\"sex\":" + profile[0] + ",\"headimgurl\":\"" + esc(profile[1]) + "\"}";
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
