/*
 * Holds one journal: XML-mapped metadata, a list of pages, and optional correct and wrong phrase
 * lists. It also keeps state that is not mapped to XML: the dirty flag, quest progress and the
 * project directory. Pages are reached both by list index (getChild, getPageAtPosition) and by
 * their 1-based position field. movePage renumbers positions through IPositionable.TreeUtils
 * without reordering the list, and sort() rebuilds list order from positions for pages and their
 * elements. Getters return copies of the lists, so contents change only through the add, remove
 * and move methods.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Journal implements ITreeCollection, IJournalComponent {

	@Attribute(required = true)
	public String id;
	
	@Attribute
	public String name;

	@Attribute
	public float version = 0.1f;
	
	/**
	 * true, if the journal is a quest
	 */
	@Attribute(required = false)
	public Boolean quest;

	/**
	 * Indicates the maximum completed progress of this journal.
	 */
	private int completedProgress = 1;
	
	private boolean isDirty;
	
	private String projectDirectory;

	@ElementList(required = false)
	private List<String> correctPhrases;
	
	@ElementList(required = false)
	private List<String> wrongPhrases;
	
	@ElementList
	private List<JournalPage> pages;

	@Attribute(required = false)
	public Boolean noSwipe;
	
	@Attribute(required = false)
	public String backgroundColor;
	
	public Journal() {
		pages = new ArrayList<JournalPage>();
	}
	
	public Journal(String id) {
		this();
		this.id = id;
	}
	
	/**
	 * Blank phrases are ignored, the list is created on first use, and a phrase already present is
	 * not added again.
	 */
	public void addCorrectPhrase(String phrase) {
		if (StringUtils.isBlank(phrase)) {
			return;
		}
		if (correctPhrases == null) {
			correctPhrases = new ArrayList<String>();
		}
		if (!correctPhrases.contains(phrase)) {
			correctPhrases.add(phrase);
		}
	}
	
	public void addPage(JournalPage page) {
		if (page == null) {
			throw new IllegalArgumentException("Page cannot be null");
		}
		pages.add(page);
	}

	public void addWrongPhrase(String phrase) {
		if (StringUtils.isBlank(phrase)) {
			return;
		}
		if (wrongPhrases == null) {
			wrongPhrases = new ArrayList<String>();
		}
		if (!wrongPhrases.contains(phrase)) {
			wrongPhrases.add(phrase);
		}
	}

	/**
	 * Overwrites the mapped fields, dirty flag and progress from another Journal, deep-copying
	 * each page through createCopy. A phrase list is copied only when the source has one, so a
	 * null source list leaves this journal's list unchanged. The project directory is not copied.
	 */
	public void copyFrom(IJournalComponent from) {
		if (!(from instanceof Journal)) {
			throw new IllegalArgumentException("Got " + from.getClass() + ", expected Journal");
		}
		Journal j = (Journal) from;
		this.id = j.id;
		this.name = j.name;
		this.version = j.version;
		this.quest = j.quest;
		this.completedProgress = j.completedProgress;
		this.noSwipe = j.noSwipe;
		this.backgroundColor = j.backgroundColor;
		this.isDirty = j.isDirty;
		this.pages = new ArrayList<JournalPage>();
		for (JournalPage page : j.getPages()) {
			this.pages.add((JournalPage) page.createCopy());
		}
		List<String> list = j.correctPhrases;
		if (list != null) {
			this.correctPhrases = new ArrayList<String>(list);
		}
		list = j.wrongPhrases;
		if (list != null) {
			this.wrongPhrases = new ArrayList<String>(list);
		}
	}
	
	public IJournalComponent createCopy() {
		Journal result = new Journal(this.id);
		result.copyFrom(this);
		return result;
	}
	
	public JournalPage findPageWithElement(PageElement element) {
		for (JournalPage page : pages) {
			if (page.getElements().contains(element)) {
				return page;
			}
		}
		return null;
	}

	public Object getChild(int index) {
		return getPageAtPosition(index);
	}

	public int getChildCount() {
		return getNumberOfPages();
	}

	public List<String> getCorrectPhrases() {
		return (correctPhrases == null)?
				new ArrayList<String>() : 
					new ArrayList<String>(correctPhrases);
	}

	public int getIndexOfChild(Object child) {
		return pages.indexOf(child);
	}

	public String getName() {
		return name;
	}

	public int getNumberOfPages() {
		return pages.size();
	}

	public JournalPage getPageAtPosition(int position) {
		return pages.get(position);
	}

	public List<JournalPage> getPages() {
		return new ArrayList<JournalPage>(pages);
	}

	public int getProgress() {
        // A quest returns its stored completed progress; any other journal returns the last page
        // index, so five pages give 4.
        return (quest == Boolean.TRUE)? completedProgress : getNumberOfPages() - 1;
    }

	public String getProjectDirectory() {
		return projectDirectory;
	}

	public List<String> getWrongPhrases() {
		return (wrongPhrases == null)?
				new ArrayList<String>() : 
					new ArrayList<String>(wrongPhrases);
	}

	public boolean isDirty() {
		return isDirty;
	}

	public boolean movePage(JournalPage page, int diff) {
		// page.position is 1-based: with three pages, moving the page at 3 by +1 gives 4 and is
		// refused. Once the range check passes, the dirty flag is set before the move runs.
		int futurePosition = page.position + diff;
		if (futurePosition < 1 || futurePosition > getChildCount()) {
			return false;
		}

		isDirty = true;
		return IPositionable.TreeUtils.moveElementInCollection(pages, page, diff);
	}

	public void removeCorrectPhrase(String phrase) {
		if (correctPhrases == null) {
			return;
		}
		correctPhrases.remove(phrase);
		// An emptied list goes back to null, the same state as a journal that never had phrases;
		// getCorrectPhrases still returns an empty copy.
		if (correctPhrases.isEmpty()) {
			correctPhrases = null;
		}
	}
	
	public void removePage(JournalPage page) {
		
		IPositionable.TreeUtils.removeAndUpdatePositions(pages, page);
		
	}

	public void removeWrongPhrase(String phrase) {
		if (wrongPhrases == null) {
			return;
		}
		wrongPhrases.remove(phrase);
		if (wrongPhrases.isEmpty()) {
			wrongPhrases = null;
		}
	}

	public void setDirty(boolean dirty) {
		this.isDirty = dirty;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProgress(int completedProgress) {
		// Progress only grows, and only for quests: from 3, a call with 2 is ignored and a call
		// with 5 stores 5.
		if (quest == Boolean.TRUE && this.completedProgress < completedProgress) {
			this.completedProgress = completedProgress;
		}
	}

	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}

	public void sort() {
		// Orders pages by their position field, then has each page order its elements the same
		// way, which brings list order back in line with positions after moves.
		Collections.sort(pages);
		for (JournalPage page: pages) {
			page.sort();
		}
	}

	@Override
	public String toString() {
		return name + " v." + version + " (" + getNumberOfPages() + ")";
	}
	
}
