/*
 * Shows a full-screen dialog with an example text picked by an int code stored in its arguments.
 * The three topic codes fill a title, job, name and content from string resources. The three
 * personal-intro codes fill only the content and collapse the other fields. TUTOR_PRICE_SUGGEST
 * returns a separately inflated price layout with its own close button. Any other code returns the
 * sample layout with its fields left as inflated.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;

public class TutorApplySample extends DialogFragment {

    /**
     * Codes 100 to 106 are the only values handled in onCreateView. They reach it through
     * newInstance and KEY.
     */
    public static final int TOPIC_STANDARD_SAMPLE = 100;
    public static final int TOPIC_CHARACTER_SAMPLE = 101;
    public static final int TOPIC_LITERATURE_SAMPLE = 102;
    public static final int PERSONAL_INTRO_STANDARD_SAMPLE = 103;
    public static final int PERSONAL_INTRO_CHARACTER_SAMPLE = 104;
    public static final int PERSONAL_INTRO_LITERATURE_SAMPLE = 105;
    public static final int TUTOR_PRICE_SUGGEST = 106;

    public static final String KEY = "show_type";

    TextView title;
    TextView job;
    TextView name;
    TextView content;

    /**
     * Stores the code in the arguments Bundle, so it is still available when the fragment is
     * re-created.
     */
    public static TutorApplySample newInstance(int type) {
        TutorApplySample tutorApplySample = new TutorApplySample();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY, type);
        tutorApplySample.setArguments(bundle);
        return tutorApplySample;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog exists by the time onCreateView runs, so its window animations can be set
        // here.
        getDialog().getWindow().setWindowAnimations(R.style.fragment_dialog_anim);
        // Needs arguments set by newInstance. A fragment built without them has null arguments,
        // and this call throws.
        int type = getArguments().getInt(KEY);
        View view;
        view = inflater.inflate(R.layout.fragment_tutor_apply_sample, null);

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        title = (TextView) view.findViewById(R.id.tv_topic_title);
        job = (TextView) view.findViewById(R.id.tv_job);
        name = (TextView) view.findViewById(R.id.tv_name);
        content = (TextView) view.findViewById(R.id.tv_topic_content);

        // Always inflated, but only returned for TUTOR_PRICE_SUGGEST.
        View setPriceView = inflater.inflate(R.layout.fragment_set_price, null);

        switch (type) {
            case TOPIC_STANDARD_SAMPLE:
                handleTopicSample(getResources().getString(R.string.topic_standard_sample_title),
                        getResources().getString(R.string.topic_standard_sample_job),
                        getResources().getString(R.string.topic_standard_sample_name),
                        getResources().getString(R.string.topic_standard_sample_content));
                break;
            case TOPIC_CHARACTER_SAMPLE:
                handleTopicSample(getResources().getString(R.string.topic_character_sample_title),
                        getResources().getString(R.string.topic_character_sample_job),
                        getResources().getString(R.string.topic_character_sample_name),
                        getResources().getString(R.string.topic_character_sample_content));
                break;
            case TOPIC_LITERATURE_SAMPLE:
                handleTopicSample(getResources().getString(R.string.topic_literature_sample_title),
                        getResources().getString(R.string.topic_literature_sample_job),
                        getResources().getString(R.string.topic_literature_sample_name),
                        getResources().getString(R.string.topic_literature_sample_content));
                break;
            case PERSONAL_INTRO_STANDARD_SAMPLE:
                handlePersonIntroSample(getResources().getString(R.string.personal_info_standard_sample));
                break;
            case PERSONAL_INTRO_CHARACTER_SAMPLE:
                handlePersonIntroSample(getResources().getString(R.string.personal_info_character_sample));
                break;
            case PERSONAL_INTRO_LITERATURE_SAMPLE:
                handlePersonIntroSample(getResources().getString(R.string.personal_info_literature_sample));
                break;
            case TUTOR_PRICE_SUGGEST:
                // The returned price view replaces the sample layout, so the ivClose listener
                // above never applies to it. It needs its own close handler.
                View iv = setPriceView.findViewById(R.id.iv_close);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TutorApplySample.this.dismiss();
                    }
                });
                return setPriceView;
        }

        return view;
    }

    /**
     * Fills all four sample fields, leaving their visibility as inflated.
     */
    private void handleTopicSample(String t, String j, String n, String c) {
        title.setText(t);
        job.setText(j);
        name.setText(n);
        content.setText(c);
    }

    /**
     * Shows only the content. Title, name and job use GONE so the layout collapses around the
     * text.
     */
    private void handlePersonIntroSample(String d) {
        content.setText(d);
        title.setVisibility(View.GONE);
        name.setVisibility(View.GONE);
        job.setVisibility(View.GONE);
    }
}
