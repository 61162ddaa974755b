package com.zensario.book.domain;

import com.zensario.model.ModelDao;
import com.zensario.task.domain.Status;
import com.zensario.task.domain.Todo;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class TodoCounter.
 */
public final class TodoCounter
{
	/**
	 * Shared instance, but the public constructor allows others, each with its own cache.
	 */
	private static TodoCounter INSTANCE = new TodoCounter();
	
	private Map<String, Integer> counts;
	
	/**
	 * Instantiates a new todo counter.
	 */
	public TodoCounter()
	{
	}
	
	/**
	 * Gets the single instance of TodoCounter.
	 *
	 * @return single instance of TodoCounter
	 */
	public static TodoCounter getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Gets the count.
	 *
	 * @param book the book
	 * @return the count
	 */
	public final synchronized int getCount(Book book)
	{
		Map<String, Integer> map = getCounts();
		String id = book.getId();
		
		if (map.containsKey(id))
		{
			return map.get(id);
		}
		
		return 0;
	}
	
	/**
	 * Increment.
	 *
	 * @param bookId the book id
	 */
	public final synchronized void increment(String bookId)
	{
		Map<String, Integer> map = getCounts();
		
		if (map.containsKey(bookId))
		{
			map.put(bookId, map.get(bookId) + 1);
		}
		else
		{
			map.put(bookId, 1);
		}
	}
	
	/**
	 * Decrement.
	 *
	 * @param bookId the book id
	 */
	public final synchronized void decrement(String bookId)
	{
		subtract(bookId, 1);
	}
	
	/**
	 * Subtract.
	 *
	 * @param bookId the book id
	 * @param number the number
	 */
	public final synchronized void subtract(String bookId, int number)
	{
		Map<String, Integer> map = getCounts();
		
		if (map.containsKey(bookId))
		{
			// Clamped at 0; ids not in the map are ignored, no entry is created.
			map.put(bookId, Math.max(0, map.get(bookId) - number));
		}
	}
	
	/**
	 * Load counts.
	 */
	private void loadCounts()
	{
		// Assigned before the loop because increment calls getCounts, which would load again while
		// counts is null.
		counts = new HashMap<>();
		
		for (Todo todo : ModelDao.findAllWhere(Todo.class, condition -> condition.addEqual("STATUS", Status.OPENED)))
		{
			String bookId = (String) todo.getAttribute("SUBJECT");
			increment(bookId);
		}
	}
	
	/**
	 * Gets the counts.
	 *
	 * @return the counts
	 */
	private Map<String, Integer> getCounts()
	{
		if (counts == null)
		{
			loadCounts();
		}
		
		return counts;
	}
}
