/*
 * Stand-in for the SDK's platform server (its sign-in and billing service), which is not here: a
 * small HTTP server on this machine that the tests and the example start in-process, at the
 * address of the manifest's paysdk_ipaddress. It reads a request body as RequestParamUtil writes
 * it (Base64 of JSON with md5_sign, the MD5 of the other values in key order followed by the sign
 * key) and answers with JSON: status "1", or status "0" with return_msg and msg. The jby order's
 * reply alone is Base64 of the JSON, as JBYPayRequest reads it. It issues guest accounts, binds
 * them, reports the pay methods of its own settings (payMethods) and, as a billing stand-in,
 * checks each jby order (a user it knows, a positive price, a product name and extend info) and
 * answers every good one unpaid.
 */
package server;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldatra.paysdk.utils.RequestParamUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {
    /** Pay methods switched on ("1") or off ("0"), as the pay method list reports them. */
    public final Map<String, String> payMethods = new LinkedHashMap<String, String>();
    private final Map<String, JSONObject> guests = new HashMap<String, JSONObject>();
    private final Map<String, String> guestOfDevice = new HashMap<String, String>();
    private final String signKey;
    private final HttpServer server;

    /** address is host:port, as paysdk_ipaddress gives it. */
    public PlatformServer(String address, String signKey) throws IOException {
        this.signKey = signKey;
        for (String method : new String[] {"zfb_game", "wx_game", "ptb_game", "jby_game"}) {
            payMethods.put(method, "1");
        }
        String[] hostPort = address.split(":");
        server = HttpServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject request = new JSONObject(new String(Base64.decode(exchange.getRequestBody().readAllBytes(), Base64.DEFAULT), "UTF-8"));
            if (!sign(request).equals(request.optString("md5_sign"))) {
                reply = refuse("签名验证失败");
            } else {
                reply = path.endsWith("/tourist_login") ? login(request)
                        : path.endsWith("/tourist_bind") ? bind(request)
                        : path.endsWith("/pay_list") ? payList(request)
                        : path.endsWith("/jby_pay") ? jbyOrder(request) : refuse("接口不存在");
            }
        } catch (Exception e) {
            reply = refuse("请求格式错误");
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        if (path.endsWith("/jby_pay")) {
            body = Base64.encode(body, Base64.NO_WRAP);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject login(JSONObject request) throws Exception {
        String account = request.optString("tourist_account");
        String device = request.optString("device_id") + request.optString("udid");
        if (!guests.containsKey(account)) {
            account = guestOfDevice.get(device);
        }
        if (account == null) {
            account = "yk" + (100000 + guests.size());
            guests.put(account, new JSONObject().put("user_id", String.valueOf(10000 + guests.size()))
                    .put("tourist_account", account));
            guestOfDevice.put(device, account);
        }
        return new JSONObject(guests.get(account).toString()).put("status", "1").put("return_msg", "登录成功")
                .put("token", UUID.randomUUID().toString().replace("-", ""));
    }

    private synchronized JSONObject bind(JSONObject request) throws Exception {
        JSONObject guest = guests.get(request.optString("tourist_account"));
        if (guest == null) {
            return refuse("游客账号不存在");
        }
        if (request.optString("account").isEmpty() || request.optString("password").isEmpty()) {
            return refuse("账号或密码不能为空");
        }
        guest.put("account", request.optString("account"));
        return new JSONObject(guest.toString()).put("status", "1").put("return_msg", "绑定成功")
                .put("token", request.optString("token"));
    }

    private JSONObject payList(JSONObject request) throws Exception {
        if (request.optString("user_id").isEmpty()) {
            return refuse("用户未登录");
        }
        return new JSONObject(payMethods).put("status", "1");
    }

    private synchronized JSONObject jbyOrder(JSONObject order) {
        boolean knownUser = false;
        for (JSONObject guest : guests.values()) {
            knownUser |= guest.optString("user_id").equals(order.optString("user_id"));
        }
        return !knownUser ? refuse("用户不存在")
                : !(order.optDouble("price", 0) > 0) ? refuse("金额错误")
                : order.optString("props_name").isEmpty() ? refuse("商品名称不能为空")
                : order.optString("extend").isEmpty() ? refuse("扩展信息不能为空") : refuse("订单未支付");
    }

    private JSONObject refuse(String message) {
        try {
            return new JSONObject().put("status", "0").put("return_msg", message).put("msg", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(JSONObject request) throws Exception {
        List<String> keys = new ArrayList<String>();
        for (Iterator<String> it = request.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        keys.remove("md5_sign");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(request.getString(key));
        }
        return RequestParamUtil.md5(text.append(signKey).toString().getBytes("UTF-8"));
    }
}
