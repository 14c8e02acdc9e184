package shop;

// Stands in for the shop server the app calls (Consts.BASE_URL): the state it keeps (in memory,
// seeded from /shop/seed.json) and the rules behind every path the app posts to.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Accounts, catalogue, addresses, orders, notifications, payments and files of the shop.
 * Every call answers the envelope {"status", "message", "response"}.
 */
final class Store {

    /** A refusal: status "0" (or "2" for an unknown session) with the message the app shows. */
    static final class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String status;

        Refuse(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The file part of a multipart request. */
    static final class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private static final class User {
        String id, name, email, mobile = "", type = "user", status = "0", dob = "", salt, hash, resetCode;
        float due;
        JsonObject bank = obj("id", null, "name", "", "account_number", "", "bank_name", "", "ifsc_code", "",
                "branch_name", "", "state_name", "", "country_name", "", "account_file", "");
    }

    private static final class Address {
        String id, userId, address1, address2, city, state, pin;
    }

    private static final class Order {
        String id, userId, date, paymentType, paymentStatus, promocode, status = "0";
        String produce, packed = "", dispatched = "", delivered = "", invoice;
        float productAmount, discount, deliveryFee, total;
        final JsonArray products = new JsonArray();
    }

    private static final class Note {
        final String to, message, time;

        Note(String to, String message, String time) {
            this.to = to;
            this.message = message;
            this.time = time;
        }
    }

    private final String base;
    private final Path dir;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<JsonObject> payments = new ArrayList<>();
    private int nextUser = 1, nextAddress = 1, nextOrder = 1001, nextBank = 1;

    /**
     * @param base the server's own base URL, for the absolute links it answers with
     * @param seed the seed data (categories, products, ..., users)
     */
    Store(String base, InputStream seed) throws IOException {
        this.base = base;
        this.seed = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        dir = Files.createTempDirectory("shop");
        Files.createDirectories(dir.resolve("invoices"));
        Files.createDirectories(dir.resolve("files"));
        for (JsonElement e : this.seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            User u = new User();
            u.id = str(s, "user_id");
            u.name = str(s, "name");
            u.email = str(s, "email");
            u.mobile = str(s, "mobile");
            u.type = str(s, "user_type");
            u.status = str(s, "user_status");
            u.dob = str(s, "date_of_birth");
            u.due = Float.parseFloat(str(s, "total_due_amount"));
            setPassword(u, str(s, "password"));
            users.add(u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
            if (s.has("addresses")) {
                for (JsonElement a : s.getAsJsonArray("addresses")) {
                    JsonObject sa = a.getAsJsonObject();
                    addAddress(u, str(sa, "address1"), str(sa, "address2"), str(sa, "city"), str(sa, "state"), str(sa, "pin_code"));
                }
            }
        }
    }

    static JsonObject envelope(String status, String message, JsonElement response) {
        return obj("status", status, "message", message, "response", response);
    }

    /**
     * Answers one API call.
     *
     * @param path   the request path, e.g. "/api/v1/user/login"
     * @param f      the form fields
     * @param files  the file parts of a multipart request
     * @return the envelope
     */
    synchronized JsonObject call(String path, Map<String, String> f, Map<String, Upload> files) throws IOException {
        try {
            return route(path, f, files);
        } catch (Refuse r) {
            return envelope(r.status, r.getMessage(), new JsonObject());
        }
    }

    private JsonObject route(String path, Map<String, String> f, Map<String, Upload> files) throws IOException {
        switch (path) {
            // accounts
            case "/api/v1/user/signup":
                return signup(f);
            case "/api/v1/user/login": {
                User u = byEmail(need(f, "email"));
                if (u == null || !hash(u.salt, need(f, "password")).equals(u.hash)) {
                    throw new Refuse("0", "Wrong email or password");
                }
                return ok("Signed in successfully", login(u));
            }
            case "/api/v1/user/forgot_password": {
                User u = byEmail(need(f, "email"));
                if (u == null) {
                    throw new Refuse("0", "No account with this email");
                }
                u.resetCode = String.format("%04d", random.nextInt(10000));
                System.out.println("mail to " + u.email + ": your reset code is " + u.resetCode);
                return ok("A reset code has been sent to " + u.email, new JsonObject());
            }
            case "/api/v1/user/reset_password": {
                User u = byEmail(need(f, "email"));
                if (u == null || u.resetCode == null || !u.resetCode.equals(need(f, "vCode"))) {
                    throw new Refuse("0", "Wrong reset code");
                }
                String password = need(f, "new_password");
                if (!password.equals(need(f, "cnfm_password"))) {
                    throw new Refuse("0", "Passwords do not match");
                }
                setPassword(u, password);
                u.resetCode = null;
                return ok("Password has been reset, please sign in", new JsonObject());
            }
            case "/api/v1/user/profile_details":
                return ok("Profile details", userJson(me(f)));
            case "/api/v1/user/update_profile": {
                User u = me(f);
                u.name = need(f, "name");
                u.mobile = opt(f, "mobile");
                return ok("Profile updated", userJson(u));
            }
            case "/api/v1/user/change_password": {
                User u = me(f);
                if (!hash(u.salt, need(f, "current_password")).equals(u.hash)) {
                    throw new Refuse("0", "Current password is wrong");
                }
                String password = need(f, "new_password");
                if (!password.equals(need(f, "confirm_password"))) {
                    throw new Refuse("0", "Passwords do not match");
                }
                setPassword(u, password);
                return ok("Password changed", new JsonObject());
            }
            case "/api/v1/user/userNotification":
                return ok("Notifications", notesOf(me(f)));
            case "/api/v1/user/message_list":
                me(f);
                return ok("Offers", seed.getAsJsonArray("offers"));
            case "/api/v1/user/upload_bank_account":
                return uploadBank(f, files);

            // places
            case "/api/v1/user/countries": {
                me(f);
                JsonArray out = new JsonArray();
                for (JsonObject c : list("countries")) {
                    out.add(obj("id", str(c, "id"), "name", str(c, "name")));
                }
                return ok("Countries", out);
            }
            case "/api/v1/user/states": {
                me(f);
                String country = need(f, "country_id");
                JsonArray out = new JsonArray();
                for (JsonObject s : list("states")) {
                    if (str(s, "country_id").equals(country)) {
                        out.add(obj("id", str(s, "id"), "name", str(s, "name")));
                    }
                }
                return ok("States", out);
            }
            case "/api/v1/user/zipcode_list":
                me(f);
                return ok("Zip codes", seed.getAsJsonArray("zipcodes"));

            // addresses
            case "/api/v1/user/address_list": {
                User u = me(f);
                JsonArray out = new JsonArray();
                for (Address a : addresses) {
                    if (a.userId.equals(u.id)) {
                        out.add(obj("address_id", a.id, "address1", a.address1, "address2", a.address2, "city", a.city,
                                "state", a.state, "pin_code", a.pin, "shipping_charges", zip(a.pin).get("range_amount")));
                    }
                }
                return ok("Addresses", out);
            }
            case "/api/v1/user/add_address": {
                User u = me(f);
                JsonObject state = find("states", "id", need(f, "state"), "Please select a state");
                if (!opt(f, "country").isEmpty() && !opt(f, "country").equals(str(state, "country_id"))) {
                    throw new Refuse("0", "The state is not in the selected country");
                }
                String pin = need(f, "pin_code");
                find("zipcodes", "zipcode", pin, "We do not deliver to zip code " + pin);
                addAddress(u, need(f, "address1"), opt(f, "address2"), need(f, "city"), str(state, "name"), pin);
                return ok("Address added", new JsonObject());
            }
            case "/api/v1/user/address_list_delete":
                addresses.remove(ownAddress(me(f), need(f, "address_id")));
                return ok("Address deleted", new JsonObject());

            // catalogue
            case "/api/v1/main/dashboard": {
                me(f);
                JsonArray featured = new JsonArray(), banners = new JsonArray();
                for (JsonObject p : list("products")) {
                    if ("1".equals(str(p, "is_featured"))) {
                        featured.add(withImage(p, "image"));
                    }
                }
                for (JsonObject b : list("banners")) {
                    banners.add(withImage(b, "banner_image"));
                }
                return ok("Dashboard", obj("products", featured, "banners", banners, "categories", categories(f)));
            }
            case "/api/v1/main/getCategory":
                me(f);
                return ok("Categories", categories(f));
            case "/api/v1/main/getSubCategory": {
                me(f);
                String category = need(f, "category_id");
                List<JsonObject> subs = new ArrayList<>();
                for (JsonObject s : list("subcategories")) {
                    if (str(s, "category_id").equals(category)) {
                        subs.add(s);
                    }
                }
                return ok("Subcategories", page(subs, f));
            }
            case "/api/v1/main/getProduct": {
                me(f);
                String category = opt(f, "category_id"), sub = opt(f, "subcategory_id");
                String filter = opt(f, "filter").toLowerCase(Locale.ROOT);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject p : list("products")) {
                    if ((category.isEmpty() || category.equals(str(p, "category_id")))
                            && (sub.isEmpty() || sub.equals(str(p, "subcategory_id")))
                            && str(p, "product_name").toLowerCase(Locale.ROOT).contains(filter)) {
                        found.add(withImage(p, "image"));
                    }
                }
                JsonArray out = page(found, f);
                if (out.size() == 0) {
                    throw new Refuse("0", "No products found");
                }
                return ok("Products", out);
            }

            // orders
            case "/api/v1/main/applyPromoCode":
                me(f);
                return ok("Promo code applied", promo(need(f, "promocode")));
            case "/api/v1/main/addOrder":
                return addOrder(f);
            case "/api/v1/main/orderList": {
                User u = me(f);
                JsonArray out = new JsonArray();
                for (Order o : newestFirst(orders)) {
                    if (o.userId.equals(u.id)) {
                        out.add(orderJson(o));
                    }
                }
                if (out.size() == 0) {
                    throw new Refuse("0", "No orders yet");
                }
                return ok("Orders", out);
            }
            case "/api/v1/main/orderDetails": {
                Order o = order(need(f, "order_id"));
                if (!o.userId.equals(me(f).id)) {
                    throw new Refuse("0", "Unknown order");
                }
                return ok("Order details", orderJson(o));
            }
            case "/api/v1/main/getMonthInvoice": {
                User u = opt(f, "user_id").isEmpty() ? me(f) : customer(f);
                return ok("Invoice ready", obj("link", monthInvoice(u)));
            }

            // retailer
            case "/api/v1/user/retailerNotification":
                return ok("Notifications", notesOf(retailer(f)));
            case "/api/v1/user/retailer_list": {
                retailer(f);
                JsonArray out = new JsonArray();
                for (User u : users) {
                    if (u.type.equals("user")) {
                        out.add(obj("user_id", u.id, "name", u.name, "email", u.email, "mobile", u.mobile,
                                "user_image", image("user_" + u.id), "total_due_amount", money(u.due), "user_status", u.status));
                    }
                }
                return ok("Accounts", out);
            }
            case "/api/v1/user/retailer_profile_details": {
                User u = customer(f);
                return ok("Account details", obj("user_id", u.id, "name", u.name, "email", u.email, "mobile", u.mobile,
                        "user_image", image("user_" + u.id), "total_due_amount", money(u.due), "user_status", u.status,
                        "date_of_birth", u.dob, "bank_detail", u.bank,
                        "aadhar_detail", obj("aadhar_number", "", "aadhar_file", "", "aadhar_file_back_image", ""),
                        "pan_detail", obj("pan_number", "", "name", "", "pan_card_file", "")));
            }
            case "/api/v1/user/verify_user": {
                User u = customer(f);
                u.status = "1";
                notify(u, "Your account has been verified");
                notifyRetailers(u.name + "'s account has been verified");
                return ok("Account verified", new JsonObject());
            }
            case "/api/v1/main/addRetailerPayment":
                return addPayment(f);
            case "/api/v1/user/payment_transactions": {
                retailer(f);
                JsonArray out = new JsonArray();
                for (JsonObject p : newestFirst(payments)) {
                    out.add(p);
                }
                if (out.size() == 0) {
                    throw new Refuse("0", "No payments yet");
                }
                return ok("Payments", out);
            }
            case "/api/v1/main/retailerOrderList": {
                retailer(f);
                JsonArray out = new JsonArray();
                for (Order o : newestFirst(orders)) {
                    out.add(orderJson(o));
                }
                return ok("Orders", out);
            }
            case "/api/v1/main/retailerOrderDetails":
                retailer(f);
                return ok("Order details", orderJson(order(need(f, "order_id"))));
            default:
                throw new Refuse("0", "Unknown path " + path);
        }
    }

    // ---- accounts ----

    private JsonObject signup(Map<String, String> f) {
        String name = need(f, "name"), email = need(f, "email"), password = need(f, "password");
        if (!password.equals(need(f, "confm_pswd"))) {
            throw new Refuse("0", "Passwords do not match");
        }
        if (byEmail(email) != null) {
            throw new Refuse("0", "This email is already registered");
        }
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.name = name;
        u.email = email;
        setPassword(u, password);
        users.add(u);
        return ok("Signed up successfully", login(u));
    }

    /** Opens a session: the LoginDTO. */
    private JsonObject login(User u) {
        byte[] key = new byte[16];
        random.nextBytes(key);
        String session = hex(key);
        sessions.put(session, u);
        return obj("user_id", u.id, "name", u.name, "email", u.email, "mobile", u.mobile,
                "login_session_key", session, "user_type", u.type);
    }

    /** The UserDTO of profile_details and update_profile. */
    private JsonObject userJson(User u) {
        return obj("user_id", u.id, "name", u.name, "email", u.email, "mobile", u.mobile,
                "user_image", image("user_" + u.id), "total_due_amount", money(u.due), "user_type", u.type,
                "user_status", u.status, "bank_detail", u.bank);
    }

    private JsonObject uploadBank(Map<String, String> f, Map<String, Upload> files) throws IOException {
        User u = me(f);
        String name = need(f, "name"), number = need(f, "account_number"), bankName = need(f, "bank_name");
        String file = str(u.bank, "account_file");
        Upload upload = files.get("account_file");
        if (upload != null && upload.data.length > 0) {
            String ext = upload.filename.replaceAll("^.*\\.", "").toLowerCase(Locale.ROOT);
            String saved = "bank_" + u.id + "_" + System.currentTimeMillis() + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
            Files.write(dir.resolve("files").resolve(saved), upload.data);
            file = base + "/files/" + saved;
        } else if (file.isEmpty()) {
            throw new Refuse("0", "Please select the account image");
        }
        String stateName = str(u.bank, "state_name"), countryName = str(u.bank, "country_name");
        if (!opt(f, "state").isEmpty()) {
            JsonObject state = find("states", "id", opt(f, "state"), "Unknown state");
            stateName = str(state, "name");
            countryName = str(find("countries", "id", str(state, "country_id"), "Unknown country"), "name");
        }
        String id = u.bank.get("id").isJsonNull() ? String.valueOf(nextBank++) : str(u.bank, "id");
        u.bank = obj("id", id, "name", name, "account_number", number, "bank_name", bankName,
                "ifsc_code", opt(f, "ifsc_code"), "branch_name", opt(f, "branch_name"),
                "state_name", stateName, "country_name", countryName, "account_file", file);
        return ok("Bank details saved", u.bank);
    }

    // ---- orders ----

    private JsonObject addOrder(Map<String, String> f) throws IOException {
        User u = me(f);
        Address address = ownAddress(u, need(f, "address_id"));
        JsonArray items = JsonParser.parseString(need(f, "products")).getAsJsonArray();
        if (items.size() == 0) {
            throw new Refuse("0", "Your cart is empty");
        }
        Order o = new Order();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = find("products", "product_id", item.get("product_id").getAsString(), "Unknown product");
            int qty = item.get("qty").getAsInt();
            float price = item.get("price").getAsFloat();
            o.productAmount += qty * price;
            o.products.add(obj("product_id", str(product, "product_id"), "product_qty", String.valueOf(qty),
                    "product_price", money(price), "item_name", str(product, "product_name"), "image", image(str(product, "image"))));
        }
        o.promocode = opt(f, "promocode");
        if (!o.promocode.isEmpty()) {
            JsonObject promo = promo(o.promocode);
            float value = Float.parseFloat(str(promo, "percentage_in_amount"));
            o.discount = Math.min(o.productAmount, "percentage".equals(str(promo, "amount_type")) ? o.productAmount * value / 100 : value);
        }
        // As the order screen shows it: the zip's percentage for the subtotal's band, taken of
        // the amount after the promo discount.
        JsonObject range = zip(address.pin).getAsJsonObject("range_amount");
        float amount = o.productAmount;
        String band = amount < 3000 ? "range_1_2999" : amount <= 5000 ? "range_3000_5000" : amount <= 8000 ? "range_5001_8000" : "range_upto_8001";
        String percent = str(range, band);
        o.deliveryFee = percent.isEmpty() ? 0 : (amount - o.discount) * Float.parseFloat(percent) / 100;
        o.total = amount - o.discount + o.deliveryFee;
        o.id = String.valueOf(nextOrder++);
        o.userId = u.id;
        o.date = now();
        o.produce = o.date;
        o.paymentType = opt(f, "payment_type");
        o.paymentStatus = opt(f, "txnid").isEmpty() ? "0" : "1";
        u.due += o.total;
        orders.add(o);
        o.invoice = orderInvoice(o, u, address);
        notify(u, "Your order #" + o.id + " has been placed");
        notifyRetailers("Order #" + o.id + " has been placed by " + u.name);
        return ok("Your order #" + o.id + " has been placed", orderJson(o));
    }

