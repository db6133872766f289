/*
 * A carousel panel that tells the user how many surveys they have not yet viewed. Its header title
 * comes from the surveys page configuration in the UI settings, while the icon and background
 * image are fixed drawables. While attached it listens to the surveys manager and rebuilds the
 * message on attach and after each successful update. Pre-update and failure events leave the
 * message as it was.
 */
package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.survey.SurveysUpdateListener;
import com.belronor.android.framework.utils.DestinationEndPoint;

public class SurveyPanel extends AbstractPanel implements SurveysUpdateListener {

    public SurveyPanel(Context context) {
        this(context, null);
    }

    public SurveyPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurveyPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getHeaderTitle() {
        // The page configuration is looked up by the SURVEYS destination's string id, and its long
        // page name becomes the header.
        return mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getPagesConfiguration().getPageConfiguration(
                DestinationEndPoint.SURVEYS.getStrID()).getLongPageName();
    }

    @Override
    protected int getHeaderIcon() {
        return R.drawable.carouselpaneliconyoursay;
    }

    @Override
    protected int getBackgroundImage() {
        return R.drawable.carousel_panel_yoursay_question_mark;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After registering, the message is set at once from the current count, so the panel is
        // correct even if no update event ever arrives.
        mComponentsProvider.getSurveysManager().addSurveysUpdateListener(this);
        initSurveyPanelMessage(mComponentsProvider.getSurveysManager().getCountOfUnviewedSurveys());
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before the superclass detach runs, mirroring the order used on
        // attach.
        mComponentsProvider.getSurveysManager().removeSurveysUpdateListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void initView() {
        super.initView();
        // The content is inflated with a null parent, so its root params are dropped and
        // MATCH_PARENT params are supplied explicitly when it is added.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.carousel_survey_panel_content, null);
        addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPreSurveysUpdate() {
        // do nothing
    }

    @Override
    public void onSurveysUpdateSucceeded(boolean loadedNewSurveys) {
        // The count is re-read whether or not new surveys were loaded.
        initSurveyPanelMessage(mComponentsProvider.getSurveysManager().getCountOfUnviewedSurveys());
    }

    @Override
    public void onSurveysUpdateFailed() {
        // do nothing
    }

    private void initSurveyPanelMessage(int countOfUnviewedSurveys) {
        // Counts 0 and 1 each have their own string. Every other value, negatives included, uses
        // the many string formatted with the count; for example 4 is placed into that string by
        // String.format.
        switch (countOfUnviewedSurveys) {
        case 0: {
            setSurveyPanelMessage(getResources().getString(R.string.survey_new_question_zero));
            break;
        }
        case 1: {
            setSurveyPanelMessage(getResources().getString(R.string.survey_new_question_one));
            break;
        }
        default:
            String surveyMessage = getResources().getString(R.string.survey_new_question_many);
            surveyMessage = String.format(surveyMessage, countOfUnviewedSurveys);
            setSurveyPanelMessage(surveyMessage);
        }
    }

    private void setSurveyPanelMessage(String message) {
        // The message view is looked up on each call from the content added in initView.
        TextView textView = (TextView) findViewById(R.id.survey_panel_message);
        textView.setText(message);
    }

}
