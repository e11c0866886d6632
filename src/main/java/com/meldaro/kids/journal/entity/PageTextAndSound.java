/*
 * Holds the text and sound reference for one language, storing line breaks in the text in escaped
 * form.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.entity.enums.Language;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PageTextAndSound implements ICopyable<PageTextAndSound> {

    @Attribute(required = false)
    public String sound;

    @Attribute(required = false)
    private String text;

    @Attribute
    public Language lang = Language.RU;

    public PageTextAndSound createCopy() {
        PageTextAndSound res = new PageTextAndSound();
        res.setText(getText());
        res.sound = this.sound;
        res.lang = this.lang;
        return res;
    }

    public String getText() {
        return text != null ? text.replace("\\n", "\n") : text;
    }

    /**
     * A line break is stored as a backslash followed by n, and getText turns each such pair back
     * into a line break.
     */
    public void setText(String text) {
        this.text = text != null ? text.replace("\n", "\\n") : text;
    }

}
