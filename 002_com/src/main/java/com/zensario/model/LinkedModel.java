/*
 * Adds ordering to a VersionedModel in two ways. One is a stored Link row for its id, fetched by
 * getLink and then cached. The other is the previous and next references, which are set in memory
 * by the setters.
 */
package com.zensario.model;

import com.zensario.model.query.ClearLinks;

public abstract class LinkedModel extends VersionedModel
{

    private static final long serialVersionUID = 4651688988927353409L;
    private LinkedModel previous;
    private LinkedModel next;
    private Link link;

    public LinkedModel()
    {
    }

    public LinkedModel getPrevious()
    {
        return previous;
    }

    public LinkedModel getNext()
    {
        return next;
    }

    @Override
    public void delete()
    {
        Class class1;
        // Records a DELETE revision, then asks EntityDao to link the rows before and after this
        // one, clears this row's links and finally deletes the model. The neighbour ids are read
        // before ClearLinks runs, so they come from the link row while it still exists.
        EntityDao.saveRevision(class1 = getClass(), getId(), RevisionType.DELETE);
        EntityDao.linkRows(getClass(), getPrevId(), getNextId());
        (new ClearLinks(class1, getId())).execute();
        super.delete();
    }

    public final void link(String s, String s1)
    {
        link(s, s1, false);
    }

    public final void link(String s, String s1, boolean flag)
    {
        // The flag chooses create over update, so the model is stored before insertLink refers to
        // its id.
        if(flag)
            create();
        else
            update();
        EntityDao.insertLink(getClass(), getId(), s, s1);
    }

    private void unlink(String s, String s1)
    {
        EntityDao.moveLink(getClass(), getId(), s, s1);
    }

    public final void setNext(LinkedModel linkedmodel)
    {
        next = linkedmodel;
    }

    public final void setPrevious(LinkedModel linkedmodel)
    {
        previous = linkedmodel;
    }

    String getPrevId()
    {
        Link link1;
        if((link1 = getLink()) != null)
            return link1.getPrevId();
        else
            return null;
    }

    String getNextId()
    {
        Link link1;
        if((link1 = getLink()) != null)
            return link1.getNextId();
        else
            return null;
    }

    private Link getLink()
    {
        // Fetched on first use and kept, so later changes to the stored link are not re-read. A
        // null from findLink leaves the field null, and the lookup then repeats on the next call.
        if(link == null)
            link = EntityDao.findLink(getClass(), getId());
        return link;
    }

}
