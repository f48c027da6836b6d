// Stand-in backend server (not the app's real backend): one handler per endpoint the app calls,
// each computing its answer from the state StubServer keeps.
package stubserver;

import com.belnodex.wallet.utils.Const;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.H;
import static stubserver.StubServer.Q;
import static stubserver.StubServer.decrypt;
import static stubserver.StubServer.encrypt;
import static stubserver.StubServer.st;

class Api {

    private static final String[] STYLES = {"", "end", "tad", "tid"};

    static void on(String url, String offlineStatus, H h) {
        String path = URI.create(url).getPath();
        StubServer.handlers.put(path, h);
        if (offlineStatus != null) {
            StubServer.offline.put(path, offlineStatus);
        }
    }

    static void register() {
        // These are control endpoints outside the app's API. Reset replaces the whole state with
        // StubServer.load(), dropping every user, purchase and token made since, and set writes
        // one value of the state at the given path.
        on("/stub/reset", null, q -> {
            st = StubServer.load();
            return m("0", "reset");
        });
        on("/stub/set", null, q -> {
            StubServer.setPath(q.s("path"), q.s("value"));
            return m("0", "set");
        });
        on("/bank/page", null, Api::bankPage);

        // ---- login, registration, passwords, real name ----
        on(Const.LOGIN, null, q -> {
            JSONObject u = user(q.s("mobile"));
            if (u == null) {
                return m("1", "该手机号未注册");
            }
            if (!u.optString("password").equals(q.s("password"))) {
                return m("1", "密码错误");
            }
            return session(u);
        });
        on(Const.REGISTER_SMS_CODE, null, q -> {
            if (!q.s("mobile").matches("1\\d{10}")) {
                return m("1", "请输入正确的手机号");
            }
            if (user(q.s("mobile")) != null) {
                return m("1", "该手机号已注册");
            }
            sms(q.s("mobile"));
            return m("0", "验证码已发送");
        });
        on(Const.REGISTER, null, q -> {
            String mobile = q.s("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return m("1", "请输入正确的手机号");
            }
            if (user(mobile) != null) {
                return m("1", "该手机号已注册");
            }
            if (q.s("password").length() != 32) {
                return m("1", "请设置登录密码");
            }
            if (!smsOk(mobile, q.s("code"))) {
                return m("1", "短信验证码错误");
            }
            JSONObject u = o("mobile", mobile, "password", q.s("password"), "realname", "", "card_id", "", "pay_password", "",
                    "deposit", "0", "activated", "0", "unbind", "0", "auth_flag", "1", "auto_tender_dialog", "0", "balance", 0,
                    "frost", 0, "company", "", "wechat_id", "", "weibo_nickname", "", "invite_code", id("U"), "source", "",
                    "risk_tested", "0", "risk_ability", "", "experience", o("status", 0));
            add("users", u);
            return session(u);
        });
        on(Const.SET_NEW_PWD, null, q -> {
            JSONObject u = user(q.s("mobile"));
            if (u == null) {
                return m("1", "该手机号未注册");
            }
            if (q.s("newpassword").isEmpty() || !q.s("newpassword").equals(q.s("confirmpassword"))) {
                return m("1", "两次输入的密码不一致");
            }
            if (!smsOk(q.s("mobile"), q.s("code"))) {
                return m("1", "短信验证码错误");
            }
            u.put("password", q.s("newpassword"));
            return m("0", "密码设置成功");
        });
        on(Const.CHANGE_PWD, "300", q -> {
            if (!q.u.optString("password").equals(q.s("oldpassword"))) {
                return m("1", "原登录密码错误");
            }
            q.u.put("password", q.s("newpassword"));
            return m("0", "密码修改成功");
        });
        on(Const.SET_PAY_PWD, "300", q -> {
            q.u.put("pay_password", q.s("pay_pwd"));
            return m("0", "支付密码设置成功");
        });
        on(Const.RESETPASSWORD_GET_PHONE_CODE_URL, null, q -> {
            if (!q.s("code").equals(st.optString("img_code"))) {
                return o("result", "1", "data", "图形验证码错误");
            }
            if (user(q.s("mobile")) == null) {
                return o("result", "1", "data", "该手机号未注册");
            }
            sms(q.s("mobile"));
            return o("result", "0", "data", "验证码已发送至" + mask(q.s("mobile")));
        });
        // Both captcha endpoints draw the state's one fixed img_code rather than a new random code
        // per request. The checks at password reset and wealth-card exchange compare against that
        // same value.
        on(Const.GET_IMG_CODE_URL, null, q -> StubServer.captcha(st.optString("img_code")));
        on(Const.WEALTH_CARD_IMAGE_CODE, null, q -> StubServer.captcha(st.optString("img_code")));
        on(Const.FORGET_PAYPSWD_GET_CHECKCODE, "300", q -> {
            if (!decrypt(q.s("mobile")).equals(mob(q.u))) {
                return m("1", "手机号与当前账户不符");
            }
            sms(mob(q.u));
            return m("200", "验证码已发送至" + mask(mob(q.u)));
        });
        on(Const.VALIDATION_FORGET_PAY_PSD_GET_CODE, "300", q -> {
            if (!decrypt(q.s("mobile")).equals(mob(q.u)) || !smsOk(mob(q.u), q.s("code"))) {
                return m("1", "短信验证码错误");
            }
            return m("200", "验证成功");
        });
        on(Const.CHECK_USER_REALNAME_V2, "300", q -> {
            boolean same = !q.u.optString("realname").isEmpty() && decrypt(q.s("realname")).equals(q.u.optString("realname"))
                    && decrypt(q.s("cardID")).equalsIgnoreCase(q.u.optString("card_id"));
            return same ? m("0", "验证成功") : m("1", "姓名或身份证号与账户不符");
        });
        on(Const.DO_REALNAME_V2, "300", q -> {
            String name = decrypt(q.s("realname")), card = decrypt(q.s("cardId"));
            if (!q.u.optString("realname").isEmpty()) {
                return m("1", "您已完成实名认证");
            }
            if (name.trim().isEmpty() || !card.matches("\\d{17}[\\dXx]")) {
                return m("1", "姓名或身份证号格式不正确");
            }
            q.u.put("realname", name.trim());
            q.u.put("card_id", card.toUpperCase());
            return m("0", "实名认证成功");
        });
        on(Const.CHECK_REALNAME_INFO_V2, "1", q -> q.u.optString("realname").isEmpty() ? ok("0", "")
                : ok("0", o("realname", encrypt(q.u.optString("realname")), "card_id", encrypt(q.u.optString("card_id")))));
        on("/xiamen/deposit/getRealname", "300", q -> ok("0", o("realname", q.u.optString("realname"), "cardId", q.u.optString("card_id"))));

        // ---- profile ----
        on(Const.USER_INFO, "300", q -> ok("200", o("address_status", mine("addresses", q.u).isEmpty() ? "0" : "1",
                "company", q.u.optString("company"), "wechat_id", q.u.optString("wechat_id"),
                "weibo_nickname", q.u.optString("weibo_nickname"))));
        on(Const.SET_COMPANY, "300", q -> setField(q, "company"));
        on(Const.SET_WECHAT, "300", q -> setField(q, "wechat_id"));
        on(Const.SET_WEIBO, "300", q -> setField(q, "weibo_nickname"));
        on(Const.GET_USER_TYPE, "300", q -> ok("0", mine("purchases", q.u).isEmpty() ? 1 : 0));
        on(Const.CHECK_INVITE_QUALIFICATIONS, "300", q -> "1".equals(q.u.optString("deposit")) ? m("411", "可以邀请") : m("410", "暂无邀请资格"));

        // ---- home page and app start ----
        on(Const.INDEX_BINNER_PIC, null, q -> ok("200", st.getJSONArray("banners")));
        on(Const.INDEX_ACTIVITY_INFO, null, q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : list("activities")) {
                if (a.optBoolean("home")) {
                    l.add(a);
                }
            }
            return ok("200", o("activities", arr(l)));
        });
        on(Const.INDEX_LICAI_ZIGUAN_INFO, null, q -> {
            JSONArray wallet = new JSONArray();
            for (JSONObject p : list("products")) {
                if (p.optBoolean("recommend")) {
                    JSONObject v = view(p);
                    wallet.put(o("product_nid", p.optString("product_nid"), "pro_num", v.getInt("pro_num"), "title", p.optString("name"),
                            "product_per_rate", rate(p), "period_lang", p.optString("period_lang"), "promotion", p.optString("promotion", "0"),
                            "sold_out", buyable(v) ? "0" : "1", "business_line", p.optString("business_line")));
                }
            }
            JSONObject pp = list("private_products").get(0);
            JSONObject pe = o("product_id", pp.optString("product_id"), "product_name", pp.optString("product_name"),
                    "product_url", pp.optString("product_url"), "status_isbuyable", pp.optString("status_isbuyable"),
                    "column1_title", "预期年化", "column1_content", pp.optString("product_per_rate") + "%",
                    "column2_title", "起购金额", "column2_content", f(n(pp.opt("min_amount"))) + "元",
                    "column3_title", "产品期限", "column3_content", pp.optString("period"));
            return ok("200", o("peProductListUrl", Const.domain + "/page/private_list", "peProduct", new JSONArray().put(pe),
                    "walletProduct", wallet));
        });
        on(Const.GET_FORCE_MSG_LIST, null, q -> {
            JSONArray shown = new JSONArray();
            for (JSONObject fm : list("force_messages")) {
                if (fm.optBoolean("show")) {
                    shown.put(o("id", fm.optString("id"), "title", fm.optString("title"), "content", fm.optString("content")));
                }
            }
            return ok("200", o("force_message_num", shown.length(), "force_message_list", shown, "sign", st.optString("force_sign")));
        });
        on(Const.CHECK_UPDATE, null, q -> {
            JSONObject v = st.getJSONObject("version");
            boolean newer = newer(v.optString("name"), q.s("current_version"));
            return o("status", "200", "message", newer ? "发现新版本" : "已是最新版本", "isUpgrade", newer ? "1" : "0",
                    "isForce", v.optString("force", "0"), "img_url", v.optString("img_url"), "version", v.optString("name"));
        });
        on(Const.CHECK_SERVICE_STATUS, null, q -> o("code", "200", "data", o("server_status", st.optBoolean("server_status", true))));

        // ---- products ----
        on(Const.GET_ALL_PRODUCT, null, q -> {
            JSONArray groups = new JSONArray();
            for (JSONObject g : list("product_groups")) {
                JSONArray l = new JSONArray();
                for (JSONObject p : list("products")) {
                    if ("1".equals(p.optString("business_line")) && g.optString("type").equals(p.optString("product_style"))) {
                        l.put(view(p));
                    }
                }
                groups.put(o("name", g.optString("name"), "type", g.optString("type"), "list", l));
            }
            return ok("200", groups);
        });
        on(Const.PRODUCT_END_LIST, null, q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : list("products")) {
                l.add(view(p));
            }
            return pageOf(slice(l, i(q, "page", 0), 10));
        });
        on(Const.PRDOUCT_TAD_LIST, null, q -> {
            int type = i(q, "fetch_borrow_type", 1);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : list("products")) {
                if ("1".equals(p.optString("business_line")) && type > 0 && type < 4 && STYLES[type].equals(p.optString("product_style"))) {
                    l.add(view(p));
                }
            }
            return pageOf(slice(l, i(q, "page_num", 0), i(q, "page_size", 10)));
        });
        on(Const.PROJECT_DETAIL_INTERFACE, null, q -> {
            JSONObject p = product(q.s("nid"));
            return p == null ? m("1", "产品不存在") : ok("0", view(p));
        });
        on(Const.CDPT_FLOAT_RATE_LIST, null, q -> {
            JSONObject p = product(q.s("nid"));
            if (p == null) {
                return m("1", "产品不存在");
            }
            JSONArray[] series = {new JSONArray(), new JSONArray(), new JSONArray()};
            int[] lengths = {7, 30, 60};
            double sum = 0;
            for (int s = 0; s < 3; s++) {
                for (int d = lengths[s] - 1; d >= 0; d--) {
                    // No rate history is kept here: each past day's rate is the product's current
                    // rate less 0.1 times d mod 3, so at 4.5 the days run 4.5, 4.4, 4.3 repeating.
                    // Only the 7-day series feeds the average: for d = 6 down to 0 the offsets are
                    // 0, 0.2, 0.1, 0, 0.2, 0.1, 0, giving (31.5 − 0.6) / 7 ≈ 4.41.
                    double r = r2(rate(p) - 0.1 * (d % 3));
                    series[s].put(o("efficient_time", LocalDate.now().minusDays(d).toString(), "toDayRate", String.valueOf(r)));
                    sum += s == 0 ? r : 0;
                }
            }
            return ok("200", o("cdCalcalateAvgRate", String.valueOf(r2(sum / 7)), "7days", o("daysChartData", series[0]),
                    "oneMonthData", o("monthChareData", series[1]), "twoMonthData", o("monthChareData", series[2])));
        });
        on(Const.PRODUCT_DETAIL_WC, null, q -> {
            JSONObject p = product(q.s("id"));
            return p == null ? o() : o("borrowInfo", view(p), "new_borrow_info",
                    o("realname", p.optString("realname"), "borrower_gender", p.optString("borrower_gender")));
        });
        on(Const.WC_PRODUCT_TENDER_RECORD, null, q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject b : list("purchases")) {
                if (b.optString("product_nid").equals(q.s("id"))) {
                    l.add(0, o("username", mask(b.optString("mobile")), "account", b.opt("account"), "addtime", b.optString("buy_time")));
                }
            }
            return o("data", arr(slice(l, i(q, "pageNum", 0), i(q, "pageSize", 10))));
        });
        on(Const.PROTOCOL_SWITCH, "300", q -> ok("200", o("status", "1", "protocol_url", "2".equals(q.s("business_line"))
                ? "/page/protocol_loan" : Const.domain + "/page/protocol_" + q.s("type") + "?id=" + q.s("product_id"))));
        on(Const.CHECK_SURPLUS_MONEY, "300", q -> {
            JSONObject p = product(q.s("productNid"));
            if (p == null) {
                return ok("0", o("status", "1", "message", "产品不存在", "surplus_money", "0"));
            }
            // The user may still buy the smaller of their own limit left and the product's
            // remaining amount: a limit of 50000 with 20000 already bought and 100000 left gives
            // 30000.
            double left = Math.min(n(p.opt("tender_account_max")) - bought(q.u, p), n(p.opt("account_wait")));
            return left > 0 ? ok("0", o("status", "0", "message", "", "surplus_money", f(left)))
                    : ok("0", o("status", "524", "message", "您已达到该产品的限购金额", "surplus_money", "0"));
        });

        // ---- buying, redeeming, experience money, auto-tender ----
        on("/xiamen/deposit/user_pre_transaction", "300", q -> {
            JSONObject p = product(q.s("product_nid"));
            // The tender is checked now so the app gets the reason at once. carryOut checks it
            // again when the bank page is confirmed, because the balance, the bonus or the
            // product's remaining amount may change while the page is open.
            String error = checkTender(q.u, p, q.d("money"), q.s("redbonusId"));
            return error != null ? m("1", error) : bank(q.u, "tender", "购买", "product_nid", q.s("product_nid"),
                    "money", q.d("money"), "redbonusId", q.s("redbonusId"));
        });
        on(Const.GET_REDEEM_MAX_ACCOUNT, "300", q -> {
            JSONObject b = purchase(q.u, q.s("buyId"));
            if (b == null || !"current_deposit".equals(product(b.optString("product_nid")).optString("product_style"))) {
                return m("1", "该记录不支持赎回");
            }
            String s = b.optString("tender_status");
            double money = "2".equals(s) ? n(b.opt("account")) : 0, schedule = "1".equals(s) ? n(b.opt("account")) : 0;
            return o("status", "0", "message", money + schedule > 0 ? "" : "暂无可赎回金额", "money", money, "schedule_money", schedule);
        });
        on(Const.TAD_REDEEM, "300", q -> {
            JSONObject b = purchase(q.u, q.s("buyId"));
            if (b == null) {
                return m("1", "该记录不存在");
            }
            if (!q.u.optString("pay_password").equals(q.s("md5_pay_pwd"))) {
                return ok("0", m("1", "支付密码错误"));
            }
            JSONObject p = product(b.optString("product_nid"));
            String style = p.optString("product_style");
            if ("tad".equals(style) && "2".equals(b.optString("tender_status"))) {
                // A tad purchase that is earning comes back whole with its interest, which is then
                // fixed on the record. For example, 10000 at 5% over a 30-day term gives 10000 × 5
                // / 100 × 30 / 365 ≈ 41.10, so 10041.10 is credited.
                double back = n(b.opt("account")) + interest(b, p);
                b.put("interest", interest(b, p));
                b.put("tender_status", "3");
                b.put("end_time", today());
                credit(q.u, back);
                tx(q.u, "redeem", "赎回" + p.optString("name"), back);
                return ok("0", m("0", "赎回成功"));
            }
            double money = q.d("money");
            if (!"current_deposit".equals(style) || !(money > 0) || money > n(b.opt("account"))) {
                return ok("0", m("1", "赎回金额不正确或该记录不可赎回"));
            }
            if ("true".equals(q.s("schedule"))) {
                b.put("schedule_money", money);
                return ok("0", m("0", "预约赎回成功"));
            }
            if (!"2".equals(b.optString("tender_status"))) {
                return ok("0", m("1", "该记录尚未计息，请预约赎回"));
            }
            b.put("account", r2(n(b.opt("account")) - money));
            if (n(b.opt("account")) <= 0) {
                b.put("tender_status", "3");
                b.put("end_time", today());
            }
            credit(q.u, money);
            tx(q.u, "redeem", "赎回" + p.optString("name"), money);
            return ok("0", m("0", "赎回成功"));
        });
        on(Const.TRY_MONEY_DETAIL, "300", Api::experience);
        on(Const.TRY_MONEY_INFO, "300", Api::experience);
        on("/xiamen/deposit/check_password", "300", q -> {
            JSONObject x = st.optJSONObject("experience_product");
            if (x == null || expStatus(q.u) != 2 || !x.optString("product_nid").equals(q.s("product_nid"))) {
                return m("1", "暂无可用的体验金");
            }
            return bank(q.u, "expe", "体验金购买");
        });
        on(Const.URL_GET_AUTOTENDER, "-100", q -> q.u.has("auto_tender") ? ok("0", q.u.getJSONObject("auto_tender")) : m("2", "尚未设置自动投标"));
        on(Const.TENDER_AUTHORIZATION, "300", q -> {
            double amount = q.d("tender_account");
            if (!"1".equals(q.u.optString("deposit"))) {
                return m("1", "请先开通存管账户");
            }
            // The amount must be a positive multiple of 100 (150 is refused, 200 passes) and the
            // minimum must not be negative; the settings then wait on the bank page like the money
            // actions.
            if (!(amount > 0) || amount % 100 != 0 || !(q.d("min_account") >= 0)) {
                return m("1", "投标金额须为100的整数倍");
            }
            return bank(q.u, "auto_on", "自动理财", "apr_first", q.s("apr_first"), "apr_last", q.s("apr_last"),
                    "timelimit_month_first", q.s("timelimit_month_first"), "timelimit_month_last", q.s("timelimit_month_last"),
                    "tender_account", q.s("tender_account"), "min_account", q.s("min_account"));
        });
        on(Const.CANCLE_TENDER_AUTHORIZATION, "300", q -> {
            JSONObject a = q.u.optJSONObject("auto_tender");
            return a != null && "1".equals(a.optString("status")) ? bank(q.u, "auto_off", "关闭自动理财") : m("1", "尚未开启自动理财");
        });

        // ---- custody account (the bank's pages) ----
        on("/xiamen/deposit/isDeposit", "300", q -> ok("0", o("isDeposit", q.u.optString("deposit"),
                "isUnBindCard", q.u.optString("unbind"), "isActivate", q.u.optString("activated"),
                "authenticationFlag", q.u.optString("auth_flag"), "autoTenderDialog", q.u.optString("auto_tender_dialog"))));
        on("/xiamen/deposit/register", "300", q -> "1".equals(q.u.optString("deposit")) ? m("1", "您已开通存管账户")
                : bank(q.u, "register", "开户"));
        on("/xiamen/deposit/activate_account", "300", q -> !"1".equals(q.u.optString("deposit")) ? m("1", "请先开通存管账户")
                : "1".equals(q.u.optString("activated")) ? m("1", "账户已激活") : bank(q.u, "activate", "激活账户"));
        on("/xiamen/deposit/personal_bind_bankcard", "300", q -> !"1".equals(q.u.optString("deposit")) ? m("1", "请先开通存管账户")
                : bank(q.u, "bind", "绑卡"));
        on("/xiamen/deposit/unbindBankCard", "300", q -> !q.u.has("card") ? m("1", "尚未绑定银行卡") : bank(q.u, "unbind", "解绑"));
        on("/xiamen/deposit/reset_password", "300", q -> !"1".equals(q.u.optString("deposit")) ? m("1", "请先开通存管账户")
                : bank(q.u, "reset_pwd", "修改支付密码"));
        on("/xiamen/deposit/recharge", "300", q -> {
            double amount = q.d("amount");
            if (!q.u.has("card") || !"1".equals(q.u.optString("deposit"))) {
                return m("1", "请先开通存管账户并绑定银行卡");
            }
            return amount > 0 ? bank(q.u, "recharge", "充值", "amount", amount) : m("1", "请输入正确的充值金额");
        });
        on("/xiamen/deposit/withDraw", "300", q -> {
            double amount = q.d("amount");
            if (!q.u.has("card")) {
                return m("1", "请先绑定银行卡");
            }
            if (!(amount > fee(amount)) || amount > n(q.u.opt("balance"))) {
                return m("1", amount > n(q.u.opt("balance")) ? "提现金额超过可用余额" : "提现金额需大于手续费");
            }
            return bank(q.u, "withdraw", "提现", "amount", amount);
        });
        on(Const.USER_WITHDRAWAL_FEE, "1", q -> {
            double money = q.d("money");
            if (!(money > 0)) {
                return ok("0", m("1", "请输入正确的提现金额"));
            }
            if (money > n(q.u.opt("balance"))) {
                return ok("0", m("1", "提现金额超过可用余额"));
            }
            double fee = fee(money);
            if (money <= fee) {
                return ok("0", m("1", "提现金额需大于手续费" + f(fee) + "元"));
            }
            return ok("0", o("status", "0", "message", "", "money", f(money), "fee", f(fee), "drawFee", f(fee),
                    "credited", f(r2(money - fee)), "rate", f(st.getJSONObject("withdraw").optDouble("rate"))));
        });
        on(Const.CHANGE_BANK_PHONE, "300", q -> !q.u.has("card") ? m("1", "尚未绑定银行卡")
                : !q.s("mobile").matches("1\\d{10}") ? m("1", "请输入正确的手机号")
                : bank(q.u, "bank_phone", "修改预留手机号", "phone", q.s("mobile")));
        on("/xiamen/deposit/getBankInfo", "300", q -> {
            JSONObject c = q.u.optJSONObject("card");
            if (c == null) {
                return m("1", "尚未绑定银行卡");
            }
            String no = c.optString("card_no");
            return ok("0", o("realname", q.u.optString("realname"), "icno", q.u.optString("card_id"), "addtime", c.optString("addtime"),
                    "bank", c.optString("bank"), "bank_limit_info", limits(c), "bank_logo_url", logo(c), "branch", c.optString("branch"),
                    "cardno", no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4), "province", c.optString("province"),
                    "city", c.optString("city"), "area", c.optString("area"), "userphone", c.optString("phone")));
        });
        on("/xiamen/deposit/exchangeVipCar", "300", q -> {
            if (!q.s("verifyCode").equals(st.optString("img_code"))) {
                return m("1", "验证码错误");
            }
            JSONObject card = find("wealth_cards", "code", q.s("cardCode").trim());
            if (card == null) {
                return m("1", "理财卡卡号不存在");
            }
            if (card.has("used_by")) {
                return m("1", "该理财卡已兑换");
            }
            card.put("used_by", mob(q.u));
            grant(q.u, card);
            return m("0", "兑换成功，获得" + f(n(card.opt("money"))) + "元红包");
        });

        // ---- wealth and records ----
        on(Const.USER_ACCOUNT_INFO, "300", q -> {
            double gains = 0;
            for (JSONObject b : mine("purchases", q.u)) {
                gains += "3".equals(b.optString("tender_status")) ? n(record(b).opt("money")) : 0;
            }
            return ok("200", o("total", r2(n(q.u.opt("balance")) + n(q.u.opt("frost")) + awaiting(q.u, null)),
                    "award_status", String.valueOf(expStatus(q.u)), "balance", n(q.u.opt("balance")), "gains", r2(gains)));
        });
        on(Const.USER_ACCOUNT_INFO_V2, "300", q -> ok("0", o("balance", f(n(q.u.opt("balance"))))));
        on(Const.USER_WEALTH_DETAIL, "300", q -> {
            double await = awaiting(q.u, null);
            return ok("200", o("total", r2(n(q.u.opt("balance")) + n(q.u.opt("frost")) + await), "balance", n(q.u.opt("balance")),
                    "frost", n(q.u.opt("frost")), "await", await, "end_await_total", awaiting(q.u, "end"),
                    "tid_await_total", awaiting(q.u, "tid"), "tad_await_total", awaiting(q.u, "tad"), "isBilateralUser", 0,
                    "prompt_content", ""));
        });
        on("/mobile/v4/capital_detail", "300", q -> {
            String want = "tendering".equals(q.s("type")) ? "1" : "recovering".equals(q.s("type")) ? "2" : "3";
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject b : mine("purchases", q.u)) {
                if (want.equals(b.optString("tender_status"))) {
                    l.add(0, record(b));
                }
            }
            return ok("200", arr(slice(l, i(q, "pageNum", 0), i(q, "pageSize", 10))));
        });
        on(Const.WEALTH_DETAIL_URL, "300", q -> {
            String type = q.s("type");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject b : mine("purchases", q.u)) {
                JSONObject r = record(b);
                String s = r.optString("tender_status"), style = r.optString("product_style");
                boolean in = "1".equals(type) ? !"3".equals(s) : "2".equals(type) ? "3".equals(s)
                        : "3".equals(type) ? "end".equals(style) : "4".equals(type) ? "tid".equals(style)
                        : "5".equals(type) ? "tad".equals(style) : true;
                if (in && "1".equals(r.optString("business_line"))) {
                    l.add(0, r);
                }
            }
            return ok("200", arr(slice(l, i(q, "pageNum", 0), i(q, "pageSize", 10))));
        });
        on(Const.TRANSACTION_DETAILS_ALL_URL, "300", q -> transactions(q, null));
        on(Const.TRANSACTION_DETAILS_RECHARGE_URL, "300", q -> transactions(q, "recharge"));
        // withdrawal records and their cancel answer in the double envelope; "1" outside means logged out
        on(Const.TRANSACTION_DETAILS_WITHDRAWAL_URL, "1", q -> ok("0", o("status", "0", "message", "",
                "infoList", ((JSONObject) transactions(q, "withdraw")).get("data"))));
        on(Const.REVOKE_CASH_URL, "1", q -> {
            JSONObject t = find("transactions", "nid", q.s("nid"));
            if (t == null || !mob(q.u).equals(t.optString("mobile")) || !"0".equals(t.optString("status"))) {
                return ok("0", m("1", "该笔提现不能撤销"));
            }
            t.put("status", "2");
            t.put("infoStatus", "已撤销");
            q.u.put("frost", r2(n(q.u.opt("frost")) - n(t.opt("money"))));
            credit(q.u, n(t.opt("money")));
            return ok("0", m("0", "提现已撤销"));
        });

        // ---- red bonuses ----
        on(Const.REDBONUS_COUNTS, "418", q -> o("status", "200", "message", "", "count", bonuses(q.u, "unused").size()));
        on(Const.REDBONUS_GET, "1", q -> {
            JSONObject code = find("redbonus_codes", "code", q.s("code").trim());
            if (code == null) {
                return ok("0", m("1", "兑换码不存在"));
            }
            if (code.has("used_by")) {
                return ok("0", m("1", "该兑换码已被使用"));
            }
            code.put("used_by", mob(q.u));
            grant(q.u, code);
            return ok("0", m("0", "兑换成功"));
        });
        on(Const.REDBONUS_NO_USE_LIST, "300", q -> bonusPage(q, "unused"));
        on(Const.REDBONUS_HAS_USE_LIST, "300", q -> bonusPage(q, "used"));
        on(Const.REDBONUS_EXPIRED_LIST, "300", q -> bonusPage(q, "expired"));
        on(Const.REDBONUS_CAN_USE_LIST_NEW, "300", q -> {
            JSONObject p = product(q.s("product_nid"));
            JSONArray l = new JSONArray();
            for (JSONObject r : bonuses(q.u, "unused")) {
                if (!"2".equals(r.optString("cold_status"))) {
                    l.put(o("id", r.optString("id"), "red_money", f(n(r.opt("money"))), "use_money", f(n(r.opt("money"))),
                            "start_time", r.optString("start_time"), "end_time", r.optString("end_time"),
                            "condition_description", condition(r), "validity", usable(r, p, q.d("tenderMoney")) ? "1" : "0"));
                }
            }
            return ok("200", o("status", l.length() > 0 ? "0" : "1", "message", l.length() > 0 ? "" : "暂无可用红包", "data", l));
        });

        // ---- bank card (quick-pay flow), recharge by SMS, areas ----
        on(Const.GET_BANK_LIST, null, q -> ok("0", o("first", st.getJSONObject("banks"))));
        on(Const.BING_BANKCARD_BEFORE_CHECK, "300", q -> {
            JSONObject c = q.u.optJSONObject("card");
            String name = encrypt(q.u.optString("realname")), ic = encrypt(q.u.optString("card_id"));
            if (c == null) {
                return ok("200", o("realName", name, "icNo", ic));
            }
            return ok("311", o("cardNo", encrypt(c.optString("card_no")), "bank_name", c.optString("bank"), "bank_limit_info", limits(c),
                    "bank_logo_url", logo(c), "realName", name, "icNo", ic, "userPhone", encrypt(c.optString("phone")),
                    "bankCode", c.optString("bank_code"), "province", c.optString("province"), "city", c.optString("city"),
                    "area", c.optString("area"), "branch", c.optString("branch"),
                    "need_improve_bankinfo", c.optString("branch").isEmpty() ? "1" : "0"));
        });
        on(Const.BANK_VERIFY_INFO_V2, "300", q -> {
            String card = decrypt(q.s("cardNo")), phone = decrypt(q.s("userPhone"));
            if (!card.matches("\\d{12,19}") || !phone.matches("1\\d{10}")) {
                return m("1", "请输入正确的银行卡号和手机号");
            }
            sms(phone);
            return order(q.u, "bind", "card_no", card, "phone", phone, "bank", q.s("bankName"), "bank_code", q.s("bankCode"));
        });
        on(Const.BIND_BANKCARD, "300", q -> {
            JSONObject od = pending(q, "bind");
            if (od == null) {
                return m("1", "短信验证码错误或已失效");
            }
            q.u.put("card", o("bank", od.optString("bank"), "bank_code", od.optString("bank_code"), "card_no", od.optString("card_no"),
                    "phone", od.optString("phone"), "province", "", "city", "", "area", "", "branch", "", "addtime", today()));
            q.u.put("unbind", "0");
            return m("200", "绑卡成功");
        });
        on(Const.RECHARGE_SEND_CHECKCODE, "300", q -> {
            JSONObject c = q.u.optJSONObject("card");
            if (c == null || !decrypt(q.s("cardNo")).equals(c.optString("card_no"))) {
                return m("1", "银行卡信息不符");
            }
            if (!(q.d("amount") > 0)) {
                return m("1", "请输入正确的充值金额");
            }
            sms(c.optString("phone"));
            return order(q.u, "recharge", "phone", c.optString("phone"), "amount", q.d("amount"));
        });
        on(Const.RECHARE_VERIFY, "300", q -> {
            JSONObject od = pending(q, "recharge");
            if (od == null) {
                return m("1", "短信验证码错误或已失效");
            }
            credit(q.u, n(od.opt("amount")));
            tx(q.u, "recharge", "充值", n(od.opt("amount")));
            return m("200", "充值成功");
        });
        on(Const.AREA_LIST, "300", q -> ok("200", st.getJSONArray("areas")));
        on(Const.MODIFY_BANK_INFO, "300", q -> {
            JSONObject c = q.u.optJSONObject("card");
            if (c == null) {
                return m("414", "请先绑定银行卡");
            }
            if (q.s("province").isEmpty() || q.s("branch").isEmpty()) {
                return m("408", "请填写完整的开户行信息");
            }
            for (String k : new String[]{"province", "city", "area", "branch"}) {
                c.put(k, q.s(k));
            }
            return m("200", "保存成功");
        });

        // ---- private placement (资管) ----
        on(Const.PRIVATE_PLACEMENT_LIST, null, q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject pp : list("private_products")) {
                l.add(privateView(pp, q.u));
            }
            List<JSONObject> part = slice(l, i(q, "page", 1) - 1, 10);
            return part.isEmpty() ? ok("200", "") : ok("200", o("buy_status", "1", "private_list", arr(part)));
        });
        on(Const.SHOW_BUY_PRIVATE_PLACEMENT, "300", q -> {
            JSONObject pp = find("private_products", "product_id", q.s("product_id"));
            return pp == null ? m("202", "产品不存在") : ok("200", privateView(pp, q.u));
        });
        on(Const.BUY_PRIVATE_PRODUCT, "300", q -> {
            JSONObject pp = find("private_products", "product_id", q.s("product_id"));
            double amount = q.d("amount"), min = pp == null ? 0 : n(pp.opt("min_amount")), step = pp == null ? 0 : n(pp.opt("increase_account"));
            if (pp == null || !"1".equals(pp.optString("status_isbuyable"))) {
                return m("1", "该产品暂不可购买");
            }
            if (!(amount >= min) || step > 0 && (amount - min) % step != 0) {
                return m("1", "购买金额需不低于起购金额，超出部分为" + f(step) + "的整数倍");
            }
            if (!"1".equals(q.u.optString("risk_tested"))) {
                return m("1", "请先完成风险评测");
            }
            if (q.u.optString("pay_password").isEmpty() || !q.u.optString("pay_password").equals(q.s("pay_pwd"))) {
                return m("1", "支付密码错误");
            }
            double total = r2(amount * (1 + (n(pp.opt("subscription_rate")) + n(pp.opt("platform_rate"))) / 100));
            if (total > n(q.u.opt("balance"))) {
                return m("1", "账户余额不足");
            }
            credit(q.u, -total);
            tx(q.u, "private", "购买" + pp.optString("product_name"), total);
            add("private_buys", o("mobile", mob(q.u), "product_id", pp.optString("product_id"), "amount", amount, "total", total,
                    "time", now()));
            return m("200", "购买成功");
        });

        // ---- addresses ----
        on(Const.ADDRESS_INFO, "300", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : mine("addresses", q.u)) {
                l.add(o("id", a.optString("id"), "user_id", a.optString("user_id"), "address", a.optString("address"),
                        "receiver_name", a.optString("receiver_name"), "mobile", a.optString("recv_mobile"), "email", a.optString("email"),
                        "is_default", a.optString("is_default"), "add_time", a.optString("add_time")));
            }
            return ok("200", o("count", String.valueOf(l.size()), "address_list", arr(slice(l, i(q, "page_num", 1) - 1, i(q, "page_size", 10)))));
        });
        on(Const.ADDRESS_DELETE, "300", q -> {
            JSONArray all = st.getJSONArray("addresses");
            for (int k = 0; k < all.length(); k++) {
                JSONObject a = all.getJSONObject(k);
                if (a.optString("id").equals(q.s("address_id")) && a.optString("mobile").equals(mob(q.u))) {
                    all.remove(k);
                    return m("200", "删除成功");
                }
            }
            return m("202", "地址不存在");
        });
        on(Const.ADDRESS_ADD, "300", q -> {
            if (q.s("address").trim().isEmpty() || q.s("receiver_name").trim().isEmpty() || !q.s("mobile").matches("1\\d{10}")) {
                return m("418", "请填写完整的收货信息");
            }
            add("addresses", address(q, o("id", id("AD"), "mobile", mob(q.u), "user_id", mob(q.u),
                    "is_default", mine("addresses", q.u).isEmpty() ? "1" : "0", "add_time", today())));
            return m("200", "添加成功");
        });
        on(Const.ADDRESS_MODIFY, "300", q -> {
            JSONObject a = find("addresses", "id", q.s("address_id"));
            if (a == null || !a.optString("mobile").equals(mob(q.u))) {
                return m("202", "地址不存在");
            }
            address(q, a);
            return m("200", "修改成功");
        });

        // ---- activities, invitation, prizes, sharing, messages ----
        on(Const.ACTIVITY_LIST_URL, null, q -> {
            List<JSONObject> all = list("activities"), part = slice(all, i(q, "page", 1) - 1, 10);
            return part.isEmpty() ? ok("200", "") : ok("200", o("activityCount", all.size(), "activities", arr(part)));
        });
        on(Const.CHECK_SOURCE_INFO, "300", q -> q.u.optString("source").isEmpty() ? o("status", "620", "message", "请输入员工邀请码", "data", "")
                : o("status", "200", "message", "", "data", Const.URL_YUANGONGBAO));
        on(Const.ADD_SOURCE_INFO, "300", q -> {
            String code = q.s("source").trim();
            if (code.isEmpty()) {
                return o("status", "621", "message", "请输入邀请码", "data", "");
            }
            if (!q.u.optString("source").isEmpty()) {
                return o("status", "623", "message", "您已绑定过邀请码", "data", "");
            }
            JSONArray codes = st.getJSONArray("source_codes");
            for (int k = 0; k < codes.length(); k++) {
                if (codes.getString(k).equalsIgnoreCase(code)) {
                    q.u.put("source", codes.getString(k));
                    return o("status", "200", "message", "绑定成功", "data", Const.URL_YUANGONGBAO);
                }
            }
            return o("status", "622", "message", "邀请码不存在", "data", "");
        });
        on(Const.URL_MY_AWARD_LIST, "300", q -> ok("200", arr(mine("prizes", q.u))));
        on(Const.GET_SHARE_URL, "300", q -> {
            JSONObject s = new JSONObject(st.getJSONObject("share").toString());
            s.put("url", Const.domain + "/page/invite?code=" + q.u.optString("invite_code"));
            return ok("200", s);
        });
        on(Const.GET_SHARE_QRCODE, null, q -> StubServer.image("qr" + (q.u == null ? "" : q.u.optString("invite_code"))));
        on(Const.GET_MESSAGE_INFO, null, q -> {
            if (q.token != null && !q.token.isEmpty() && q.u == null) {
                return m("300", "登录已失效，请重新登录");
            }
            // Only messages newer than lasttime that are public or the user's own are sent.
            // lasttime comes back as the newest time seen, so the next call asks only for later
            // ones; pubTime is always shown at UTC+8.
            long last = q.d("lasttime") > 0 ? (long) q.d("lasttime") : 0, newest = last;
            JSONArray l = new JSONArray();
            for (JSONObject msg : list("messages")) {
                String owner = msg.optString("mobile");
                long time = msg.optLong("time");
                if (time > last && (owner.isEmpty() || owner.equals(mob(q.u)))) {
                    newest = Math.max(newest, time);
                    l.put(o("id", msg.optString("id"), "type", msg.optString("type"), "title", msg.optString("title"),
                            "description", msg.optString("description"), "img", msg.optString("img"),
                            "messageObject", msg.optString("messageObject"), "pubTime", LocalDateTime.ofEpochSecond(time, 0,
                                    ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
                }
            }
            return ok("200", o("messageCount", l.length(), "lasttime", String.valueOf(newest), "messageList", l));
        });
    }

    // ---- custody pages: each money action waits here until the page is posted ----

    static JSONObject bank(JSONObject u, String action, String title, Object... kv) throws Exception {
        // No bank is reached here. The action and its arguments are parked as a ticket in the
        // state, and the app is sent to this server's own /bank/page with the ticket id, where
        // bankPage plays the bank's form.
        JSONObject t = o(kv);
        t.put("id", id("T"));
        t.put("mobile", mob(u));
        t.put("action", action);
        t.put("title", title);
        add("tickets", t);
        return ok("0", o("url", Const.domain + "/bank/page", "param", "ticket=" + t.getString("id")));
    }

    /**
     * The app's post of the ticket answers the bank's form: the fields the action needs and a confirm
     * button. Submitting the form filled in carries the action out; a form with a field left empty comes back.
     */
    static Object bankPage(Q q) throws Exception {
        JSONObject t = find("tickets", "id", q.s("ticket"));
        if (t == null || t.optBoolean("done")) {
            return html("银行存管", "<p>该页面已失效</p>");
        }
        JSONObject u = user(t.optString("mobile"));
        String wrong = null;
        StringBuilder form = new StringBuilder();
        for (String k : fields(t, u)) {
            // The label is the word after the key and a space in LABELS: for card_no, the text
            // after "card_no " is cut at the next space.
            String label = LABELS.substring(LABELS.indexOf(k + " ") + k.length() + 1).split(" ")[0], v = q.s(k).trim();
            form.append("<p>").append(label).append(k.equals("bank") ? bankSelect() : "<input name=\"" + k + "\""
                    + (k.equals("pay_password") ? " type=\"password\"" : "") + ">").append("</p>");
            // Only filling is checked here: a field must be non-empty, the bank must be one of the
            // state's banks, and a pay password must have at least 6 characters. Card number,
            // phone and id number are taken as typed, with no bank verifying them, and only the
            // first wrong field is reported.
            if (wrong == null && (v.isEmpty() || k.equals("bank") && bankCode(v) == null)) {
                wrong = "请填写" + label;
            } else if (wrong == null && k.equals("pay_password") && v.length() < 6) {
                wrong = "请输入6位以上的支付密码";
            }
        }
        if (q.s("confirm").isEmpty() || wrong != null) {
            Object amount = t.has("amount") ? t.opt("amount") : t.opt("money");
            return html(t.optString("title"), (q.s("confirm").isEmpty() ? "" : "<p>" + wrong + "</p>")
                    + (amount == null ? "" : "<p>金额：" + f(n(amount)) + "元</p>") + "<form method=\"post\" action=\""
                    + Const.domain + "/bank/page\"><input type=\"hidden\" name=\"ticket\" value=\"" + t.optString("id") + "\">"
                    + form + "<button type=\"submit\" name=\"confirm\" value=\"1\">确认</button></form>");
        }
        // The ticket is marked done before the action runs. Posting it again, as a page reload
        // would, therefore shows the expired page instead of repeating the action, even when
        // carryOut fails.
        t.put("done", true);
        String error = carryOut(t, u, q);
        String title = error == null ? t.optString("title") + "成功" : error;
        return html(title, "<p>" + title + "</p>" + call("toOpenDeposit", o("app_title", title)));
    }

    /** Each field of the bank's forms followed by its label. */
    private static final String LABELS = "realname 真实姓名 card_id 身份证号 bank 开户银行 card_no 银行卡号 phone 银行预留手机号 pay_password 支付密码";

    /** The fields the bank's form asks for: the name and id card only of a user who has none yet. */
    static List<String> fields(JSONObject t, JSONObject u) {
        String action = t.optString("action");
        List<String> l = new ArrayList<>();
        if ("register".equals(action) && u.optString("realname").isEmpty()) {
            l.add("realname");
            l.add("card_id");
        }
        if ("register".equals(action) || "bind".equals(action)) {
            l.add("bank");
            l.add("card_no");
            l.add("phone");
        }
        if ("register".equals(action) || "reset_pwd".equals(action)) {
            l.add("pay_password");
        }
        return l;
    }

    static String bankSelect() {
        StringBuilder sb = new StringBuilder("<select name=\"bank\">");
        for (JSONObject b : bankList()) {
            sb.append("<option>").append(b.optString("bank_name")).append("</option>");
        }
        return sb.append("</select>").toString();
    }

    static String bankCode(String name) {
        for (JSONObject b : bankList()) {
            if (b.optString("bank_name").equals(name)) {
                return b.optString("bank_code");
            }
        }
        return null;
    }

    /** A page's script call into the app's AppExternal object with one string argument. */
    static String call(String method, Object arg) {
        return "<script>if(window.AppExternal)AppExternal." + method + "('" + arg + "');</script>";
    }

    /** What the bank does once the user confirms; null on success, else why it failed. */
    static String carryOut(JSONObject t, JSONObject u, Q q) throws Exception {
        switch (t.optString("action")) {
            case "register":
                if (u.optString("realname").isEmpty()) {
                    u.put("realname", q.s("realname").trim());
                    u.put("card_id", q.s("card_id").trim().toUpperCase());
                }
                u.put("deposit", "1");
                u.put("activated", "1");
                u.put("pay_password", StubServer.md5(q.s("pay_password").trim()));
                // fall through: opening the account binds the card given on the bank's form
            case "bind":
                u.put("card", o("bank", q.s("bank").trim(), "bank_code", bankCode(q.s("bank").trim()), "card_no", q.s("card_no").trim(),
                        "phone", q.s("phone").trim(), "province", "", "city", "", "area", "", "branch", "", "addtime", today()));
                u.put("unbind", "0");
                return null;
            case "activate":
                u.put("activated", "1");
                return null;
            case "unbind":
                u.remove("card");
                u.put("unbind", "1");
                return null;
            case "reset_pwd":
                u.put("pay_password", StubServer.md5(q.s("pay_password").trim()));
                return null;
            case "recharge":
                // The amount is credited as soon as the page is confirmed; no card is charged
                // here.
                credit(u, n(t.opt("amount")));
                tx(u, "recharge", "充值", n(t.opt("amount")));
                return null;
            case "withdraw":
                double amount = n(t.opt("amount"));
                if (amount > n(u.opt("balance"))) {
                    return "余额不足，提现失败";
                }
                // pending until the bank pays it out: its amount is held in frost, and it can be cancelled
                credit(u, -amount);
                u.put("frost", r2(n(u.opt("frost")) + amount));
                // The fee is only named in the record's text: the whole amount moves from the
                // balance to frost. In Api, only REVOKE_CASH_URL moves the record off status 0.
                tx(u, "withdraw", "提现（手续费" + f(fee(amount)) + "元）", amount).put("nid", id("W")).put("status", "0")
                        .put("infoStatus", "处理中");
                return null;
            case "tender":
                JSONObject p = product(t.optString("product_nid"));
                double money = n(t.opt("money"));
                String bonusId = t.optString("redbonusId"), error = checkTender(u, p, money, bonusId);
                if (error != null) {
                    return error;
                }
                // A red bonus lowers what is paid, not what is invested: 1000 with a bonus of 20
                // debits 980, while the purchase records 1000 and the product's remaining amount
                // drops by 1000.
                double pay = money;
                if (!bonusId.isEmpty()) {
                    JSONObject r = find("redbonuses", "id", bonusId);
                    r.put("status", "used");
                    r.put("use_time", today());
                    pay -= n(r.opt("money"));
                }
                credit(u, -pay);
                p.put("account_wait", r2(n(p.opt("account_wait")) - money));
                // Status 4 stops further tenders, since checkTender accepts only status 3.
                if (n(p.opt("account_wait")) <= 0) {
                    p.put("status", "4");
                }
                add("purchases", o("buy_nid", id("B"), "mobile", mob(u), "product_nid", p.optString("product_nid"), "account", money,
                        "paid", r2(pay), "redbonus_id", bonusId, "tender_status", "1", "buy_time", now(),
                        "interest_begin_time", LocalDate.now().plusDays(1).toString()));
                tx(u, "tender", "购买" + p.optString("name"), pay);
                return null;
            case "expe":
                if (expStatus(u) != 2) {
                    return "体验金不可用";
                }
                JSONObject e = u.getJSONObject("experience");
                // Interest starts the day after buying, and the money comes back product_period
                // days after that: bought on day D with a 7-day product, it earns from D+1 and is
                // redeemed on D+8.
                LocalDate begin = LocalDate.now().plusDays(1);
                e.put("status", 3);
                e.put("buy_nid", id("X"));
                e.put("buy_time", now());
                e.put("interest_begin", begin.toString());
                e.put("redeem_time", begin.plusDays(st.getJSONObject("experience_product").optInt("product_period")).toString());
                return null;
            case "auto_on":
                // The ticket is copied with its bookkeeping keys removed, leaving just the values
                // posted with TENDER_AUTHORIZATION as the settings.
                JSONObject a = new JSONObject(t.toString());
                for (String k : new String[]{"id", "mobile", "action", "title", "done"}) {
                    a.remove(k);
                }
                a.put("status", "1");
                u.put("auto_tender", a);
                u.put("auto_tender_dialog", "0");
                return null;
            case "auto_off":
                u.getJSONObject("auto_tender").put("status", "0");
                return null;
            case "bank_phone":
                u.getJSONObject("card").put("phone", t.optString("phone"));
                return null;
            default:
                return "未知的业务";
        }
    }

    // ---- rules ----

    static String checkTender(JSONObject u, JSONObject p, double money, String bonusId) {
        if (p == null) {
            return "产品不存在";
        }
        if (!"1".equals(u.optString("deposit"))) {
            return "请先开通存管账户";
        }
        if (!"3".equals(p.optString("status"))) {
            return "该产品暂不可购买";
        }
        if (!(money > 0)) {
            return "请输入正确的购买金额";
        }
        if (money < n(p.opt("tender_account_min"))) {
            return "购买金额不能低于起投金额" + f(n(p.opt("tender_account_min"))) + "元";
        }
        if (money > n(p.opt("account_wait"))) {
            return "购买金额超过剩余可投金额";
        }
        if (money + bought(u, p) > n(p.opt("tender_account_max"))) {
            return "购买金额超过个人限购金额";
        }
        // Any earlier purchase, of any product at all, rules out a product of type 1.
        if ("1".equals(p.optString("product_type")) && !mine("purchases", u).isEmpty()) {
            return "该产品仅限新手购买";
        }
        double pay = money;
        if (!bonusId.isEmpty()) {
            JSONObject r = find("redbonuses", "id", bonusId);
            if (r == null || !r.optString("mobile").equals(mob(u)) || !usable(r, p, money)) {
                return "该红包不满足使用条件";
            }
            pay -= n(r.opt("money"));
        }
        // A bonus counts toward the balance needed: a balance of 980 covers a purchase of 1000
        // with a bonus of 20.
        return pay > n(u.opt("balance")) ? "账户余额不足" : null;
    }

    static boolean usable(JSONObject r, JSONObject p, double money) {
        return p != null && "unused".equals(r.optString("status")) && !expired(r) && !"2".equals(r.optString("cold_status"))
                && money >= n(r.opt("cond_money")) && days(p) >= r.optInt("cond_day");
    }

    static boolean expired(JSONObject r) {
        // ISO dates from LocalDate.toString sort as strings in date order, so an end_time before
        // today compares lower; expStatus relies on the same ordering.
        return "unused".equals(r.optString("status")) && r.optString("end_time").compareTo(today()) < 0;
    }

    static double fee(double amount) throws JSONException {
        JSONObject w = st.getJSONObject("withdraw");
        // The fee is the larger of the minimum fee and rate percent of the amount, rounded to
        // cents. With min 2 and rate 0.5, 100 costs max(2, 0.5) = 2 and 1000 costs max(2, 5) = 5.
        return r2(Math.max(w.optDouble("min"), amount * w.optDouble("rate") / 100));
    }

    static double bought(JSONObject u, JSONObject p) {
        double sum = 0;
        for (JSONObject b : mine("purchases", u)) {
            sum += b.optString("product_nid").equals(p.optString("product_nid")) ? n(b.opt("account")) : 0;
        }
        return sum;
    }

    static boolean newer(String a, String b) {
        // Parts compare as numbers, with a missing part counting as 0 and an unparsable one also 0
        // through n(). So 1.10 against 1.9 is newer (10 > 9), while 2.0 against 2 is equal and so
        // not newer.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = (k < x.length ? (int) n(x[k]) : 0) - (k < y.length ? (int) n(y[k]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    // ---- views of the state ----

    static JSONObject session(JSONObject u) throws JSONException {
        // A random 32-hex-digit token is mapped to the mobile in the state's tokens. Each login
        // adds one, and nothing in Api removes the earlier ones.
        String token = UUID.randomUUID().toString().replace("-", "");
        st.getJSONObject("tokens").put(token, mob(u));
        return ok("0", o("access_token", token, "mobile", mob(u), "realname", u.optString("realname"),
                "realname_status", u.optString("realname").isEmpty() ? "0" : "1"));
    }

    static JSONObject product(String nid) {
        return find("products", "product_nid", nid);
    }

    static int days(JSONObject p) {
        int n = p.optInt("period_lang");
        String type = p.optString("period_type");
        // Months count 30 days and years 365, so a 3-month product is 90 days; any other type is
        // read as days.
        return "month".equals(type) ? n * 30 : "year".equals(type) ? n * 365 : n;
    }

    static double rate(JSONObject p) {
        String style = p.optString("product_style");
        return "tad".equals(style) ? p.optDouble("start_pr") : "current_deposit".equals(style)
                ? r2(p.optDouble("start_pr") + p.optDouble("float_pr")) : p.optDouble("product_per_rate");
    }

    static boolean buyable(JSONObject view) {
        return "3".equals(view.optString("status")) && view.optInt("pro_num") > 0;
    }

    /** A product as the lists and detail screens read it, with its remaining amount and shares. */
    static JSONObject view(JSONObject p) throws JSONException {
        JSONObject v = new JSONObject(p.toString());
        double total = n(p.opt("account")), wait = n(p.opt("account_wait")), scale = total > 0 ? r2(100 * (total - wait) / total) : 100;
        int times = 0;
        for (JSONObject b : list("purchases")) {
            times += b.optString("product_nid").equals(p.optString("product_nid")) ? 1 : 0;
        }
        // Shares left are the remaining amount divided by unit_price, cut to a whole number, with
        // a missing price counting as 1: 5000 left at 100 a share gives 50. The scale is the
        // percent sold: 10000 total with 2500 left gives 75.
        v.put("pro_num", (int) (wait / Math.max(1, n(p.opt("unit_price")))));
        v.put("tender_times", times);
        v.put("product_account_wait", wait);
        v.put("product_account_scale", scale);
        v.put("borrow_name", p.optString("name"));
        v.put("borrow_nid", p.optString("product_nid"));
        v.put("borrow_account_wait", wait);
        v.put("borrow_account_scale", scale);
        v.put("borrow_apr", p.opt("product_per_rate"));
        return v;
    }

    static double interest(JSONObject b, JSONObject p) {
        // A value fixed at redemption wins; otherwise this is simple interest over the full term,
        // however much time has passed.
        return b.has("interest") ? n(b.opt("interest")) : r2(n(b.opt("account")) * rate(p) / 100 * days(p) / 365);
    }

    /** A purchase as the investment records read it (both business lines' fields). */
    static JSONObject record(JSONObject b) throws JSONException {
        JSONObject p = product(b.optString("product_nid"));
        boolean done = "3".equals(b.optString("tender_status"));
        LocalDate begin = LocalDate.parse(b.optString("interest_begin_time")), end = begin.plusDays(days(p)), t = LocalDate.now();
        String endTime = b.optString("end_time", end.toString());
        double account = n(b.opt("account")), money = interest(b, p);
        // Days held and days left are counted against today and never go below 0; a finished
        // purchase counts the full term as held and none as left.
        long has = done ? days(p) : Math.max(0, ChronoUnit.DAYS.between(begin, t)), left = done ? 0 : Math.max(0, ChronoUnit.DAYS.between(t, end));
        boolean loan = "2".equals(p.optString("business_line"));
        return o("business_line", p.optString("business_line"), "name", loan ? "【" + p.optString("name") + "】" + p.optString("product_nid")
                        : p.optString("name"), "account", account, "money", money, "addtime", b.optString("buy_time"), "end_time", endTime,
                "product_style", p.optString("product_style"), "start_pr", p.optString("start_pr", p.optString("product_per_rate")),
                "product_nid", p.optString("product_nid"), "remark", p.optString("interest_rule"), "surplusInvestDays", left,
                "hasInvestDays", has, "showStatus", "2".equals(b.optString("tender_status")) ? "0" : "1", "buy_nid", b.optString("buy_nid"), "tender_status", b.optString("tender_status"),
                "buy_time", b.optString("buy_time"), "interest_begin_time", begin.toString(), "begin_rete_date", begin.toString(),
                "cdptTodayRate", rate(p), "cdptYesterdayInterest", done ? 0 : r2(account * rate(p) / 100 / 365), "cdptCapital", account,
                "redeem_interest_all", money, "product_per_rate", p.opt("product_per_rate"), "borrow_period", r2(days(p) / 30.0),
                "id", b.optString("buy_nid"), "recover_account_interest", money, "redeem_yestime", endTime,
                "redeem_account_time", end.toString());
    }

    /**
     * Capital plus interest still to come back, of one line of the breakdown (a product style) or of all.
     * The current deposit, paid back on demand, counts under 随存随取 (tad); loans under their own style.
     */
    static double awaiting(JSONObject u, String style) throws JSONException {
        double sum = 0;
        for (JSONObject b : mine("purchases", u)) {
            JSONObject p = product(b.optString("product_nid"));
            String line = "current_deposit".equals(p.optString("product_style")) ? "tad" : p.optString("product_style");
            if (!"3".equals(b.optString("tender_status")) && (style == null || style.equals(line))) {
                sum += n(b.opt("account")) + interest(b, p);
            }
        }
        return r2(sum);
    }

    static JSONObject purchase(JSONObject u, String buyId) {
        JSONObject b = find("purchases", "buy_nid", buyId);
        return b != null && b.optString("mobile").equals(mob(u)) ? b : null;
    }

    static int expStatus(JSONObject u) {
        JSONObject e = u.optJSONObject("experience");
        int s = e == null ? 0 : e.optInt("status");
        if (s == 2 && e.optString("end").compareTo(today()) < 0) {
            return 5;
        }
        return s == 3 && e.optString("redeem_time").compareTo(today()) < 0 ? 6 : s;
    }

    static Object experience(Q q) throws Exception {
        JSONObject x = st.optJSONObject("experience_product"), e = q.u.optJSONObject("experience");
        if (x == null) {
            return m("2", "暂无体验金产品");
        }
        // Daily interest is derived like this: 10000 at 8% gives 10000 × 8 / 100 / 365 ≈ 2.19 a
        // day. Days held stop growing at the period.
        double money = e == null ? 0 : n(e.opt("money")), daily = r2(money * x.optDouble("product_per_rate") / 100 / 365);
        int period = x.optInt("product_period"), status = expStatus(q.u);
        long held = e == null || !e.has("interest_begin") ? 0
                : Math.min(period, Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(e.optString("interest_begin")), LocalDate.now())));
        return ok("0", o("name", x.optString("name"), "account", money, "product_per_rate", x.opt("product_per_rate"),
                "award_begin_time", e == null ? null : e.opt("begin"), "award_end_time", e == null ? null : e.opt("end"),
                "period_lang", period, "product_period", period, "count_use_product", x.opt("count_use_product"), "award_money", money,
                "award_status", String.valueOf(status), "statusa", "", "status", String.valueOf(status), "product_nid", x.optString("product_nid"),
                "buy_nid", e == null ? null : e.opt("buy_nid"), "buy_time", e == null ? null : e.opt("buy_time"),
                "interest_begin_time", e == null ? null : e.opt("interest_begin"), "redeem_account_time", e == null ? null : e.opt("redeem_time"),
                "redeem_interest_wait", r2(daily * period), "every_day_gain", daily, "now_total_interest", r2(daily * held),
                "yesterday_interest", held > 0 ? daily : 0, "yesterday_total_interest", r2(daily * held)));
    }

    static List<JSONObject> bonuses(JSONObject u, String kind) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : mine("redbonuses", u)) {
            String k = expired(r) ? "expired" : r.optString("status");
            if (kind.equals(k)) {
                l.add(0, r);
            }
        }
        return l;
    }

    static String condition(JSONObject r) {
        return "单笔投资满" + f(n(r.opt("cond_money"))) + "元" + (r.optInt("cond_day") > 0 ? "且期限满" + r.optInt("cond_day") + "天" : "") + "可用";
    }

    static JSONObject bonusPage(Q q, String kind) throws JSONException {
        JSONArray l = new JSONArray();
        for (JSONObject r : slice(bonuses(q.u, kind), i(q, "pageNum", 1) - 1, i(q, "pageSize", 10))) {
            l.put(o("id", r.optString("id"), "name", r.optString("name"), "money", f(n(r.opt("money"))),
                    "start_time", r.optString("start_time"), "end_time", r.optString("end_time"), "use_time", r.optString("use_time"),
                    "cold_status", r.optString("cold_status"), "condition", o("money", "单笔投资满" + f(n(r.opt("cond_money"))) + "元可用",
                            "day", r.optInt("cond_day") > 0 ? "投资期限满" + r.optInt("cond_day") + "天可用" : "", "apr", "")));
        }
        return ok("0", o("status", l.length() > 0 ? "0" : "1", "message", l.length() > 0 ? "" : "暂无红包", "data", l));
    }

    /** Gives the user the red bonus a redeem code or wealth card stands for, valid 30 days. */
    static void grant(JSONObject u, JSONObject from) throws JSONException {
        add("redbonuses", o("id", id("R"), "mobile", mob(u), "name", from.optString("name"), "money", from.opt("money"),
                "cond_money", from.opt("cond_money"), "cond_day", from.opt("cond_day"), "start_time", today(),
                "end_time", LocalDate.now().plusDays(30).toString(), "status", "unused", "cold_status", "0"));
    }

    static Object transactions(Q q, String type) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : mine("transactions", q.u)) {
            if (type == null || type.equals(t.optString("type"))) {
                l.add(t);
            }
        }
        // Reversing first puts later-added records ahead, and since List.sort is stable, records
        // from the same second keep that newest-first order.
        Collections.reverse(l);
        l.sort((a, b) -> Long.compare(b.optLong("addtime"), a.optLong("addtime")));
        return ok("0", arr(slice(l, i(q, "pageNum", 0), i(q, "pageSize", 10))));
    }

    static JSONObject tx(JSONObject u, String type, String info, double money) throws JSONException {
        JSONObject t = o("mobile", mob(u), "type", type, "info", info, "money", r2(money),
                "addtime", System.currentTimeMillis() / 1000, "status", "1", "infoStatus", "成功");
        add("transactions", t);
        return t;
    }

    static void credit(JSONObject u, double money) throws JSONException {
        u.put("balance", r2(n(u.opt("balance")) + money));
    }

    static JSONObject privateView(JSONObject pp, JSONObject u) throws JSONException {
        JSONObject v = new JSONObject(pp.toString());
        v.put("risk_ability_status", u != null && "1".equals(u.optString("risk_tested")) ? "1" : "0");
        v.put("risk_ability", u == null ? "" : u.optString("risk_ability"));
        v.put("balance", u == null ? 0 : n(u.opt("balance")));
        v.put("pwd_status", u != null && !u.optString("pay_password").isEmpty() ? "1" : "0");
        return v;
    }

    static JSONObject order(JSONObject u, String kind, Object... kv) throws JSONException {
        JSONObject od = o(kv);
        od.put("orderNo", id("O"));
        od.put("bill_number", id("BN"));
        od.put("mobile", mob(u));
        od.put("kind", kind);
        add("orders", od);
        return ok("200", o("orderNo", od.getString("orderNo"), "bill_number", od.getString("bill_number")));
    }

    /** The user's open order of this kind named in the request, if the SMS code sent for it is given; used once. */
    static JSONObject pending(Q q, String kind) throws JSONException {
        JSONObject od = find("orders", "orderNo", q.s("recharge_nid"));
        // smsOk runs last, so a mismatched order does not spend the code. On success both the
        // order and the code are used up, so neither can confirm twice.
        if (od == null || od.optBoolean("done") || !kind.equals(od.optString("kind")) || !od.optString("mobile").equals(mob(q.u))
                || !od.optString("bill_number").equals(q.s("oid_order_no")) || !smsOk(od.optString("phone"), decrypt(q.s("phone_verify_code")))) {
            return null;
        }
        od.put("done", true);
        return od;
    }

    static JSONObject address(Q q, JSONObject a) throws JSONException {
        a.put("address", q.s("address"));
        a.put("receiver_name", q.s("receiver_name"));
        a.put("recv_mobile", q.s("mobile"));
        a.put("email", q.s("email"));
        return a;
    }

    static JSONObject setField(Q q, String key) throws JSONException {
        if (q.s(key).trim().isEmpty()) {
            return m("418", "内容不能为空");
        }
        q.u.put(key, q.s(key).trim());
        return m("200", "保存成功");
    }

    static String limits(JSONObject card) {
        for (JSONObject b : bankList()) {
            if (b.optString("bank_name").equals(card.optString("bank"))) {
                return "单笔" + b.optString("single") + "，单日" + b.optString("one_day") + "，单月" + b.optString("one_month");
            }
        }
        return "";
    }

    static String logo(JSONObject card) {
        for (JSONObject b : bankList()) {
            if (b.optString("bank_name").equals(card.optString("bank"))) {
                return b.optString("bank_logo_url");
            }
        }
        return Const.domain + "/img/bank.png";
    }

    static List<JSONObject> bankList() {
        List<JSONObject> l = new ArrayList<>();
        JSONObject banks = st.optJSONObject("banks");
        for (java.util.Iterator<String> k = banks.keys(); k.hasNext(); ) {
            l.add(banks.optJSONObject(k.next()));
        }
        return l;
    }

    static void sms(String mobile) throws JSONException {
        // No message goes out here, unlike an SMS gateway. The phone is simply given the state's
        // fixed sms_code, so every phone gets the same code, and a second send only rewrites that
        // phone's entry.
        st.getJSONObject("sms").put(mobile, st.optString("sms_code"));
    }

    /** An SMS code is good once, for the phone it was sent to. */
    static boolean smsOk(String mobile, String code) {
        JSONObject sent = st.optJSONObject("sms");
        if (code.isEmpty() || !code.equals(sent.optString(mobile))) {
            return false;
        }
        sent.remove(mobile);
        return true;
    }

    /** Pages that show the state of the user whose wallet_token cookie comes with them. */
    private static final List<String> USER_PAGES = java.util.Arrays.asList("commission", "loan_history", "my_crowdfunded",
            "private_history", "yuangongbao", "risk_test", "risk_test_finish");

    static String page(Q q) throws JSONException {
        String name = q.path.substring("/page/".length()).split("/")[0];
        String title = st.getJSONObject("pages").optString(name, name), body = "<p>" + title + "</p>";
        JSONObject item = name.endsWith("_msg") ? find("messages", "id", q.s("id")) : "activity".equals(name) ? find("activities", "id", q.s("id")) : null;
        if (item != null) {
            title = item.optString("title", item.optString("activity_name"));
            body = "<p>" + item.optString("content", item.optString("description")) + "</p>";
        }
        if (USER_PAGES.contains(name) && q.u == null) {
            return html(title, "<p>请先登录后查看</p>");
        }
        List<String> rows = new ArrayList<>();
        JSONArray questions = st.getJSONObject("risk_test").getJSONArray("questions");
        switch (name) {
            case "commission":
                double sum = 0;
                for (JSONObject c : mine("commissions", q.u)) {
                    sum += n(c.opt("money"));
                    rows.add(c.optString("time") + " 好友" + mask(c.optString("invitee")) + "投资" + f(n(c.opt("invest"))) + "元，佣金"
                            + f(n(c.opt("money"))) + "元");
                }
                return html(title, "<p>累计佣金：" + f(r2(sum)) + "元</p>" + ul(rows));
            case "loan_history":
                for (JSONObject l : mine("loans", q.u)) {
                    rows.add(l.optString("time") + " 借款" + f(n(l.opt("amount"))) + "元，期限" + l.optString("period") + "，"
                            + l.optString("status"));
                }
                return html(title, ul(rows));
            case "private_history":
                for (JSONObject b : mine("private_buys", q.u)) {
                    rows.add(b.optString("time") + " " + find("private_products", "product_id", b.optString("product_id"))
                            .optString("product_name") + " 认购" + f(n(b.opt("amount"))) + "元，实付" + f(n(b.opt("total"))) + "元");
                }
                return html(title, ul(rows));
            case "my_crowdfunded":
                for (JSONObject b : mine("crowd_backings", q.u)) {
                    rows.add(b.optString("time") + " " + find("crowdfunds", "id", b.optString("crowd_id")).optString("name")
                            + " 支持" + f(n(b.opt("amount"))) + "元");
                }
                return html(title, ul(rows));
            case "yuangongbao":
                return html(title, q.u.optString("source").isEmpty() ? "<p>尚未绑定员工邀请码</p>"
                        : "<p>已绑定员工邀请码：" + q.u.optString("source") + "</p>");
            case "crowdfunding":
                List<String> names = new ArrayList<>();
                for (JSONObject c : list("crowdfunds")) {
                    double raised = 0;
                    for (JSONObject b : list("crowd_backings")) {
                        raised += b.optString("crowd_id").equals(c.optString("id")) ? n(b.opt("amount")) : 0;
                    }
                    names.add(c.optString("name"));
                    rows.add(c.optString("name") + " 已筹" + f(r2(raised)) + "元 / 目标" + f(n(c.opt("target"))) + "元");
                }
                return html(title, ul(rows) + call("toShare", o("share", 1, "crowd_record", 1, "herf", Const.H5_CROWDFUNDING,
                        "titles", title, "img", Const.domain + "/img/share.png", "desc", String.join("、", names))));
            case "private_list":
                for (JSONObject p : list("private_products")) {
                    rows.add("<a href=\"" + p.optString("product_url") + "\">" + p.optString("product_name") + "</a> 预期年化"
                            + p.optString("product_per_rate") + "%，期限" + p.optString("period") + "，起购" + f(n(p.opt("min_amount"))) + "元");
                }
                return html(title, ul(rows));
            case "private_product":
                JSONObject pp = find("private_products", "product_id", q.s("id"));
                return pp == null ? html(title, "<p>产品不存在</p>") : html(title, "<p>" + pp.optString("product_name") + "</p><p>预期年化"
                        + pp.optString("product_per_rate") + "%，起购" + f(n(pp.opt("min_amount"))) + "元，期限" + pp.optString("period")
                        + "</p>" + call("toBought", o("pro_id", pp.optString("product_id"), "status", pp.optString("status_isbuyable"))));
            case "risk_test":
                StringBuilder form = new StringBuilder("<form method=\"post\" action=\"" + Const.RISK_TEXT_FINISH + "\">");
                for (int k = 0; k < questions.length(); k++) {
                    JSONArray options = questions.getJSONObject(k).getJSONArray("options");
                    form.append("<p>").append(k + 1).append(". ").append(questions.getJSONObject(k).optString("q")).append("</p>");
                    for (int a = 0; a < options.length(); a++) {
                        form.append("<p><input type=\"radio\" name=\"q").append(k).append("\" value=\"").append(a).append("\" required>")
                                .append(options.optString(a)).append("</p>");
                    }
                }
                return html(title, form + "<button type=\"submit\">提交</button></form>");
            case "risk_test_finish":
                // each answer scores its place among the options; the score's share of the top score picks the level
                int score = 0, top = 0;
                for (int k = 0; k < questions.length(); k++) {
                    int options = questions.getJSONObject(k).getJSONArray("options").length(), a = i(q, "q" + k, -1);
                    if (a < 0 || a >= options) {
                        return html(title, "<p>请回答全部题目后提交</p>");
                    }
                    score += a;
                    top += options - 1;
                }
                JSONArray levels = st.getJSONObject("risk_test").getJSONArray("levels");
                // Worked through: 3 questions of 4 options give a top score of 9. Answers 2, 1, 3
                // score 6, and with 4 levels 6 × 4 / 10 = 2 picks the third level; a full score of
                // 9 gives 36 / 10 = 3, the last.
                String level = levels.optString(Math.min(levels.length() - 1, score * levels.length() / (top + 1)));
                q.u.put("risk_tested", "1");
                q.u.put("risk_ability", level);
                return html(title, "<p>您的风险承受能力为：" + level + "</p>" + call("setRiskStatus", "true"));
            default:
                return html(title, body);
        }
    }

    static String ul(List<String> rows) {
        if (rows.isEmpty()) {
            return "<p>暂无记录</p>";
        }
        StringBuilder sb = new StringBuilder("<ul>");
        for (String r : rows) {
            sb.append("<li>").append(r).append("</li>");
        }
        return sb.append("</ul>").toString();
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }

    // ---- small helpers ----

    static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int k = 0; k < kv.length; k += 2) {
            j.put((String) kv[k], kv[k + 1]);
        }
        return j;
    }

    static JSONObject m(String status, String message) throws JSONException {
        return o("status", status, "message", message);
    }

    static JSONObject ok(String status, Object data) throws JSONException {
        return o("status", status, "message", "成功", "data", data);
    }

    /** A page of a list; a page past the end is sent as empty data (""), which the list screens read as "no more". */
    static JSONObject pageOf(List<JSONObject> part) throws JSONException {
        return ok("200", part.isEmpty() ? "" : arr(part));
    }

    static List<JSONObject> list(String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = st.optJSONArray(key);
        for (int k = 0; a != null && k < a.length(); k++) {
            l.add(a.optJSONObject(k));
        }
        return l;
    }

    static JSONObject find(String key, String field, String value) {
        for (JSONObject j : list(key)) {
            if (j.optString(field).equals(value)) {
                return j;
            }
        }
        return null;
    }

    static List<JSONObject> mine(String key, JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject j : list(key)) {
            if (j.optString("mobile").equals(mob(u))) {
                l.add(j);
            }
        }
        return l;
    }

    static JSONObject user(String mobile) {
        return mobile == null || mobile.isEmpty() ? null : find("users", "mobile", mobile);
    }

    static String mob(JSONObject u) {
        return u == null ? "" : u.optString("mobile");
    }

    static void add(String key, JSONObject j) throws JSONException {
        st.getJSONArray(key).put(j);
    }

    static String id(String prefix) throws JSONException {
        // One counter serves every prefix, so ids never repeat across kinds: a ticket T5 followed
        // by a bonus gives the bonus R6.
        int next = st.optInt("seq") + 1;
        st.put("seq", next);
        return prefix + next;
    }

    static JSONArray arr(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        for (JSONObject j : l) {
            a.put(j);
        }
        return a;
    }

    static <T> List<T> slice(List<T> l, int page, int size) {
        // Pages count from 0, so callers with 1-based page numbers pass page − 1: page 2 of size
        // 10 is items 20 to 29. A negative page reads as 0, and a page past the end or a size of 0
        // or less gives an empty list.
        int from = Math.max(0, page) * size;
        return from >= l.size() || size <= 0 ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static int i(Q q, String key, int def) {
        try {
            return Integer.parseInt(q.s(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double n(Object v) {
        // Numbers pass through, and anything else is parsed as text, so null or a non-number
        // becomes 0.
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double r2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** Money as text: 1000.0 as "1000", 10.5 as "10.5". */
    static String f(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String mask(String mobile) {
        // An 11-digit number keeps its first 3 and last 4 digits around ****; anything shorter is
        // returned unchanged.
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
