package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Gives a WSIRadioGroup one button per element, labelled by the element's display name.
 *
 * @param <T> the kind of the elements
 */
public abstract class AbstractWSIRadioGroupAdapter<T> extends BaseAdapter {

    protected final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private final List<T> mElements;

    public AbstractWSIRadioGroupAdapter(Context context, List<T> elements) {
        mContext = context;
        mElements = elements;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mElements.size();
    }

    @Override
    public T getItem(int position) {
        return mElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return doGetView(position, convertView, parent);
    }

    /** The button of the element at the position, checked when it is the current choice. */
    public abstract View doGetView(int position, View convertView, ViewGroup parent);

    protected abstract String getDisplayName(T element);
}
