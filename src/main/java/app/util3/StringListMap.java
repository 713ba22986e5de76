package app.util3;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Maps non-empty string keys to lists of distinct non-null values. Every public method locks on
 * this instance.
 */
public class StringListMap {

	private Hashtable<String, List<Object>> map;

	public StringListMap() {
		this(10);
	}

	public StringListMap(int capacity) {
		map = new Hashtable<String, List<Object>>(capacity);
	}

	/**
	 * This method will add an element to the list mapped to the specified
	 * key.<br/>
	 * If a list has not been defined, a new list will be created.
	 * 
	 * @param key
	 *            The key used to map the list.
	 * @param value
	 *            The value to add to the mapped list.
	 */
	public synchronized void addValue(String key, Object value) {
		// Ensure param values
		if (EmptyUtils.isEmptyString(key) || (value == null))
			return;
		// Define list
		List<Object> list = getList(key);
		// A key gets its list only when its first value is accepted, so hasKey stays false until
		// then.
		if (list == null) {
			list = new ArrayList<Object>(2);
			map.put(key, list);
		}
		// Duplicates by equals are dropped, so each list holds a given value at most once.
		if (!list.contains(value))
			list.add(value);
	}

	/**
	 * This method will indicate if the specified key has been mapped to a
	 * list.<br/>
	 * 
	 * @param key
	 *            The key used to map the list.
	 * @return true if the key has been mapped, false otherwise.
	 */
	public synchronized boolean hasKey(String key) {
		// There is no empty-key check here, and Hashtable throws NullPointerException for a null
		// key.
		return map.containsKey(key);
	}

	/**
	 * This method will remove the list associated with the specified key.
	 * 
	 * @param key
	 *            The string key of the list to remove.
	 * @return The list that has been removed.
	 */
	public synchronized List<Object> removeList(String key) {
		// Returns null for an empty key or an unmapped key.
		return EmptyUtils.isEmptyString(key) ? null : map.remove(key);
	}

	/**
	 * This method will return the list object as defined by the specified key.
	 * 
	 * @param key
	 *            The string key used to retrieve the list object.
	 * @return The requested list object, or null if none exists.
	 */
	public synchronized List<Object> getList(String key) {
		return EmptyUtils.isEmptyString(key) ? null : map.get(key);
	}

}
