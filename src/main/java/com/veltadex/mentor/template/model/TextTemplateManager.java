package com.veltadex.mentor.template.model;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import com.veltadex.mentor.common.model.event.ShowFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.ui.fragment.topic.TextBuilderDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The text templates of the text builder: a self-introduction (template_introduce) and two topic
 * introductions (template_topic_a, template_topic_b). A template is fixed text with blanks; each
 * blank has a title (its 【hint】) and a content the user writes (TextBuilderDialogFragment), kept
 * in PreferenceStore per template and blank. buildText joins them, each blank tappable.
 */
public final class TextTemplateManager {

    private static final String INTRODUCE = "template_introduce";
    private static final String TOPIC_A = "template_topic_a";
    private static final String TOPIC_B = "template_topic_b";

    /** Each template: fixed text and blank titles in turn, fixed text at even indexes. */
    private static final String[][] TEMPLATES = {
            {INTRODUCE, "我是", "【姓名】", "，目前在", "【公司】", "担任", "【职位】", "，在", "【行业】",
                    "工作了", "【年限】", "年。我擅长", "【擅长领域】", "，希望能和你分享我的经验。"},
            {TOPIC_A, "这个话题适合", "【适合人群】", "。我曾", "【相关经历】", "，积累了", "【经验收获】",
                    "。见面时我们可以聊：", "【交流内容】", "。"},
            {TOPIC_B, "你是否遇到过", "【常见问题】", "？我在", "【所在领域】", "工作多年，", "【主要成就】",
                    "。这次约见，我会帮你", "【帮你解决】", "。"},
    };

    private static final TextTemplateManager INSTANCE = new TextTemplateManager();

    private String[] template = TEMPLATES[0];
    private final List<TextTemplate> titles = new ArrayList<>();
    private final List<TextTemplate> contents = new ArrayList<>();

    private TextTemplateManager() {
    }

    public static TextTemplateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        selectTemplate(template[0]);
    }

    /** Makes the named template current; any name but the introduction or topic B is topic A. */
    public void selectTemplate(String name) {
        template = TEMPLATES[1];
        for (String[] candidate : TEMPLATES) {
            if (candidate[0].equals(name)) {
                template = candidate;
            }
        }
        titles.clear();
        contents.clear();
        PreferenceStore store = PreferenceStore.getInstance();
        for (int i = 2; i < template.length; i += 2) {
            int index = titles.size();
            titles.add(new TextTemplate(template[i], false));
            boolean customized = store.getBoolean(key(index) + "_customized", false);
            contents.add(new TextTemplate(customized ? store.getString(key(index), template[i]) : template[i], customized));
        }
    }

    public List<TextTemplate> getTitles() {
        return titles;
    }

    public List<TextTemplate> getContents() {
        return contents;
    }

    /** Keeps the blank's text; the template then counts as written by the user. */
    public void saveTemplate(int index, String text, boolean customized) {
        contents.get(index).set(text, customized);
        PreferenceStore store = PreferenceStore.getInstance();
        store.putString(key(index), text);
        store.putBoolean(key(index) + "_customized", customized);
        if (customized) {
            store.putBoolean(template[0] + "_update", true);
        }
    }

    /** The template's text, each blank in textSize px and tappable to edit it. */
    public CharSequence buildText(int textSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 1; i < template.length; i++) {
            if (i % 2 == 1) {
                builder.append(template[i]);
                continue;
            }
            final int index = i / 2 - 1;
            TextTemplate content = contents.get(index);
            int start = builder.length();
            builder.append(content.getText());
            final int color = content.isCustomized() ? Color.parseColor("#333333") : Color.parseColor("#ff946e");
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    GKEventBus.post(new ShowFragmentEvent(TextBuilderDialogFragment.newInstance(index)));
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(color);
                    paint.setUnderlineText(true);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(textSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private String key(int index) {
        return template[0] + "_" + index;
    }
}
