package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.welbetro.android.weather.R;

/**
 * A panel of the home carousel: a header with the panel's icon and title over the content that
 * the panel adds in initView, on its background. The CarouselPanel attributes, where a layout
 * gives them, take the place of the panel's own title, icon and background.
 */
public abstract class AbstractPanel extends FrameLayout {

    protected WSIApp mWsiApp;
    protected WSIAppComponentsProvider mComponentsProvider;

    private final String mTitle;
    private final int mIcon;
    private final String mIconDescription;
    private final int mBackgroundImage;

    /** The context is the activity that provides the app's components. */
    public AbstractPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mWsiApp = (WSIApp) context.getApplicationContext();
        mComponentsProvider = (WSIAppComponentsProvider) context;
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CarouselPanel);
        mTitle = attributes.getString(R.styleable.CarouselPanel_title);
        mIcon = attributes.getResourceId(R.styleable.CarouselPanel_icon, 0);
        mIconDescription = attributes.getString(R.styleable.CarouselPanel_icon_description);
        mBackgroundImage = attributes.getResourceId(R.styleable.CarouselPanel_background_image, 0);
        attributes.recycle();
        initView();
    }

    protected abstract String getHeaderTitle();

    protected abstract int getHeaderIcon();

    /** The drawable behind the panel's content; 0 for the plain panel color. */
    protected int getBackgroundImage() {
        return 0;
    }

    /** Adds the header; a panel adds its content after it. */
    protected void initView() {
        final int background = mBackgroundImage != 0 ? mBackgroundImage : getBackgroundImage();
        setBackgroundResource(background != 0 ? background : R.color.carousel_panel_background);
        LayoutInflater.from(getContext()).inflate(R.layout.carousel_panel_header, this, true);
        ((TextView) findViewById(R.id.carousel_panel_header_title)).setText(mTitle != null ? mTitle : getHeaderTitle());
        final ImageView icon = (ImageView) findViewById(R.id.carousel_panel_header_icon);
        icon.setImageResource(mIcon != 0 ? mIcon : getHeaderIcon());
        icon.setContentDescription(mIconDescription);
    }
}
