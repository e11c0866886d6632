/*
 * Defines the string keys for activity settings, grouped by activity in nested interfaces. It also
 * defines Property, which pairs one key with a display label, a PropertyType and a default value.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.entity.enums.PropertyType;

public class Property {

	/**
	 * Each key starts with its group name and an underscore, so constants with the same name stay
	 * distinct: SelectSeveralElements.IGNORE_ANSWER and DragNDrop.IGNORE_ANSWER have different
	 * values.
	 */
	public interface Draw {
		String THICKNESS = "draw_THICKNESS";
		String COLOR = "draw_COLOR";
		String SHAPE = "draw_SHAPE";
		String COLOR_CHOOSER = "draw_COLOR_CHOOSER";
		String ELEMENTS = "draw_ELEMENTS";
		String ZONE = "draw_ZONE";
	}

	public interface SelectAndAct {
		String PAIRS = "selectAndAct_PAIRS";
	}
	
	public interface ConnectTheDots {
		String IMAGE = "connectTheDots_IMAGE";
		String HIDE_LINES = "connectTheDots_HIDE_LINES";
		String LOCK_LAST = "connectTheDots_LOCK_LAST";
	}
	
	public interface SelectSeveralElements {
		String CORRECT_ANSWER = "selectSeveralElements_CORRECT_ANSWER";
		String IGNORE_ANSWER = "selectSeveralElements_IGNORE_ANSWER";
	}
	
	public interface DragNDrop {
		String DRAG_PAIRS = "dragNDrop_DRAG_PAIRS";
		String IGNORE_ANSWER = "dragNDrop_IGNORE_ANSWER";
	}
	
	public interface SpotTheDifference {
		String PAIRS = "spotTheDifference_PAIRS";
	}
	
	public interface FindAPair {
		String X_NUMBER = "findAPair_X_NUMBER";
		String Y_NUMBER = "findAPair_Y_NUMBER";
		String PADDING = "findAPair_PADDING";
		String ADDITIONAL_CELLS = "findAPair_ADDITIONAL_CELLS";
		String CARD_BACK = "findAPair_CARD_BACK";
	}
	
	public interface CommonProperties {
		String COMPLETION_INDICATOR = "commonProperties_COMPLETION_INDICATOR";
		String WRONG_CLICK_IMAGE = "commonProperties_WRONG_CLICK_IMAGE";
		String CORRECT_CLICK_IMAGE = "commonProperties_CORRECT_CLICK_IMAGE";
		String NOT_IMPLEMENTED = "commonProperties_NOT_IMPLEMENTED";
	}

	public String propertyName;
	public String label;

	public PropertyType type;
	/**
	 * This is typed as Object, so nothing here ties the default to the declared type, and readers
	 * must cast it.
	 */
	public Object defaultValue;

	public Property(String propertyName, String label, PropertyType type, Object defaultValue) {
		this.propertyName = propertyName;
		this.label = label;
		this.type = type;
		this.defaultValue = defaultValue;
	}

}
