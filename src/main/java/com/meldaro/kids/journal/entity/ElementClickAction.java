/*
 * Maps the XML settings for what happens when an element is tapped: an animation, a replacement
 * image, a sound and a target page. createCopy copies each of them field by field.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.entity.enums.AnimationType;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Действие при нажатии на элемент
 */
@Root(strict = false)
public class ElementClickAction {

    /** Анимация при нажатии */
    @Attribute
    public AnimationType animation = AnimationType.NONE;

    @Attribute(required = false)
    public String newImage;

    @Attribute(required = false)
    public String sound;

    /**
     * Null when the attribute is absent, which keeps it apart from page zero.
     */
    @Attribute(required = false)
    public Integer goToPage;

    public ElementClickAction createCopy() {
        ElementClickAction newClickAction = new ElementClickAction();
        newClickAction.animation = this.animation;
        newClickAction.newImage = this.newImage;
        newClickAction.sound = this.sound;
        newClickAction.goToPage = this.goToPage;
        return newClickAction;
    }

}
