/*
 * Holds all indirect objects of one PDF in number order, together with its page catalog, named
 * destinations and creation calendar. Objects register themselves through addObject, which hands
 * out consecutive numbers starting at 1. PdfWriter.write later calls writeObjects, which resolves
 * link targets and then writes each object while reporting its byte offset to the writer's xref
 * table. The finished flag, set by markFinished, decides whether stream objects are compressed
 * when written.
 */
package com.zensario.pdf.syntax.writer;

import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.PdfOutputStream;
import com.zensario.pdf.syntax.objects.PdfObject;
import com.zensario.pdf.syntax.document.DocumentCatalog;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.interactive.Destination;
import com.zensario.pdf.syntax.interactive.DestinationRegistry;
import com.zensario.pdf.syntax.interactive.LinkAnnotation;
import com.zensario.pdf.syntax.interactive.OutlineItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class PdfDocument {

  public final Calendar getCalendar() {
    return this.calendar;
  }

  public final Destination getFormField(final String name) {
    return this.interactive.getDestination(name);
  }

  public final void setFormField(final String name, final Destination destination) {
    this.interactive.addDestination(name, destination);
  }

  public final String getPageName(final Page page) {
    return this.document.formatPageNumber(page);
  }

  public final int addObject(final PdfObject object) {
    // getObjectCount counts the free object 0, so it equals the next number: the first object gets
    // 1 and the second gets 2.
    final int index = this.getObjectCount();
    this.objects.add(object);
    return index;
  }

  public final void addObject(final String name, final Destination destination) {
    this.setFormField(name, destination);
  }

  final void writeObjects(final PdfOutputStream out) {
    // Iterates over a copy, as link annotations may register further objects
    for (final PdfObject object : new ArrayList<PdfObject>(this.objects)) {
      if (object instanceof LinkAnnotation) {
        ((LinkAnnotation) object).resolveTarget();
      }
    }
    // Offsets are recorded in list order, which is number order, so xref entry i belongs to object
    // i. This loop iterates the live list, so writeTo must not register new objects.
    for (final PdfObject object : this.objects) {
      this.writer.addXrefOffset(out.getOffset());
      object.writeTo(out);
      ++this.writtenCount;
    }
  }

  public final void setPageMode(final int mode) {
    this.document.setPageLabels(mode);
  }

  public final boolean isFinished() {
    return this.finished;
  }

  public final void markFinished() {
    this.finished = true;
  }

  final DocumentCatalog getDocumentCatalog() {
    return this.document;
  }

  public final Page getFirstPage() {
    // Adds a page through the catalog on every call and returns it.
    return this.document.addPage();
  }

  public final Page getLastPage() {
    return this.document.getLastPage();
  }

  public final List<Page> getPages() {
    return this.document.checkNumbered();
  }

  public final OutlineItem getAcroForm() {
    return this.document.getOutlines();
  }

  public final int getProgress() {
    // Integer progress out of 80: with a count of 101, 50 written objects give 4000/101 = 39.
    // Because the count includes object 0, the result never reaches 80.
    return 80 * this.writtenCount / this.getObjectCount();
  }

  final int getObjectCount() {
    // Also used as the trailer's /Size.
    return this.objects.size() + 1;
  }

  /**
   * This constructor leaves the writer, catalog and destination registry null; only the
   * package-private constructor, used by PdfWriter, sets them.
   */
  public PdfDocument() {
    this.objects = new ArrayList<PdfObject>();
    this.calendar = new GregorianCalendar();
  }

  PdfDocument(final PdfWriter writer, final PageGeometry pageGeometry) {
    this.objects = new ArrayList<PdfObject>();
    this.calendar = new GregorianCalendar();
    this.writer = writer;
    this.document = new DocumentCatalog(this, pageGeometry);
    this.interactive = new DestinationRegistry();
  }

  private PdfWriter writer;
  private DocumentCatalog document;
  private List<PdfObject> objects;
  private DestinationRegistry interactive;
  private boolean finished;
  private Calendar calendar;
  private int writtenCount;

}