    /** One shape for every order answer: UserOrderDTO, UserOrderDetailsDTO and RetailerOrderDTO. */
    private JsonObject orderJson(Order o) {
        User u = byId(o.userId);
        return obj("order_id", o.id, "user_id", u.id, "name", u.name, "profile_pic", image("user_" + u.id),
                "product_amount", money(o.productAmount), "discounted_price", money(o.discount),
                "delivery_fee", money(o.deliveryFee), "total_amount", money(o.total), "promocode", o.promocode,
                "order_date", o.date, "shipping_date", o.dispatched, "status", o.status,
                "payment_type", o.paymentType, "payment_status", o.paymentStatus,
                "order_status", obj("produce", obj("date", o.produce), "packed", obj("date", o.packed),
                        "dispatched", obj("date", o.dispatched), "delivered", obj("date", o.delivered)),
                "products", o.products, "invoice", o.invoice);
    }

    private String orderInvoice(Order o, User u, Address a) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add("BT Market - Invoice for order #" + o.id);
        lines.add("Date: " + o.date);
        lines.add("Customer: " + u.name + " <" + u.email + ">");
        lines.add("Deliver to: " + a.address1 + ", " + (a.address2.isEmpty() ? "" : a.address2 + ", ") + a.city + ", " + a.state + " " + a.pin);
        lines.add("");
        for (JsonElement e : o.products) {
            JsonObject p = e.getAsJsonObject();
            float line = Integer.parseInt(str(p, "product_qty")) * Float.parseFloat(str(p, "product_price"));
            lines.add(str(p, "product_qty") + " x " + str(p, "item_name") + " @ Rs " + str(p, "product_price") + " = Rs " + money(line));
        }
        lines.add("");
        lines.add("Product amount: Rs " + money(o.productAmount));
        lines.add("Promo discount: Rs " + money(o.discount) + (o.promocode.isEmpty() ? "" : " (" + o.promocode + ")"));
        lines.add("Delivery fee: Rs " + money(o.deliveryFee));
        lines.add("Total: Rs " + money(o.total));
        lines.add("Payment: " + o.paymentType + ", " + ("1".equals(o.paymentStatus) ? "complete" : "pending"));
        String name = "order_" + o.id + ".pdf";
        Pdf.write(dir.resolve("invoices").resolve(name), lines);
        return base + "/invoices/" + name;
    }

    /** This month's orders and payments of an account, with its amount due. */
    private String monthInvoice(User u) throws IOException {
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        List<String> lines = new ArrayList<>();
        lines.add("BT Market - Statement for " + new SimpleDateFormat("MMMM yyyy", Locale.US).format(new Date()));
        lines.add("Account: " + u.name + " <" + u.email + ">");
        lines.add("");
        float sum = 0;
        for (Order o : orders) {
            if (o.userId.equals(u.id) && o.date.startsWith(month)) {
                lines.add("Order #" + o.id + "  " + o.date + "  Rs " + money(o.total));
                sum += o.total;
            }
        }
        lines.add("Orders this month: Rs " + money(sum));
        lines.add("");
        for (JsonObject p : payments) {
            if (str(p, "user_id").equals(u.id) && str(p, "recorded").startsWith(month)) {
                lines.add("Payment " + str(p, "invoice_id") + "  " + str(p, "invoice_date") + "  Rs " + str(p, "amount"));
            }
        }
        lines.add("Amount due: Rs " + money(u.due));
        String name = "statement_" + u.id + "_" + month + ".pdf";
        Pdf.write(dir.resolve("invoices").resolve(name), lines);
        return base + "/invoices/" + name;
    }

    private JsonObject addPayment(Map<String, String> f) {
        User u = customer(f);
        float price;
        try {
            price = Float.parseFloat(need(f, "price"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) {
            throw new Refuse("0", "Please enter a valid amount");
        }
        String invoice = need(f, "invoice_number");
        u.due -= price;
        payments.add(obj("user_id", u.id, "name", u.name, "profile_pic", image("user_" + u.id), "amount", money(price),
                "invoice_id", invoice, "invoice_date", need(f, "invoice_date"), "note", opt(f, "note"),
                "status", "Received", "recorded", now()));
        notify(u, "Payment of Rs " + money(price) + " recorded for invoice " + invoice);
        notifyRetailers("Payment of Rs " + money(price) + " recorded for " + u.name);
        return ok("Payment recorded", new JsonObject());
    }

    // ---- notifications ----

    private void notify(User to, String message) {
        notes.add(new Note(to.id, message, now()));
    }

    private void notifyRetailers(String message) {
        for (User u : users) {
            if (u.type.equals("retailer")) {
                notify(u, message);
            }
        }
    }

    private JsonArray notesOf(User u) {
        JsonArray out = new JsonArray();
        for (Note n : newestFirst(notes)) {
            if (n.to.equals(u.id)) {
                out.add(obj("message", n.message, "sent_time", n.time));
            }
        }
        return out;
    }

    // ---- files ----

    /**
     * A file the answers link to: /images/NAME.png (drawn), /invoices/NAME, /files/NAME.
     *
     * @return its bytes, or null when there is none
     */
    byte[] file(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 3 || !parts[2].matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*")) {
            return null;
        }
        if (parts[1].equals("images") && parts[2].endsWith(".png")) {
            return Png.solid(parts[2].substring(0, parts[2].length() - 4));
        }
        if (parts[1].equals("invoices") || parts[1].equals("files")) {
            Path file = dir.resolve(parts[1]).resolve(parts[2]);
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        return null;
    }

    // ---- lookups ----

    /** The signed-in account; status "2" for an unknown session key. */
    private User me(Map<String, String> f) {
        User u = sessions.get(opt(f, "login_session_key"));
        if (u == null) {
            throw new Refuse("2", "Your session has expired, please sign in again");
        }
        return u;
    }

    private User retailer(Map<String, String> f) {
        User u = me(f);
        if (!u.type.equals("retailer")) {
            throw new Refuse("0", "Only a retailer may do this");
        }
        return u;
    }

    /** The customer account named by user_id, for the retailer. */
    private User customer(Map<String, String> f) {
        retailer(f);
        User u = byId(need(f, "user_id"));
        if (u == null || !u.type.equals("user")) {
            throw new Refuse("0", "Unknown account");
        }
        return u;
    }

    private User byId(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User byEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private Address ownAddress(User u, String id) {
        for (Address a : addresses) {
            if (a.id.equals(id) && a.userId.equals(u.id)) {
                return a;
            }
        }
        throw new Refuse("0", "Unknown address");
    }

    private void addAddress(User u, String address1, String address2, String city, String state, String pin) {
        Address a = new Address();
        a.id = String.valueOf(nextAddress++);
        a.userId = u.id;
        a.address1 = address1;
        a.address2 = address2;
        a.city = city;
        a.state = state;
        a.pin = pin;
        addresses.add(a);
    }

    private Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        throw new Refuse("0", "Unknown order");
    }

    private JsonObject promo(String code) {
        for (JsonObject p : list("promo_codes")) {
            if (str(p, "promocode").equalsIgnoreCase(code)) {
                return p;
            }
        }
        throw new Refuse("0", "Invalid promo code");
    }

    private JsonObject zip(String pin) {
        return find("zipcodes", "zipcode", pin, "Unknown zip code " + pin);
    }

    private JsonArray categories(Map<String, String> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list("categories")) {
            out.add(withImage(c, "image"));
        }
        return page(out, f);
    }

    /** The seed list of that name. */
    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String list, String key, String value, String refusal) {
        for (JsonObject o : list(list)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        throw new Refuse("0", refusal);
    }

    /** A copy with the image name turned into its absolute URL. */
    private JsonObject withImage(JsonObject o, String key) {
        JsonObject copy = o.deepCopy();
        copy.addProperty(key, image(str(o, key)));
        return copy;
    }

    private String image(String name) {
        return base + "/images/" + name + ".png";
    }

    // ---- helpers ----

    /** Paging as the app asks for it: limit = how many, offset = where to start. */
    private static JsonArray page(List<JsonObject> items, Map<String, String> f) {
        int offset = opt(f, "offset").isEmpty() ? 0 : Integer.parseInt(opt(f, "offset"));
        int limit = opt(f, "limit").isEmpty() ? items.size() : Integer.parseInt(opt(f, "limit"));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, offset); i < items.size() && i < offset + limit; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static <T> List<T> newestFirst(List<T> items) {
        List<T> copy = new ArrayList<>(items);
        Collections.reverse(copy);
        return copy;
    }

    private static JsonObject ok(String message, JsonElement response) {
        return envelope("1", message, response);
    }

    /** A field that must be present and not blank. */
    private static String need(Map<String, String> f, String key) {
        String value = opt(f, key);
        if (value.isEmpty()) {
            throw new Refuse("0", "Please enter " + key.replace('_', ' '));
        }
        return value;
    }

    private static String opt(Map<String, String> f, String key) {
        String value = f.get(key);
        return value == null ? "" : value.trim();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** An object from key, value pairs; a value is a String, a JsonElement or null. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive((String) v));
        }
        return o;
    }

    private static String money(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private void setPassword(User u, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        u.salt = hex(salt);
        u.hash = hash(u.salt, password);
    }

    /** Salted SHA-256, hex. */
    private static String hash(String salt, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(salt.getBytes(StandardCharsets.UTF_8));
            return hex(sha.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
