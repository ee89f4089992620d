/*
 * Stand-in for the vendor's pay server (the mario host's /api/rest/pay/order/* paths), on the
 * shared StubServer: order config per product, price calculation with coupons and points, order
 * creation, pay parameters per channel, the failure notice and the order status that the QR dialog
 * follows. Products, coupons and points come from stubs/data/pay-products.json. Every call is a POST
 * with a JSON body carrying the purchase (openId, accessToken, point, price, quantity ...); the
 * openid and access token must be ones the account stand-in issued, else 08004. A billing
 * stand-in: no money moves, an order stays NOTPAY until a test's own markPaid (the payer scanning
 * the QR code), except an order whose pay amount is 0.00, which is paid when created. The pay-app
 * detail and its APK are served by AccountStub (appstore path, /files/).
 */
package com.stub.server;

import static com.stub.server.Envelope.fail;
import static com.stub.server.Envelope.isEmpty;
import static com.stub.server.Envelope.map;
import static com.stub.server.Envelope.md5;
import static com.stub.server.Envelope.ok;
import static com.stub.server.Envelope.tokenExpired;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PayStub {

    public static final String NOTPAY = "NOTPAY";
    public static final String SUCCESS = "SUCCESS";
    public static final String PAYERROR = "PAYERROR";

    /** The key the stand-in signs its ipaynow request strings with. */
    private static final String IPAYNOW_KEY = "stub-ipaynow-key";

    /** One order, from /create on. */
    private static final class Order {
        String orderNo;
        String openId;
        String appId;
        String point;
        String cpOrder;
        BigDecimal amount;
        BigDecimal payAmount;
        String couponCode;
        int useValue;
        String payType;
        String state;
    }

    /** A price worked out for one product, coupon and points. */
    private static final class Price {
        BigDecimal payAmount;
        BigDecimal pointReducePrice;
        int usedPoints;
        int maxDeductiblePoints;
    }

    private final AccountStub accounts;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final String pointsAccountType;
    private final int pointsPerYuan;
    private final int pointsBalance;
    private final JsonObject coupons;
    private final JsonObject defaults;
    private final JsonObject products;

    private final List<String> paths = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** openid -> points spent on paid orders */
    private final Map<String, Integer> pointsSpent = new HashMap<>();
    /** openid -> coupon codes spent on paid orders */
    private final Map<String, Set<String>> couponsSpent = new HashMap<>();

    /** Reads its data file from stubs/data under the working directory (the project root). */
    public PayStub(StubServer server, AccountStub accounts) throws IOException {
        this(server, accounts, new File("stubs/data"));
    }

    public PayStub(StubServer server, AccountStub accounts, File dataDir) throws IOException {
        this.accounts = accounts;
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(dataDir, "pay-products.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        pointsAccountType = data.get("pointsAccountType").getAsString();
        pointsPerYuan = data.get("pointsPerYuan").getAsInt();
        pointsBalance = data.get("pointsBalance").getAsInt();
        coupons = data.getAsJsonObject("coupons");
        defaults = data.getAsJsonObject("default");
        products = data.getAsJsonObject("products");

        on(server, "/api/rest/pay/order/config", this::config);
        on(server, "/api/rest/pay/order/calculate", this::calculate);
        on(server, "/api/rest/pay/order/create", this::create);
        on(server, "/api/rest/pay/order/payParams", this::payParams);
        on(server, "/api/rest/pay/order/notifyFailed", this::notifyFailed);
        on(server, "/api/rest/pay/order/status", this::status);
    }

    /** The request paths received, in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    /** The order numbers created, in order. */
    public synchronized List<String> orders() {
        return new ArrayList<>(orders.keySet());
    }

    /** NOTPAY, SUCCESS or PAYERROR; null for an unknown order. */
    public synchronized String orderState(String orderNo) {
        Order order = orders.get(orderNo);
        return order == null ? null : order.state;
    }

    /**
     * The order as the server keeps it: orderNo, openId, appId, point, cpOrder, amount, payAmount,
     * couponCode, useValue, payType, state; null for an unknown order.
     */
    public synchronized Map<String, String> order(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("orderNo", order.orderNo);
        map.put("openId", order.openId);
        map.put("appId", order.appId);
        map.put("point", order.point);
        map.put("cpOrder", order.cpOrder);
        map.put("amount", yuan(order.amount));
        map.put("payAmount", yuan(order.payAmount));
        map.put("couponCode", order.couponCode);
        map.put("useValue", String.valueOf(order.useValue));
        map.put("payType", order.payType);
        map.put("state", order.state);
        return map;
    }

    /** For tests only: the payer has paid this unpaid order (e.g. scanned the QR code). */
    public synchronized void markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        if (NOTPAY.equals(order.state)) {
            paid(order);
        }
    }

    private void on(StubServer server, String prefix, StubServer.Handler handler) {
        server.route(prefix, request -> {
            synchronized (PayStub.this) {
                paths.add(request.path);
                return handler.handle(request);
            }
        });
    }

    // ---- order paths ----

    /** The product's price, pay channels, the user's points account and coupons, the best coupon. */
    private StubServer.Reply config(StubServer.Request request) {
        Map<String, String> args = args(request);
        String openId = args.get("openId");
        if (!accounts.isAccessTokenValid(openId, args.get("accessToken"))) {
            return tokenExpired();
        }
        JsonObject product = product(args.get("point"));
        BigDecimal amount = amount(product, args);
        if (amount == null) {
            return fail("30001", "商品价格有误");
        }
        JsonArray couponList = new JsonArray();
        String bestCoupon = null;
        BigDecimal bestReduce = BigDecimal.ZERO;
        for (String code : couponCodes(product, openId)) {
            JsonObject coupon = coupons.getAsJsonObject(code).deepCopy();
            coupon.addProperty("couponCode", code);
            couponList.add(coupon);
            BigDecimal reduce = new BigDecimal(coupon.get("reducePrice").getAsString());
            if (reduce.compareTo(bestReduce) > 0) {
                bestCoupon = code;
                bestReduce = reduce;
            }
        }
        Price price = price(amount, bestReduce, openId, 0);
        JsonArray best = new JsonArray();
        if (bestCoupon != null) {
            best.add(bestCoupon);
        }
        List<Object> pointsAccounts = new ArrayList<>();
        pointsAccounts.add(map("accountType", pointsAccountType, "leftValue", leftPoints(openId),
                "maxUseValue", price.maxDeductiblePoints));
        return ok(map("amount", yuan(amount), "payAmount", yuan(price.payAmount),
                "supportPayNow", field(product, "supportPayNow").getAsInt(),
                "payChannels", field(product, "payChannels"),
                "accounts", pointsAccounts,
                "coupons", couponList,
                "bestPolicy", map("coupons", best)));
    }

    /** couponCode ("" none), accountType and useValue (0 none): the price to pay. */
    private StubServer.Reply calculate(StubServer.Request request) {
        Map<String, String> args = args(request);
        String openId = args.get("openId");
        if (!accounts.isAccessTokenValid(openId, args.get("accessToken"))) {
            return tokenExpired();
        }
        Object result = discount(args, openId);
        if (result instanceof StubServer.Reply) {
            return (StubServer.Reply) result;
        }
        Price price = (Price) result;
        return ok(map("payAmount", yuan(price.payAmount), "pointReducePrice", yuan(price.pointReducePrice),
                "maxDeductiblePoints", price.maxDeductiblePoints));
    }

    /** A new order for the discount chosen; the payAmount sent must be the one the server works out. */
    private StubServer.Reply create(StubServer.Request request) {
        Map<String, String> args = args(request);
        String openId = args.get("openId");
        if (!accounts.isAccessTokenValid(openId, args.get("accessToken"))) {
            return tokenExpired();
        }
        if (!isChannelShown(product(args.get("point")), args.get("payType"))) {
            return fail("30004", "不支持的支付方式");
        }
        Object result = discount(args, openId);
        if (result instanceof StubServer.Reply) {
            return (StubServer.Reply) result;
        }
        Price price = (Price) result;
        if (!isEmpty(args.get("payAmount")) && new BigDecimal(args.get("payAmount")).compareTo(price.payAmount) != 0) {
            return fail("30005", "订单金额已变化，请重新下单");
        }
        Order order = new Order();
        order.orderNo = newOrderNo();
        order.openId = openId;
        order.appId = args.get("appId");
        order.point = args.get("point");
        order.cpOrder = args.get("cpOrder");
        order.amount = amount(product(order.point), args);
        order.payAmount = price.payAmount;
        order.couponCode = args.getOrDefault("couponCode", "");
        order.useValue = price.usedPoints;
        order.payType = args.get("payType");
        order.state = NOTPAY;
        orders.put(order.orderNo, order);
        System.out.println("PayStub: order " + order.orderNo + " " + yuan(order.payAmount) + " " + order.payType);
        if (order.payAmount.signum() == 0) {
            paid(order);
        }
        return ok(map("orderNo", order.orderNo));
    }

    /**
     * orderNo and payType: what the channel needs to start. wx_native the QR content (a WeChat pay
     * URL naming the order), now_wx/now_ali a signed ipaynow request string, yl_app a UnionPay tn,
     * wx_app/ali_app the order for the pay app.
     */
    private StubServer.Reply payParams(StubServer.Request request) {
        Map<String, String> args = args(request);
        Object result = ownOrder(args);
        if (result instanceof StubServer.Reply) {
            return (StubServer.Reply) result;
        }
        Order order = (Order) result;
        if (!NOTPAY.equals(order.state)) {
            return fail("30007", "订单已支付或已关闭");
        }
        String payType = args.get("payType");
        if (!isChannelShown(product(order.point), payType)) {
            return fail("30004", "不支持的支付方式");
        }
        order.payType = payType;
        String fen = order.payAmount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
        switch (payType) {
            case "wx_native":
                return ok("weixin://wxpay/bizpayurl?pr=" + order.orderNo);
            case "now_wx":
            case "now_ali":
                Map<String, String> params = new TreeMap<>();
                params.put("appId", order.appId);
                params.put("mhtOrderNo", order.orderNo);
                params.put("mhtOrderName", args.getOrDefault("waresName", ""));
                params.put("mhtOrderType", "01");
                params.put("mhtCurrencyType", "156");
                params.put("mhtOrderAmt", fen);
                params.put("mhtOrderDetail", args.getOrDefault("waresName", ""));
                params.put("mhtOrderStartTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                params.put("mhtCharset", "UTF-8");
                params.put("payChannelType", "now_wx".equals(payType) ? "13" : "12");
                StringBuilder signed = new StringBuilder();
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                    query.append(entry.getKey()).append('=').append(encode(entry.getValue())).append('&');
                }
                signed.append(md5(IPAYNOW_KEY));
                query.append("mhtSignType=MD5&mhtSignature=").append(md5(signed.toString()));
                return ok(query.toString());
            case "yl_app":
                return ok(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + String.format("%07d", random.nextInt(10000000)));
            default:
                return ok("orderNo=" + order.orderNo + "&payType=" + payType + "&payAmount=" + yuan(order.payAmount));
        }
    }

    /** orderNo: the payment failed or was given up; an unpaid order becomes PAYERROR. */
    private StubServer.Reply notifyFailed(StubServer.Request request) {
        Map<String, String> args = args(request);
        Object result = ownOrder(args);
        if (result instanceof StubServer.Reply) {
            return (StubServer.Reply) result;
        }
        Order order = (Order) result;
        if (NOTPAY.equals(order.state)) {
            order.state = PAYERROR;
        }
        return ok(null);
    }

    /** orderNo: SUCCESS, NOTPAY or PAYERROR. */
    private StubServer.Reply status(StubServer.Request request) {
        Map<String, String> args = args(request);
        Object result = ownOrder(args);
        if (result instanceof StubServer.Reply) {
            return (StubServer.Reply) result;
        }
        Order order = (Order) result;
        return ok(order.state);
    }

    // ---- prices ----

    /** The Price for the request's product, couponCode and points, or the failure Reply. */
    private Object discount(Map<String, String> args, String openId) {
        JsonObject product = product(args.get("point"));
        BigDecimal amount = amount(product, args);
        if (amount == null) {
            return fail("30001", "商品价格有误");
        }
        BigDecimal couponReduce = BigDecimal.ZERO;
        String couponCode = args.get("couponCode");
        if (!isEmpty(couponCode)) {
            if (!couponCodes(product, openId).contains(couponCode)) {
                return fail("30002", "优惠券不可用");
            }
            couponReduce = new BigDecimal(coupons.getAsJsonObject(couponCode).get("reducePrice").getAsString());
        }
        int useValue = 0;
        if (pointsAccountType.equals(args.get("accountType"))) {
            useValue = Integer.parseInt(args.getOrDefault("useValue", "0"));
        }
        Price price = price(amount, couponReduce, openId, useValue);
        if (price == null) {
            return fail("30003", "积分不足或超过本单可用积分");
        }
        return price;
    }

    /**
     * The coupon comes off first, then the points (pointsPerYuan points to one yuan), never below
     * 0.00; maxDeductiblePoints is what the user's points can take off the rest. null when useValue
     * is more than that.
     */
    private Price price(BigDecimal amount, BigDecimal couponReduce, String openId, int useValue) {
        BigDecimal afterCoupon = amount.subtract(couponReduce).max(BigDecimal.ZERO);
        int pointsForRest = afterCoupon.multiply(BigDecimal.valueOf(pointsPerYuan))
                .setScale(0, RoundingMode.FLOOR).intValue();
        Price price = new Price();
        price.maxDeductiblePoints = Math.min(leftPoints(openId), pointsForRest);
        if (useValue < 0 || useValue > price.maxDeductiblePoints) {
            return null;
        }
        price.usedPoints = useValue;
        price.pointReducePrice = BigDecimal.valueOf(useValue).divide(BigDecimal.valueOf(pointsPerYuan), 2, RoundingMode.FLOOR);
        price.payAmount = afterCoupon.subtract(price.pointReducePrice).max(BigDecimal.ZERO);
        return price;
    }

    /** The product's unit price times quantity; a product not in the file costs the request's price. */
    private BigDecimal amount(JsonObject product, Map<String, String> args) {
        try {
            String unit = product.has("price") ? product.get("price").getAsString() : args.get("price");
            int quantity = isEmpty(args.get("quantity")) ? 1 : Integer.parseInt(args.get("quantity"));
            BigDecimal amount = new BigDecimal(unit).multiply(BigDecimal.valueOf(quantity));
            return amount.signum() > 0 && quantity > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The product's entry, or an empty one (all from "default") for a product not in the file. */
    private JsonObject product(String point) {
        JsonObject product = point == null ? null : products.getAsJsonObject(point);
        return product != null ? product : new JsonObject();
    }

    /** The product's own value, else the "default" entry's. */
    private JsonElement field(JsonObject product, String name) {
        return product.has(name) ? product.get(name) : defaults.get(name);
    }

    /** The product's coupons the user has not spent yet. */
    private List<String> couponCodes(JsonObject product, String openId) {
        List<String> codes = new ArrayList<>();
        Set<String> spent = couponsSpent.getOrDefault(openId, new HashSet<String>());
        for (JsonElement code : field(product, "coupons").getAsJsonArray()) {
            if (!spent.contains(code.getAsString())) {
                codes.add(code.getAsString());
            }
        }
        return codes;
    }

    private int leftPoints(String openId) {
        return pointsBalance - pointsSpent.getOrDefault(openId, 0);
    }

    /** The coupon and points of a paid order are spent. */
    private void paid(Order order) {
        order.state = SUCCESS;
        pointsSpent.put(order.openId, pointsSpent.getOrDefault(order.openId, 0) + order.useValue);
        if (!isEmpty(order.couponCode)) {
            couponsSpent.computeIfAbsent(order.openId, k -> new HashSet<>()).add(order.couponCode);
        }
        System.out.println("PayStub: order " + order.orderNo + " paid");
    }

    // ---- helpers ----

    /** Whether the product shows the channel the pay type goes through (wx_app, ali_app or yl_app). */
    private boolean isChannelShown(JsonObject product, String payType) {
        String channel;
        if ("wx_app".equals(payType) || "now_wx".equals(payType) || "wx_native".equals(payType)) {
            channel = "wx_app";
        } else if ("ali_app".equals(payType) || "now_ali".equals(payType)) {
            channel = "ali_app";
        } else if ("yl_app".equals(payType)) {
            channel = "yl_app";
        } else {
            return false;
        }
        for (JsonElement element : field(product, "payChannels").getAsJsonArray()) {
            JsonObject payChannel = element.getAsJsonObject();
            if (channel.equals(payChannel.get("code").getAsString()) && payChannel.get("show").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    /** The request's orderNo when the access token is valid and the order is the user's own, else the failure Reply. */
    private Object ownOrder(Map<String, String> args) {
        String openId = args.get("openId");
        if (!accounts.isAccessTokenValid(openId, args.get("accessToken"))) {
            return tokenExpired();
        }
        Order order = orders.get(args.get("orderNo"));
        return order != null && order.openId.equals(openId) ? order : fail("30006", "订单不存在");
    }

    /** The JSON body's plain values. */
    private static Map<String, String> args(StubServer.Request request) {
        Map<String, String> args = new HashMap<>();
        String body = request.bodyText().trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    args.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        return args;
    }

    private String newOrderNo() {
        String orderNo;
        do {
            orderNo = "CP" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    + String.format("%06d", random.nextInt(1000000));
        } while (orders.containsKey(orderNo));
        return orderNo;
    }

    private static String yuan(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
