/*
 * Tests HttpInterceptor on its own by chaining it in front of a last interceptor that answers
 * every request with a fixed JSON body and a Time header, so no network is used. The interceptor
 * rewrites the reply to carry that header as a top-level "date" field. Gson parsing then shows
 * where the field landed and that the rest of the body came through unchanged.
 */
package cn.galvito.andpodsop.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Every reply passes HttpInterceptor, which adds the Time header as "date" for the decryption. */
@RunWith(RobolectricTestRunner.class)
public class HttpInterceptorTest {

    @Test
    public void theDateGoesOnceIntoTheOuterObject() throws Exception {
        String time = "Mon, 01 Jan 2024 00:00:00 GMT";
        // The brace inside the msg string and the empty nested object check that the date is added
        // only at the outer object and that the other content is kept as it was.
        OkHttpClient client = replying(time, "{\"code\":0,\"msg\":\"a}b\",\"data\":{\"x\":{}}}");

        String body = client.newCall(new Request.Builder().url("http://127.0.0.1/").build()).execute().body().string();

        JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
        assertEquals(time, reply.get("date").getAsString());
        assertEquals("a}b", reply.get("msg").getAsString());
        // The nested data object must not get a date of its own.
        assertFalse(reply.getAsJsonObject("data").has("date"));
        assertEquals(0, reply.getAsJsonObject("data").getAsJsonObject("x").size());
    }

    @Test
    public void aBodyWithAPercentSignStillGoesThrough() throws Exception {
        String time = "Mon, 01 Jan 2024 00:00:00 GMT";
        OkHttpClient client = replying(time, "{\"code\":0}");

        Response response = client.newCall(new Request.Builder().url("http://127.0.0.1/")
                .post(RequestBody.create(HttpInterceptor.JSON, "{\"des\":\"100%\"}")).build()).execute();

        assertEquals(200, response.code());
        assertEquals(time, JsonParser.parseString(response.body().string()).getAsJsonObject().get("date").getAsString());
    }

    /** A client whose server answers every request with this body and Time header. */
    private static OkHttpClient replying(String time, String body) {
        // HttpInterceptor is added first so that it wraps the responder below it and sees its
        // reply; the identity lambda leaves each request builder as it is.
        return new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor(builder -> builder))
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").header("Time", time)
                        .body(ResponseBody.create(MediaType.parse("application/json"), body))
                        .build())
                .build();
    }
}
