/*
 * Gives each page type its list of editable properties with key, label, value type and default.
 * Each constant passes a fresh common() array of three shared properties plus its own, and the
 * constructor joins them into properties with the common ones first. Example: DRAW holds 3 + 6 = 9
 * properties, with THICKNESS at index 3.
 */
package com.meldaro.kids.journal.entity.enums;

import com.meldaro.kids.journal.entity.Property;

/**
 * The kinds of journal page, each with the properties that its view reads.
 */
public enum PageType {
    INFO(common()),
    DRAW(common(),
            new Property(Property.Draw.THICKNESS, "Thickness", PropertyType.FLOAT, 1.0f),
            new Property(Property.Draw.COLOR, "Color", PropertyType.COLOR, null),
            new Property(Property.Draw.SHAPE, "Shape", PropertyType.IMAGE_FILE, null),
            new Property(Property.Draw.COLOR_CHOOSER, "Color chooser", PropertyType.SEVERAL_ELEMENTS, null),
            new Property(Property.Draw.ELEMENTS, "Elements", PropertyType.SEVERAL_ELEMENTS, null),
            new Property(Property.Draw.ZONE, "Zone", PropertyType.ELEMENT, null)),
    /**
     * Uses the Draw keys for thickness, color, elements and zone, with ELEMENTS labelled Dots, and
     * adds three keys of its own.
     */
    CONNECT_THE_DOTS(common(),
            new Property(Property.Draw.THICKNESS, "Thickness", PropertyType.FLOAT, 1.0f),
            new Property(Property.Draw.COLOR, "Color", PropertyType.COLOR, null),
            new Property(Property.Draw.ELEMENTS, "Dots", PropertyType.SEVERAL_ELEMENTS, null),
            new Property(Property.Draw.ZONE, "Zone", PropertyType.ELEMENT, null),
            new Property(Property.ConnectTheDots.IMAGE, "Image", PropertyType.ELEMENT, null),
            new Property(Property.ConnectTheDots.HIDE_LINES, "Hide lines", PropertyType.BOOL, false),
            new Property(Property.ConnectTheDots.LOCK_LAST, "Lock last", PropertyType.BOOL, false)),
    SELECT_AND_ACT(common(),
            new Property(Property.SelectAndAct.PAIRS, "Pairs", PropertyType.ELEMENTS_PAIR, null)),
    SHOW_ELEMENTS(common(),
            new Property(Property.SelectSeveralElements.CORRECT_ANSWER, "Correct answer", PropertyType.SEVERAL_ELEMENTS, null),
            new Property(Property.SelectSeveralElements.IGNORE_ANSWER, "Ignored", PropertyType.SEVERAL_ELEMENTS, null)),
    DRAG_N_DROP(common(),
            new Property(Property.DragNDrop.DRAG_PAIRS, "Drag pairs", PropertyType.DRAG_PAIR, null),
            new Property(Property.DragNDrop.IGNORE_ANSWER, "Ignored", PropertyType.SEVERAL_ELEMENTS, null)),
    SPOT_THE_DIFFERENCE(common(),
            new Property(Property.SpotTheDifference.PAIRS, "Pairs", PropertyType.ELEMENTS_PAIR, null)),
    /**
     * The card grid defaults to 2 columns by 2 rows with zero padding.
     */
    FIND_A_PAIR(common(),
            new Property(Property.FindAPair.X_NUMBER, "Columns", PropertyType.INTEGER, 2),
            new Property(Property.FindAPair.Y_NUMBER, "Rows", PropertyType.INTEGER, 2),
            new Property(Property.FindAPair.PADDING, "Padding", PropertyType.FLOAT, 0f),
            new Property(Property.FindAPair.ADDITIONAL_CELLS, "Additional cells", PropertyType.SEVERAL_ELEMENTS, null),
            new Property(Property.FindAPair.CARD_BACK, "Card back", PropertyType.ELEMENT, null));

    /**
     * Always common properties first, then the type's own, in declaration order.
     */
    public final Property[] properties;

    /**
     * The own properties are copied right after the common ones; INFO passes none and so holds
     * only the three common ones.
     */
    PageType(Property[] common, Property... own) {
        properties = new Property[common.length + own.length];
        System.arraycopy(common, 0, properties, 0, common.length);
        System.arraycopy(own, 0, properties, common.length, own.length);
    }

    /**
     * A new array and new Property objects on every call, so no Property instance is shared
     * between two types.
     */
    private static Property[] common() {
        return new Property[] {
                new Property(Property.CommonProperties.COMPLETION_INDICATOR, "Completion indicator", PropertyType.ELEMENT, 0),
                new Property(Property.CommonProperties.WRONG_CLICK_IMAGE, "Wrong click image", PropertyType.IMAGE_FILE, null),
                new Property(Property.CommonProperties.CORRECT_CLICK_IMAGE, "Correct click image", PropertyType.IMAGE_FILE, null),
        };
    }
}
