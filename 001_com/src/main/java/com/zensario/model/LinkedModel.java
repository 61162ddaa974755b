/*
 * A model that stores its neighbours as previous and next ids through ModelDao. The link is loaded
 * lazily once and then cached. Saving writes the model and then its link row, and deleting records
 * a revision and closes the gap between the neighbours before removing the model.
 */
package com.zensario.model;

public abstract class LinkedModel extends Model {
	private static final long serialVersionUID = 4651688988927353409L;

	private Link link;
	private LinkedModel previous;
	private LinkedModel next;

	public LinkedModel getPrevious() {
		return previous;
	}

	public LinkedModel getNext() {
		return next;
	}

	@Override
	public void delete() {
		// The order matters: the revision and the relinking read getPrevId and getNextId while the
		// link row still exists, and clearLinks runs before the model row is removed.
		ModelDao.recordRevision(getClass(), getId(), RevisionType.DELETE);
		ModelDao.relinkNeighbors(getClass(), getPrevId(), getNextId());
		ModelDao.clearLinks(getClass(), getId());
		super.delete();
	}

	public final void saveRevision(String nextId, String previousId, boolean isNew) {
		if (isNew) {
			// isNew selects insert or save. Either way, the link row is inserted afterwards.
			insert();
		} else {
			save();
		}
		ModelDao.insertLinked(getClass(), getId(), nextId, previousId);
	}

	/* the same under the names the other callers use */

	public final void link(String nextId, String previousId) {
		link(nextId, previousId, false);
	}

	public final void link(String nextId, String previousId, boolean isNew) {
		saveRevision(nextId, previousId, isNew);
	}

	public final void setNext(LinkedModel next) {
		this.next = next;
	}

	public final void setPrevious(LinkedModel previous) {
		this.previous = previous;
	}

	String getPrevId() {
		Link link = getLink();
		if (link != null) {
			return link.getPrevId();
		} else {
			return null;
		}
	}

	String getNextId() {
		Link link = getLink();
		if (link != null) {
			return link.getNextId();
		} else {
			return null;
		}
	}

	private Link getLink() {
		// Only a non-null result is cached, so a model without a link queries again on each call,
		// and a cached link is never refreshed.
		if (link == null) {
			link = ModelDao.findLink(getClass(), getId());
		}
		return link;
	}
}
