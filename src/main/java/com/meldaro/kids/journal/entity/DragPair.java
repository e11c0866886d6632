/*
 * Extends the element-position pair with optional drag-and-drop settings read from XML: shadow,
 * renewal, sound, target image, draw-on-drop and put-inside. Each Boolean and String stays null
 * when its attribute is absent.
 */
package com.meldaro.kids.journal.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Пара элементов для перетаскивания
 */
@Root(strict = false)
public class DragPair extends ElementsPair {

    @Attribute(required = false)
    public Boolean drawShadow;

    @Attribute(required = false)
    public Boolean renewable;
    
    @Attribute(required = false)
    public String playSound;

    @Attribute(required = false)
    public String targetImage;

    @Attribute(required = false)
    public Boolean drawOnDrop;

    @Attribute(required = false)
    public Boolean putInside;

    public DragPair() {
    }

    public DragPair(int first, int second) {
        super(first, second);
    }

    @Override
    public DragPair createCopy() {
        // Passes the positions through the constructor and copies each drag field by assignment,
        // so null values stay null.
        DragPair newPair = new DragPair(this.first, this.second);
        newPair.targetImage = this.targetImage;
        newPair.drawOnDrop = this.drawOnDrop;
        newPair.drawShadow = this.drawShadow;
        newPair.putInside = this.putInside;
        newPair.renewable = this.renewable;
        newPair.playSound = this.playSound;
        return newPair;
    }
}
