/*
 * Part of the stand-in for the YourSay SDK (see WSIYourSaySdk): gets the questions from the survey
 * service (GET of the questions' address with the key as its last path segment, answered
 * {"questions":[...]}) and posts answers to it (a JSON object, answered with the question and its
 * new votes). The user's id, and which questions were viewed and answered, are kept in the
 * preferences. The listener hears every outcome on the main thread.
 */
package com.belronor.android.framework.yoursay;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belronor.android.framework.yoursay.settings.YourSayUrlsProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class WSIYourSaySdkController {

    private static final String KEY_QUESTIONS = "yoursay_questions";
    private static final int TIMEOUT_MS = 15000;

    private final String mAuthKey;
    private final WSIYourSaySdkListener mListener;
    private final YourSayUrlsProvider mUrls;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final String mUser;
    private final Handler mMainThread = new Handler(Looper.getMainLooper());
    private List<WSIYourSayQuestion> mQuestions;
    /** Counts the loads, so that the outcome of a stopped or older one is dropped. */
    private int mLoad;

    WSIYourSaySdkController(String authKey, WSIYourSaySdkListener listener, YourSayUrlsProvider urls,
            Context context) {
        mAuthKey = authKey;
        mListener = listener;
        mUrls = urls;
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("yoursay", Context.MODE_PRIVATE);
        if (!mPrefs.contains("user")) {
            mPrefs.edit().putString("user", UUID.randomUUID().toString()).apply();
        }
        mUser = mPrefs.getString("user", null);
    }

    public void saveInstanceState(Bundle outState) {
        if (mQuestions != null) {
            final JSONArray questions = new JSONArray();
            try {
                for (WSIYourSayQuestion question : mQuestions) {
                    questions.put(((YourSayQuestion) question).toJSON());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            outState.putString(KEY_QUESTIONS, questions.toString());
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        final String questions = savedInstanceState.getString(KEY_QUESTIONS);
        if (questions != null) {
            try {
                mQuestions = readQuestions(new JSONArray(questions));
            } catch (JSONException e) {
                mListener.onDataError(e.getMessage());
            }
        }
    }

    /** The questions of the last load; null before the first one. */
    public List<WSIYourSayQuestion> getQuestions() {
        return mQuestions;
    }

    /** The open questions that the user has not looked at. */
    public int getNumUnviewedQuestions() {
        int unviewed = 0;
        for (WSIYourSayQuestion question : listed()) {
            if (question.isOpen() && !question.isViewed()) {
                unviewed++;
            }
        }
        return unviewed;
    }

    /** Loads the questions; a load that runs already is dropped. */
    public void getQuestionsFromServerAsynchronous() {
        final int load = ++mLoad;
        new Call(mUrls.getGetQuestionsUrl() + "/" + mAuthKey, null) {
            @Override
            void onAnswer(String answer) throws JSONException {
                if (load == mLoad) {
                    mQuestions = readQuestions(new JSONObject(answer).getJSONArray("questions"));
                    mListener.onQuestionsReceived(new ArrayList<WSIYourSayQuestion>(mQuestions));
                }
            }

            @Override
            void onFailure(WSIYourSaySdkError error, String message) {
                if (load == mLoad) {
                    mListener.onFailedToGetQuestions(error, message);
                }
            }
        }.start();
    }

    /** Drops the load that runs: the listener hears nothing of it. */
    public void stopLoadingQuestions() {
        mLoad++;
    }

    boolean isViewed(String guid) {
        return mPrefs.getBoolean("viewed_" + guid, false);
    }

    void setViewed(String guid) {
        mPrefs.edit().putBoolean("viewed_" + guid, true).apply();
    }

    String getAnswerId(String guid) {
        return mPrefs.getString("answer_" + guid, null);
    }

    /** Whether the last load listed the question. */
    boolean isListed(String guid) {
        for (WSIYourSayQuestion question : listed()) {
            if (question.getGuid().equals(guid)) {
                return true;
            }
        }
        return false;
    }

    void submitAnswer(final YourSayQuestion question, final WSIYourSayResponse response,
            WSIYourSayQuestion.LocationType locationType, double latitude, double longitude) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("authKey", mAuthKey).put("user", mUser).put("guid", question.getGuid())
                    .put("responseId", response.mId);
            if (locationType != null) {
                answer.put("locationType", locationType.name()).put("latitude", latitude).put("longitude", longitude);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        new Call(mUrls.getSubmitAnswersUrl(), answer.toString()) {
            @Override
            void onAnswer(String answer) throws JSONException {
                final JSONObject counted = new JSONObject(answer);
                question.updateCounts(counted);
                if (mQuestions != null && mQuestions.indexOf(question) >= 0) {
                    ((YourSayQuestion) mQuestions.get(mQuestions.indexOf(question))).updateCounts(counted);
                }
                mPrefs.edit().putString("answer_" + question.getGuid(), response.mId).apply();
                mListener.onQuestionAnswerSentSuccess();
            }

            @Override
            void onFailure(WSIYourSaySdkError error, String message) {
                mListener.onFailedToSendQuestionAnswer(error, message);
            }
        }.start();
    }

    private List<WSIYourSayQuestion> listed() {
        return mQuestions != null ? mQuestions : Collections.<WSIYourSayQuestion>emptyList();
    }

    /** The questions of the JSON; one that can not be read is left out and told of. */
    private List<WSIYourSayQuestion> readQuestions(JSONArray json) {
        final List<WSIYourSayQuestion> questions = new ArrayList<WSIYourSayQuestion>();
        for (int i = 0; i < json.length(); i++) {
            try {
                questions.add(new YourSayQuestion(this, json.getJSONObject(i)));
            } catch (JSONException e) {
                mListener.onDataError(e.getMessage());
            }
        }
        return questions;
    }

    /**
     * One request to the service, a GET or, given a body, a POST of JSON; it runs on a thread of
     * its own and its outcome comes back on the main thread.
     */
    private abstract class Call implements Runnable {
        private final String mUrl;
        private final String mBody;

        Call(String url, String body) {
            mUrl = url;
            mBody = body;
        }

        abstract void onAnswer(String answer) throws JSONException;

        abstract void onFailure(WSIYourSaySdkError error, String message);

        void start() {
            final NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(WSIYourSaySdkError.NO_NETWORK_CONNECTION, "no network");
                    }
                });
            } else {
                new Thread(this).start();
            }
        }

        @Override
        public void run() {
            String answer = null;
            IOException failure = null;
            try {
                answer = send();
            } catch (IOException e) {
                failure = e;
            }
            final String received = answer;
            final IOException failed = failure;
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (failed != null) {
                        onFailure(WSIYourSaySdkError.SERVER_ERROR, failed.toString());
                        return;
                    }
                    try {
                        onAnswer(received);
                    } catch (JSONException e) {
                        onFailure(WSIYourSaySdkError.INVALID_DATA, e.getMessage());
                    }
                }
            });
        }

        private String send() throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                if (mBody != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    final OutputStream out = connection.getOutputStream();
                    out.write(mBody.getBytes("UTF-8"));
                    out.close();
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(mUrl + " answered " + connection.getResponseCode());
                }
                final InputStream in = connection.getInputStream();
                final ByteArrayOutputStream body = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                    body.write(buffer, 0, read);
                }
                in.close();
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }
    }
}
