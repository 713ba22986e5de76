/*
 * Tracks a lazily created map from keys to entries, each holding a flag and a data object, so a
 * caller can mark keys and check whether all are marked. setData and markFlagged create entries on
 * demand, putEntry resets one, and getData never creates one. Most methods print and swallow
 * exceptions.
 */
package app.base.util;

import java.util.HashMap;

public class StateMap {

    private HashMap<Object, Entry> entries;

	/**
	 * Only StateMap can construct entries. Fields are reached through static accessors taking the
	 * entry, and each setter returns the value it stored.
	 */
	public static class Entry {
		private boolean flagged;
		private Object data;
		private Entry() {}

		public static boolean isFlagged(Entry entry) {
			return entry.flagged;
		}

        public static boolean setFlagged(Entry entry, boolean flagged) {
            entry.flagged = flagged;
            return flagged;
        }

        public static Object getData(Entry entry) {
            return entry.data;
        }

        public static Object setData(Entry entry, Object data) {
            entry.data = data;
            return data;
        }
	}

	/**
	 * Returns the existing entry for key, or stores and returns a new unflagged one with null
	 * data. A null key yields null and nothing is stored. When the map is first created the lookup
	 * is skipped because it is empty.
	 */
	private Entry getOrCreateEntry(Object key) {
        Entry entry = null;

        try {
            if(key != null) {
                if(entries == null) {
                    entries = new HashMap<Object, Entry>();
                } else {
                    entry = entries.get(key);
                }

                if(entry == null) {
                    entries.put(key, entry = new Entry());
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return entry;
	}

    public Object getData(Object key) {
	    // Reads without creating an entry, so an unknown key and stored null data both give null.
	    Entry entry = ((!EmptyUtils.isEmpty(entries)) && key != null) ? entries.get(key) : null;
	    return (entry != null) ? Entry.getData(entry) : null;
    }

    public void setData(Object key, Object data) {
        final Entry entry = getOrCreateEntry(key);
        if(entry != null) {
            Entry.setData(entry, data);
        }
    }

    public void markFlagged(Object key) {
        final Entry entry = getOrCreateEntry(key);
        if(entry != null) {
            Entry.setFlagged(entry, true);
        }
    }

    public void remove(Object key) {
        try {
            if (key != null && !EmptyUtils.isEmpty(entries)) {
                entries.remove(key);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clear() {
		if(!EmptyUtils.isEmpty(entries)) {
			entries.clear();
		}
	}

    /**
     * Replaces any entry for key with a fresh one, discarding its earlier flag and data. Unlike
     * getOrCreateEntry, this does not reject a null key.
     */
    public void putEntry(Object key) {
        try {
            if(entries == null) {
                entries = new HashMap<Object, Entry>();
            } else {
				remove(key);
			}

            entries.put(key, new Entry());
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only when every entry is flagged. An empty or never-created map also yields true. For
     * example, key a flagged and key b unflagged gives false.
     */
    public boolean isAllFlagged() {
	    boolean allFlagged = true;
        try {
		    if (!EmptyUtils.isEmpty(entries)) {
                for (Entry entry : entries.values()) {
                    if(entry != null && Entry.isFlagged(entry)) {
                        continue;
                    } else {
                        allFlagged = false;
                        break;
                    }
                }
		    }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return allFlagged;
    }
}
