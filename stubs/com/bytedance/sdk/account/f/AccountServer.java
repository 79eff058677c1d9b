// Stand-in for the vendor account SDK's account server and session (not served by any registry). A sign-in service,
// so a plain one: the sign-in requests go as plain HTTP form posts to the server that the app's network setting
// names (the system property "ttnet.server", this machine by default, as the app's network layer reads it), on
// paths of its own (SMS, SMS_LOGIN, PASSWORD_LOGIN, LOGOUT). The server answers {"status":1,"data":{...}} for
// success, else {"status":code,"message":text}. A sign-in's data names the account: user_id, session_key,
// screen_name (and any other fields of the user, such as mobile). A successful sign-in holds that account (ACCOUNT)
// for the process; a sign-out ends it.
package com.bytedance.sdk.account.f;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.h;
import com.bytedance.sdk.account.user.c;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class AccountServer {
    static final String SMS = "/account/sms/send";
    static final String SMS_LOGIN = "/account/sms/login";
    static final String PASSWORD_LOGIN = "/account/password/login";
    static final String LOGOUT = "/account/logout";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The account this process holds: signed in, its user id and session key, while a sign-in lasts. */
    static final Account ACCOUNT = new Account();

    static final class Account implements h {
        private volatile c user;

        @Override
        public String c() {
            c held = user;
            return held == null ? null : held.m();
        }

        @Override
        public boolean d() {
            return user != null;
        }

        @Override
        public long e() {
            c held = user;
            return held == null ? 0 : held.b().optLong("user_id");
        }
    }

    /** What the server said: code 0 is success (with its data), else the error code and message. */
    static final class Answer {
        final int code;
        final String message;
        final JSONObject data;

        Answer(int code, String message, JSONObject data) {
            this.code = code;
            this.message = message;
            this.data = data != null ? data : new JSONObject();
        }

        boolean ok() {
            return code == 0;
        }

        /** The account a sign-in answer names. */
        c user() {
            return new c(data.optString("session_key"), data);
        }
    }

    interface Then {
        void answer(Answer answer);
    }

    static Map<String, Object> form(Object... pairs) {
        Map<String, Object> form = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.put((String) pairs[i], pairs[i + 1]);
        }
        return form;
    }

    /** Posts the form to the path and hands the answer on on the main thread; no answer is the SDK's failure. */
    static void ask(String path, Map<String, ?> form, Then then) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, ?> field : form.entrySet()) {
            if (field.getKey() != null && field.getValue() != null) {
                body.add(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        String server = System.getProperty("ttnet.server", "http://127.0.0.1:8080");
        Request request = new Request.Builder().url(server + path).post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(then, new Answer(OfflineAccountApi.ERROR, OfflineAccountApi.MESSAGE, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Answer answer;
                try (Response closed = response) {
                    JSONObject json = new JSONObject(closed.body().string());
                    int status = json.optInt("status", OfflineAccountApi.ERROR);
                    String message = json.optString("message");
                    answer = status == 1 ? new Answer(0, message, json.optJSONObject("data"))
                            : new Answer(status, TextUtils.isEmpty(message) ? OfflineAccountApi.MESSAGE : message, null);
                } catch (Exception e) {
                    answer = new Answer(OfflineAccountApi.ERROR, OfflineAccountApi.MESSAGE, null);
                }
                answer(then, answer);
            }
        });
    }

    private static void answer(Then then, Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> then.answer(answer));
    }

    /** A sign-in: an answer that names no session is no sign-in; a success holds the account it names. */
    static void signIn(String path, Map<String, ?> form, Then then) {
        ask(path, form, answer -> {
            if (answer.ok() && TextUtils.isEmpty(answer.data.optString("session_key"))) {
                answer = new Answer(OfflineAccountApi.ERROR, OfflineAccountApi.MESSAGE, null);
            }
            if (answer.ok()) {
                ACCOUNT.user = answer.user();
            }
            then.answer(answer);
        });
    }

    /** A sign-out ends the held account whatever the server says, as the app clears its own state either way. */
    static void signOut(String scene, Then then) {
        ask(LOGOUT, form("session_key", ACCOUNT.c(), "scene", scene), answer -> {
            ACCOUNT.user = null;
            then.answer(answer);
        });
    }
}
