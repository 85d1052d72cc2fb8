/*
 * Shows a list of Tag objects as clickable views in a FlowPanel and keeps them across a save and
 * restore of view state. Each tag is inflated from the elementLayoutResource layout, and its name
 * is set on the view with the elementTextId id. The tag is appended to the tags list at the same
 * time as its child is added, so the list order matches the child order. A click on a tag's view
 * passes that tag to the OnTagClickListener. onSaveInstanceState copies the tags into a Savedstate
 * parcel, and onRestoreInstanceState inflates them again from it.
 */
package com.inqbarna.commonwidgets.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.commonwidgets.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi line panel to display a group of tags that flow in as many rows as needed
 */
public class FlowTagsPanel extends FlowPanel {


    /**
     * The tag payload
     */
    public interface Tag extends Parcelable {
        /**
         * The text shown in the tag's view. Tags must also be Parcelable so they can be kept in
         * saved state.
         */
        CharSequence getTagName();
    }

    /**
     * A listener to notify for tag clicks
     */
    public interface OnTagClickListener {
        void OnTagClicked(FlowTagsPanel.Tag tag);
    }

    /**
     * The layout inflated for each tag. Its value is 0 when the attribute is absent, and then
     * adding tags does nothing.
     */
    int layoutId;
    private OnTagClickListener listener;
    private ArrayList<Tag> tags;
    /**
     * The id of the TextView in the layout that receives the tag name. If no such view is found,
     * the tag's view is added without text.
     */
    int textId;

    public FlowTagsPanel(Context context) {
        this(context, null);
    }

    public FlowTagsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FlowTagsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowTagsPanel);
            layoutId = typedArray.getResourceId(R.styleable.FlowTagsPanel_elementLayoutResource, 0);
            textId = typedArray.getResourceId(R.styleable.FlowTagsPanel_elementTextId, 0);
            typedArray.recycle();
        }

        tags = new ArrayList<>();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.listener = onTagClickListener;
    }

    private void dispatchTagClick(FlowTagsPanel.Tag tag) {
        if (null != listener) {
            listener.OnTagClicked(tag);
        }
    }

    public void replaceTags(Tag ... tagsArray) {
        // The panel is cleared even when layoutId is 0, so in that case replaceTags leaves it
        // empty.
        clearTags();
        if (layoutId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            for (Tag tag : tagsArray) {
                // Passing false holds back layout for each tag, leaving a single requestLayout
                // after the loop.
                addTag(inflater, tag, false);
            }
            requestLayout();
        }
    }

    public void addTags(Tag... tagsArray) {
        if (layoutId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            for (Tag tag : tagsArray) {
                addTag(inflater, tag, false);
            }
            requestLayout();
        }
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        final Savedstate savedstate = new Savedstate(superState);
        for (Tag tag : tags) {
            savedstate.addTag(tag);
        }
        return savedstate;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Savedstate) {
            final Savedstate savedstate = (Savedstate) state;
            // The inner super state is unwrapped so that the base class receives the state it
            // saved.
            state = savedstate.getSuperState();
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // The restored tags are added after any tags already shown.
            for (Tag tag : savedstate.getTags()) {
                addTag(inflater, tag, false);
            }

            requestLayout();
        }

        super.onRestoreInstanceState(state);
    }

    public int getTagCount() {
        return tags.size();
    }

    public void clearTags() {
        removeAllViews();
        tags.clear();
    }

    private static class Savedstate extends BaseSavedState {

        private ArrayList<Tag> tags;

        private Savedstate(Parcelable superState) {
            super(superState);
        }

        void addTag(Tag tag) {
            if (null == tags) {
                tags = new ArrayList<>();
            }
            tags.add(tag);
        }

        List<Tag> getTags() {
            // Returns a new empty list when no tag was added, so callers can iterate without a
            // null check.
            return null == tags ? new ArrayList<Tag>() : tags;
        }

        public static final Parcelable.Creator<Savedstate> CREATOR =
                new Parcelable.Creator<Savedstate>() {
                    public Savedstate createFromParcel(Parcel in) {
                        return new Savedstate(in);
                    }

                    public Savedstate[] newArray(int size) {
                        return new Savedstate[size];
                    }
                };

        private Savedstate(Parcel in) {
            super(in);
            tags = new ArrayList<>();
            int numTags = in.readInt();
            // readParcelable uses this class loader to find the CREATOR of each Tag
            // implementation.
            final ClassLoader classLoader = getClass().getClassLoader();
            for (int i = 0; i < numTags; i++) {
                Tag tag = in.readParcelable(classLoader);
                tags.add(tag);
            }
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The count is written first so the parcel constructor knows how many tags follow. A
            // null list writes 0.
            int numTags = null == tags ? 0 : tags.size();
            dest.writeInt(numTags);
            for (int i = 0; i < numTags; ++i) {
                Tag tag = tags.get(i);
                dest.writeParcelable(tag, 0);
            }

        }
    }


    private void addTag(LayoutInflater inflater, final Tag tag, boolean requestLayout) {
        if (layoutId == 0) {
            return;
        }

        final View child = inflater.inflate(layoutId, this, false);
        LayoutParams params = child.getLayoutParams();
        // Params are converted to MarginLayoutParams, which FlowPanel's measure and layout cast
        // to.
        if (null == params || !checkLayoutParams(params)) {
            final ViewGroup.LayoutParams layoutParams = generateLayoutParams(params);
            child.setLayoutParams(layoutParams);
        }

        TextView textElement = child.findViewById(textId);
        if (null != textElement) {
            textElement.setText(tag.getTagName());
        }
        // The tag is added to the list just before its view, which keeps tags and children in step
        // for getTagCount and for saved state.
        tags.add(tag);
        addView(child);

        // The listener captures this tag, so a click reports it whatever happens to the list
        // later.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTagClick(tag);
            }
        });
        if (requestLayout) {
            requestLayout();
        }
    }

    /**
     * Add a single tag and request a re-layout
     * @param tag
     */
    public void addTag(Tag tag) {
        addTag(LayoutInflater.from(getContext()), tag, true);
    }
}
