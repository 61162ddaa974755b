/*
 * Accumulates items in insertion order and hands them to a consumer in consecutive fixed-size
 * batches. Items are added singly, from a list or from a set, optionally inside a setup callback
 * passed to the constructor. forEachBatch splits the current list without clearing it, so a second
 * call processes the same items again.
 */
package com.zensario.analytics.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class BatchCollector<T> {
  private List<T> items = new ArrayList<>();
  
  public BatchCollector() {}
  
  public BatchCollector(Consumer<BatchCollector<T>> setup) {
    setup.accept(this);
  }
  
  public final void add(T item) {
    items.add(item);
  }
  
  public final void add(List<T> items) {
    this.items.addAll(items);
  }
  
  public final void add(Set<T> items) {
    this.items.addAll(items);
  }
  
  public final void forEachBatch(Consumer<List<T>> operation) {
    forEachBatch(50, operation);
  }
  
  public final void forEachBatch(int batchSize, Consumer<List<T>> operation) {
    groupIntoBatches(batchSize).forEach(batch -> operation.accept(batch));
  }
  
  /**
   * Each item's running index divided by batchSize gives its group: with size 50, indices 0–49 go
   * to group 0 and 50–99 to group 1, so 120 items yield batches of 50, 50 and 20. An empty list
   * yields no batches, and a batchSize of zero throws ArithmeticException on the first item.
   */
  private Collection<List<T>> groupIntoBatches(int batchSize) {
    AtomicInteger counter = new AtomicInteger(0);
    // converts source list into a map of batch number to batch
    return this.items.stream()
      // divide long running index with batch size for group number
      .collect(Collectors.groupingBy(item -> counter.getAndIncrement() / batchSize))
      .values();
  }
}
