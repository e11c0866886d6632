/*
 * A string value with an optional position that acts as a leaf in the journal tree: it has no
 * children and no name, and copyFrom does nothing. Instances are compared and printed by position.
 * Position must be set before compareTo or getPosition runs, because both unbox it.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.tree.TreeNode;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Id implements Comparable<Id>, TreeNode, Serializable {

	private static final long serialVersionUID = 2858190726619575020L;

	@Attribute(required = true)
	public String value;

	@Attribute(required = false)
	public Integer position;
	
	/**
	 * Used by the XML mapping when it rebuilds instances.
	 */
	@SuppressWarnings("unused")
	private Id() {
	}
	
	public Id(String value) {
		this.value = value;
	}
	
	public int compareTo(Id another) {
		return position.compareTo(another.position);
	}

	public void copyFrom(IJournalComponent from) {
	}
	
	public Id createCopy() {
		Id result = new Id(value);
		result.position = position;
		return result;
	}
	
	public Object getChild(int index) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	public int getIndexOfChild(Object child) {
		return 0;
	}

	public String getName() {
		return null;
	}

	public int getPosition() {
		return position;
	}

	public void setName(String name) {
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return position + ". " + value;
	}
	
}
