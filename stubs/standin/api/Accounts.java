/*
 * Part of the stand-in for the app's HTTP API server (see ApiStandIn): accounts, tokens and SMS
 * codes, kept in memory. A WeChat account is made from a login code: with no WeChat server here to
 * swap a code for an openid, the code names the WeChat user, so the same code signs in to the same
 * account. A temporary account ("tmp") comes from user/tmp. Tokens live for the system property
 * "andpods.api.tokenTtl" seconds (7 days by default); an expired token answers -2 and can be
 * refreshed once, a logged-out one answers -1, and every token of a deleted account answers -3.
 */
package standin.api;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.api.Protocol.ApiException;

final class Accounts {
    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;

    static final class Account {
        final int id;
        final String account;
        final String type;
        final long created = System.currentTimeMillis();
        String nickname;
        String tel;
        String userSignature = "";
        String device;
        String invite;
        String config;
        /** Membership end (ms); only a paid order would move it, and no order is ever paid. */
        long expired;
        boolean newUser = true;
        boolean deleted;

        Account(int id, String account, String type) {
            this.id = id;
            this.account = account;
            this.type = type;
        }

        boolean temporary() {
            return "tmp".equals(type);
        }

        boolean active() {
            return expired > System.currentTimeMillis();
        }
    }

    private static final class Token {
        final int accountId;
        final long expiresAt;
        boolean revoked;

        Token(int accountId, long expiresAt) {
            this.accountId = accountId;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Sms {
        final String tel;
        final String code;
        final long sentAt = System.currentTimeMillis();

        Sms(String tel, String code) {
            this.tel = tel;
            this.code = code;
        }
    }

    private final Map<Integer, Account> byId = new HashMap<>();
    private final Map<String, Account> byWeChatCode = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    /** Pending SMS code per account, and the last code sent to each number. */
    private final Map<Integer, Sms> pendingSms = new HashMap<>();
    private final Map<String, String> lastSmsByTel = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    private long tokenTtlMillis() {
        return Long.getLong("andpods.api.tokenTtl", 7 * 24 * 3600L) * 1000L;
    }

    private String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(account.id, System.currentTimeMillis() + tokenTtlMillis()));
        return token;
    }

    String createTemporary() {
        int id = nextId++;
        Account account = new Account(id, "tmp" + id, "tmp");
        account.nickname = "游客" + id;
        account.newUser = false;
        byId.put(id, account);
        return issueToken(account);
    }

    /** user/token.json: the account of this WeChat code, made on first use. */
    String login(String code, String invite) {
        boolean known = byWeChatCode.containsKey(code);
        Account account = weChatAccount(code);
        if (!known) {
            account.invite = invite;
        }
        return issueToken(account);
    }

    /** user/wechat.json: the WeChat user of a code, made on first use. */
    Account weChatAccount(String code) {
        Account account = byWeChatCode.get(code);
        if (account == null) {
            int id = nextId++;
            account = new Account(id, "wx_" + Protocol.md5("wx:" + code).substring(0, 20), "wx");
            account.nickname = "微信用户" + id;
            byId.put(id, account);
            byWeChatCode.put(code, account);
        }
        return account;
    }

    /** The account of a token that may be used now. */
    Account resolve(String token) {
        Token t = token == null ? null : tokens.get(token.trim());
        if (t == null || t.revoked) {
            throw new ApiException(Protocol.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Account account = byId.get(t.accountId);
        if (account.deleted) {
            throw new ApiException(Protocol.ACCOUNT_DEAD, "账号已注销");
        }
        if (System.currentTimeMillis() >= t.expiresAt) {
            throw new ApiException(Protocol.TOKEN_EXPIRED, "token已过期");
        }
        return account;
    }

    /** user/refreshToken.json: a known token, expired or not, is swapped for a new one. */
    String refresh(String token) {
        Token t = token == null ? null : tokens.get(token.trim());
        if (t == null || t.revoked) {
            throw new ApiException(Protocol.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Account account = byId.get(t.accountId);
        if (account.deleted) {
            throw new ApiException(Protocol.ACCOUNT_DEAD, "账号已注销");
        }
        t.revoked = true;
        return issueToken(account);
    }

    void logout(String token) {
        tokens.get(token.trim()).revoked = true;
    }

    void delete(Account account) {
        account.deleted = true;
        byWeChatCode.values().remove(account);
    }

    /** Makes a token expired at once, as time would (a test's view of the server). */
    void expire(String token) {
        Token t = tokens.get(token);
        if (t != null) {
            tokens.put(token, new Token(t.accountId, System.currentTimeMillis() - 1));
        }
    }

    Account byId(int id) {
        Account account = byId.get(id);
        return account == null || account.deleted ? null : account;
    }

    Account byToken(String token) {
        Token t = token == null ? null : tokens.get(token);
        return t == null ? null : byId.get(t.accountId);
    }

    String sendSms(Account account, String tel) {
        if (tel == null || !tel.matches("1\\d{10}")) {
            throw new ApiException(Protocol.FAILED, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pendingSms.put(account.id, new Sms(tel, code));
        lastSmsByTel.put(tel, code);
        return tel;
    }

    String checkSms(Account account, String code) {
        Sms sms = pendingSms.get(account.id);
        if (sms == null || System.currentTimeMillis() - sms.sentAt > SMS_VALID_MILLIS) {
            throw new ApiException(Protocol.FAILED, "请先获取验证码");
        }
        if (!sms.code.equals(code)) {
            throw new ApiException(Protocol.FAILED, "验证码错误");
        }
        pendingSms.remove(account.id);
        account.tel = sms.tel;
        return sms.tel;
    }

    String lastSmsCode(String tel) {
        return lastSmsByTel.get(tel);
    }

    /** The account as the app reads it (entity.net.AccountInfo). */
    JsonObject info(Account account, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", account.id);
        o.addProperty("account", account.account);
        o.addProperty("accountType", account.type);
        o.addProperty("nickname", account.nickname);
        o.addProperty("headImgUrl", avatar(account, base));
        o.addProperty("tel", account.tel);
        o.addProperty("userSignature", account.userSignature);
        o.addProperty("newUser", account.newUser);
        o.addProperty("active", account.active());
        o.addProperty("expired", account.expired);
        return o;
    }

    /** Another user's account as gift/userInfo shows it: no account name, number or membership. */
    JsonObject publicInfo(Account account, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", account.id);
        o.addProperty("accountType", account.type);
        o.addProperty("nickname", account.nickname);
        o.addProperty("headImgUrl", avatar(account, base));
        return o;
    }

    static String avatar(Account account, String base) {
        return base + "files/avatar/" + account.id + ".png";
    }
}
