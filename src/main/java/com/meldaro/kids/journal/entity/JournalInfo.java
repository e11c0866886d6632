/*
 * Catalogue entry for a journal. Title, descriptions, price, category, tags, version and demo are
 * XML-mapped, while adSupport, the nested journalsInfo list and flags such as installed, purchased
 * or hasUpdate exist only in memory. Its tree children are the ids list of Id entries, which are
 * ordered by position and renumbered through IPositionable.TreeUtils when moved or removed.
 * copyFrom and createCopy duplicate the mapped fields and copy each Id.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.tree.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class JournalInfo implements Comparable<JournalInfo>, TreeNode, Serializable {

    private static final long serialVersionUID = -6240037305839648618L;

	@Attribute(required = true)
	public String id;

	@Attribute(required = true)
	public String title;

	@Attribute(required = true)
	public String shortDescription;

	@Attribute(required = true)
	public String longDescription;

	@Attribute(required = true)
	public String price = "0";

	public Boolean adSupport;
	
	@Attribute(required = true)
	public String category;

	@ElementList(required = false)
	public List<String> tags;
	
	@Attribute(required = true)
	public int numberOfPreviews;

	@Attribute(required = true)
	public float version;

	@Attribute(required = false)
	public String demo;

	@Attribute(required = false)
	public Integer position;
	
	@ElementList(required = false)
	public List<Id> ids;
	
    @Attribute(required = false)
    public Boolean isPackOrSubscription;

	@Attribute(required = false)
	public Boolean isSubscription;

	public List<JournalInfo> journalsInfo;
	
	public boolean subscribed;

	public boolean installed;

	public boolean purchased;

	public boolean priceUpdated;

	public boolean isProgrammatical;

	public boolean isPromo;
	
	public boolean hasUpdate;

	/**
	 * Starts with zero previews, no ad support, not a pack, empty ids and nested lists, and a
	 * fixed default title.
	 */
	public JournalInfo() {
		numberOfPreviews = 0;
		adSupport = false;
		isPackOrSubscription = false;
		ids = new ArrayList<Id>();
		journalsInfo = new ArrayList<JournalInfo>();
		isProgrammatical = false;
		title = "Новый журнал";
	}

	public void addId(Id id) {
		ids.add(id);
	}
	
	/**
	 * Creates the tag list on first use and skips tags it already holds, so a tag repeated in one
	 * call is added once.
	 */
	public void addTags(String... tagsToAdd) {
		if (tags == null) {
			tags = new ArrayList<String>();
		}
		for (String tag : tagsToAdd) {
			if (!tags.contains(tag)) {
				tags.add(tag);
			}
		}
	}
		
	public void clearTags() {
		if (tags != null) {
			tags.clear();
		}
	}
		
	public int compareTo(JournalInfo another) {
		return position.compareTo(another.position);
	}

	/**
	 * Copies the mapped fields and adSupport but none of the in-memory flags. tags is replaced
	 * only when the source has tags.
	 */
	public void copyFrom(IJournalComponent from) {
		if (!(from instanceof JournalInfo)) {
			throw new IllegalArgumentException("Got " + from.getClass() + ", expected JournalInfo");
		}
		JournalInfo j = (JournalInfo) from;
		this.id = j.id;
		this.title = j.title;
		this.shortDescription = j.shortDescription;
		this.longDescription = j.longDescription;
		this.price = j.price;
		this.category = j.category;
		this.version = j.version;
		this.numberOfPreviews = j.numberOfPreviews;
		this.demo = j.demo;
		this.adSupport = j.adSupport;
		if (j.tags != null) {
			this.tags = new ArrayList<String>();
			this.tags.addAll(j.tags);
		}
		// Copied ids are appended to whatever this instance already holds and then sorted by
		// position, which unboxes each position, so every copied Id needs one.
		for (Id i : j.ids) {
			this.ids.add(i.createCopy());
		}
		Collections.sort(this.ids);
		this.position = j.position;
		this.isPackOrSubscription = j.isPackOrSubscription;
		this.isSubscription = j.isSubscription;
	}
	
	public IJournalComponent createCopy() {
		JournalInfo result = new JournalInfo();
		result.copyFrom(this);
		return result;
	}

	public Object getChild(int index) {
		return ids.get(index);
	}

	public int getChildCount() {
		return (ids == null)? 0 : ids.size();
	}

	public List<Id> getIds() {
		// Unlike Journal's getters, a non-null list is returned as is, so changes to it affect
		// this entry.
		return (ids == null)? new ArrayList<Id>() : ids;
	}

	public int getIndexOfChild(Object child) {
		return ids.indexOf(child);
	}

	public String getName() {
		return title;
	}

	public int getPosition() {
		return position;
	}
	
	@Override
	public int hashCode() {
		// The hash mixes id, title, price and the installed, purchased and subscribed flags, so it
		// changes whenever any of them changes.
		return (id + title + price + installed + purchased + subscribed).hashCode();
	}
	
	public boolean moveId(Id id, int diff) {
		return IPositionable.TreeUtils.moveElementInCollection(ids, id, diff);
	}
	
	public void removeId(Id id) {
		
		// Removes the Id and shifts every later position down, so removing position 2 of 4 leaves
		// 1, 2, 3.
		IPositionable.TreeUtils.removeAndUpdatePositions(ids, id);
		for (Iterator<Id> iterator = ids.iterator(); iterator.hasNext();) {
			Id savedId = iterator.next();
			if (id.equals(savedId.value)) {
				iterator.remove();
				break;
			}
		}
		
	}
	
	public void setName(String name) {
		this.title = name;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	@Override
	public String toString() {
		return position + " " + title + " (" + id + ")";
	}
	
}
