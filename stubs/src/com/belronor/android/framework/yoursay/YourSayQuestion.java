/*
 * Part of the stand-in for the YourSay SDK (see WSIYourSaySdk): a question as the survey service
 * sends it, as JSON. Whether it was viewed, answered or is still listed the controller keeps by
 * the question's id, so that every copy of a question tells the same.
 */
package com.belronor.android.framework.yoursay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class YourSayQuestion implements WSIYourSayQuestion {

    private final WSIYourSaySdkController mController;
    private final String mGuid;
    private final String mText;
    private final String mTeaserText;
    private final String mTeaserUrl;
    private final long mCloseTime;
    private final boolean mLocationRequired;
    private final List<WSIYourSayResponse> mResponses = new ArrayList<WSIYourSayResponse>();

    YourSayQuestion(WSIYourSaySdkController controller, JSONObject json) throws JSONException {
        mController = controller;
        mGuid = json.getString("guid");
        mText = json.getString("text");
        mTeaserText = json.optString("teaserText");
        mTeaserUrl = json.optString("teaserUrl");
        mCloseTime = json.getLong("closeTime");
        mLocationRequired = json.optBoolean("locationRequired");
        final JSONArray responses = json.getJSONArray("responses");
        for (int i = 0; i < responses.length(); i++) {
            final JSONObject response = responses.getJSONObject(i);
            mResponses.add(new WSIYourSayResponse(response.getString("id"), response.getString("text"),
                    response.getInt("count")));
        }
    }

    JSONObject toJSON() throws JSONException {
        final JSONArray responses = new JSONArray();
        for (WSIYourSayResponse response : mResponses) {
            responses.put(new JSONObject().put("id", response.mId).put("text", response.getText())
                    .put("count", response.mCount));
        }
        return new JSONObject().put("guid", mGuid).put("text", mText).put("teaserText", mTeaserText)
                .put("teaserUrl", mTeaserUrl).put("closeTime", mCloseTime).put("locationRequired", mLocationRequired)
                .put("responses", responses);
    }

    /** Takes the votes that the service's JSON of this question gives. */
    void updateCounts(JSONObject json) throws JSONException {
        final JSONArray responses = json.getJSONArray("responses");
        for (int i = 0; i < responses.length(); i++) {
            for (WSIYourSayResponse response : mResponses) {
                if (response.mId.equals(responses.getJSONObject(i).getString("id"))) {
                    response.mCount = responses.getJSONObject(i).getInt("count");
                }
            }
        }
    }

    @Override
    public String getGuid() {
        return mGuid;
    }

    @Override
    public String toString() {
        return mText;
    }

    @Override
    public boolean isOpen() {
        return System.currentTimeMillis() < mCloseTime;
    }

    @Override
    public boolean isAnswered() {
        return getAnswerForQuestion() != null;
    }

    @Override
    public boolean isViewed() {
        return mController.isViewed(mGuid);
    }

    @Override
    public void setQuestionViewed() {
        mController.setViewed(mGuid);
    }

    @Override
    public long getCloseTime() {
        return mCloseTime;
    }

    @Override
    public boolean exists() {
        return mController.isListed(mGuid);
    }

    @Override
    public WSIYourSayResponse getAnswerForQuestion() {
        final String answer = mController.getAnswerId(mGuid);
        for (WSIYourSayResponse response : mResponses) {
            if (response.mId.equals(answer)) {
                return response;
            }
        }
        return null;
    }

    @Override
    public String getTeaserText() {
        return mTeaserText;
    }

    @Override
    public String getTeaserUrl() {
        return mTeaserUrl;
    }

    @Override
    public List<WSIYourSayResponse> getResponses() {
        return mResponses;
    }

    @Override
    public int getTotatResponsesNumber() {
        int total = 0;
        for (WSIYourSayResponse response : mResponses) {
            total += response.mCount;
        }
        return total;
    }

    @Override
    public boolean isLocationRequired() {
        return mLocationRequired;
    }

    @Override
    public void submitAnswer(WSIYourSayResponse response) {
        mController.submitAnswer(this, response, null, 0, 0);
    }

    @Override
    public void submitAnswer(WSIYourSayResponse response, LocationType locationType, double latitude,
            double longitude) {
        mController.submitAnswer(this, response, locationType, latitude, longitude);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WSIYourSayQuestion && mGuid.equals(((WSIYourSayQuestion) o).getGuid());
    }

    @Override
    public int hashCode() {
        return mGuid.hashCode();
    }
}
