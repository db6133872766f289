/*
 * Part of the stand-in for the app's servers: the survey service, at the paths of the config's
 * SurveySettings. "GET <GetURL>" (the address ends with the service's key) answers
 * {"questions":[...]}: the questions of stubs/data/surveys.json with their vote counts, a close time
 * ("closesInHours" from when the data was read, in epoch milliseconds) and page addresses on this
 * server. "POST <AnswerURL>" takes {"authKey", "user", "guid", "responseId"[, "locationType",
 * "latitude", "longitude"]}, counts the vote (a user's new answer to a question moves the user's
 * vote) and answers the question with its new counts. A wrong key is refused (403); an unknown
 * question or response, or a closed question, too (400). For the tests, it can fail the next
 * requests (503), and it keeps the last answer that it took.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SurveyService {

    private static final Pattern GET_URL = Pattern.compile("<GetURL>http://[^/]*(/[^<]*)/([^/<]*)</GetURL>");
    private static final Pattern ANSWER_URL = Pattern.compile("<AnswerURL>http://[^/]*(/[^<]*)</AnswerURL>");

    private static String sKey;
    private static JSONArray sQuestions;
    /** The response that each user answered each question with, by "guid user". */
    private static final Map<String, String> sAnswers = new HashMap<String, String>();
    private static int sFailNext;
    private static JSONObject sLastAnswer;

    private SurveyService() {
    }

    /** Serves the survey service at the paths of the config's addresses. */
    static void register(HttpServer server, String config) throws IOException {
        final Matcher get = GET_URL.matcher(config);
        final Matcher answer = ANSWER_URL.matcher(config);
        if (!get.find() || !answer.find()) {
            throw new IOException("The config names no survey service");
        }
        sKey = get.group(2);
        reset();
        server.createContext(get.group(1) + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                final String path = exchange.getRequestURI().getPath();
                if (failing()) {
                    send(exchange, 503, "unavailable");
                } else if (path.substring(path.lastIndexOf('/') + 1).equals(sKey)) {
                    send(exchange, 200, questions(exchange));
                } else {
                    send(exchange, 403, "wrong key");
                }
            }
        });
        server.createContext(answer.group(1), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (failing()) {
                        send(exchange, 503, "unavailable");
                        return;
                    }
                    answer(exchange, new JSONObject(read(exchange.getRequestBody())));
                } catch (JSONException e) {
                    send(exchange, 400, String.valueOf(e));
                }
            }
        });
    }

    /** Reads the questions of the data file again, with their counts, and forgets the users' answers. */
    public static synchronized void reset() throws IOException {
        try {
            sQuestions = new JSONObject(new String(Files.readAllBytes(new File(StubServer.DATA, "surveys.json").toPath()),
                    "UTF-8")).getJSONArray("questions");
            for (int i = 0; i < sQuestions.length(); i++) {
                final JSONObject question = sQuestions.getJSONObject(i);
                question.put("closeTime", System.currentTimeMillis() + question.getLong("closesInHours") * 60 * 60 * 1000);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        sAnswers.clear();
        sFailNext = 0;
        sLastAnswer = null;
    }

    /** Answers the next requests, as many as given, with 503, as when the service is down. */
    public static synchronized void failNext(int requests) {
        sFailNext = requests;
    }

    /** The last answer that was counted, as the app sent it; null before any. */
    public static synchronized JSONObject getLastAnswer() {
        return sLastAnswer;
    }

    private static synchronized boolean failing() {
        return sFailNext > 0 && sFailNext-- > 0;
    }

    /** Takes the question off the service, as its editors do. */
    public static synchronized void withdraw(String guid) throws JSONException {
        sQuestions.remove(index(guid));
    }

    private static synchronized String questions(HttpExchange exchange) throws IOException {
        try {
            final String origin = "http://localhost:" + exchange.getLocalAddress().getPort();
            final JSONArray questions = new JSONArray();
            for (int i = 0; i < sQuestions.length(); i++) {
                final JSONObject question = new JSONObject(sQuestions.getJSONObject(i).toString());
                questions.put(question.put("teaserUrl", origin + question.getString("teaserUrl")));
            }
            return new JSONObject().put("questions", questions).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static synchronized void answer(HttpExchange exchange, JSONObject answer) throws IOException, JSONException {
        if (!sKey.equals(answer.optString("authKey"))) {
            send(exchange, 403, "wrong key");
            return;
        }
        final int index = index(answer.optString("guid"));
        final JSONObject question = index < 0 ? null : sQuestions.getJSONObject(index);
        final JSONObject response = question == null ? null : response(question, answer.optString("responseId"));
        if (response == null || question.getLong("closeTime") <= System.currentTimeMillis()) {
            send(exchange, 400, "no such open question or response");
            return;
        }
        final String voter = question.getString("guid") + " " + answer.optString("user");
        final JSONObject previous = response(question, sAnswers.get(voter));
        if (previous != null) {
            previous.put("count", previous.getInt("count") - 1);
        }
        response.put("count", response.getInt("count") + 1);
        sAnswers.put(voter, response.getString("id"));
        sLastAnswer = answer;
        send(exchange, 200, question.toString());
    }

    private static int index(String guid) throws JSONException {
        for (int i = 0; i < sQuestions.length(); i++) {
            if (sQuestions.getJSONObject(i).getString("guid").equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject response(JSONObject question, String id) throws JSONException {
        final JSONArray responses = question.getJSONArray("responses");
        for (int i = 0; i < responses.length(); i++) {
            if (responses.getJSONObject(i).getString("id").equals(id)) {
                return responses.getJSONObject(i);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            body.write(buffer, 0, read);
        }
        return body.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StubServer.send(exchange, status, body.getBytes("UTF-8"));
    }
}
