/*
 * Typed view over SharedPreferences in which each entry is a PrefPair holding either free text or
 * an index into a fixed list of option strings, stored under the key prefix.name. Subclasses set
 * prefix, count and pairs. Getters read lazily and cache each pair through its loaded flag.
 * Setters update the cache and the editor and either apply at once or leave that to a later
 * commit(). Option pairs are stored as the option text, not its index, and are mapped back to an
 * index on load.
 */
package com.ixronix.alarmclocklib;

import android.content.SharedPreferences;

public class PairPreferences {
    /**
     * Indexed by pair index, and count is the number of valid indexes.
     */
    PrefPair pairs[];
    int count;
    String prefix;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Sentinel default for getString, so a missing key can be told apart from any stored value and
     * the pair's own default used instead.
     */
    final String NO_STRING = "<VOID-NOSTRING>";
    public boolean changed = false;

    class PrefPair {
        public String name;
        public boolean isStringType = false;
        public String stringValue;
        public String defaultValue;
        public int selectedIndex;
        public int defaultIndex;
        public String options[];
        /**
         * Once this is true, the getters return the cached value and no longer read prefs, so
         * later changes to prefs made outside this object are not seen.
         */
        public boolean loaded = false;

        PrefPair(String name2, String defaultValue2) {
            name = name2;
            defaultValue = defaultValue2;
            isStringType = true;
            loaded = false;
        }

        /**
         * Option pair: isStringType stays false, so the string setters throw on it.
         */
        PrefPair(String name2, String options2[], int defaultSelection) {
            name = name2;
            this.options = options2;
            defaultIndex = defaultSelection;
            loaded = false;
        }
    }

    public void commit() {
        // apply() writes asynchronously, and a NoCommit setter's change is applied only when some
        // later commit() runs.
        editor.apply();
    }

    private void setIntValue(int pairIndex, int selIndex, boolean commit) {
        if (pairs[pairIndex].isStringType) {
            throw new IllegalArgumentException("" + pairs[pairIndex].name + "must be set to an int");
        }

        pairs[pairIndex].selectedIndex = selIndex;
        pairs[pairIndex].loaded = true;
        // This stores the option text: options {off, on} with selIndex 1 writes on. An
        // out-of-range selIndex throws ArrayIndexOutOfBoundsException.
        editor.putString(prefix + "." + pairs[pairIndex].name, pairs[pairIndex].options[selIndex]);
        if (commit) {
            commit();
        }
    }

    private void setStringValue(int pairIndex, String val, boolean commit) {
        if (!pairs[pairIndex].isStringType) {
            throw new IllegalArgumentException("" + pairs[pairIndex].name + "must be set to a string");
        }

        pairs[pairIndex].stringValue = val;
        pairs[pairIndex].loaded = true;
        editor.putString(prefix + "." + pairs[pairIndex].name, val);
        if (commit) {
            commit();
        }
    }

    private String getStringValue(int pairIndex) {
        if (pairs[pairIndex].loaded) {
            return pairs[pairIndex].stringValue;
        }

        pairs[pairIndex].loaded = true;
        String sval = prefs.getString(getKey(pairIndex), NO_STRING);
        // A missing key yields the pair's default, which is cached like a stored value.
        if (sval.equals(NO_STRING)) {
            pairs[pairIndex].stringValue = pairs[pairIndex].defaultValue;
        }
        else {
            pairs[pairIndex].stringValue = sval;
        }

        return pairs[pairIndex].stringValue;
    }

    //string is key index, number is position in options[]
    private int getIntValue(int pairIndex) {
        if (pairs[pairIndex].loaded) {
            return pairs[pairIndex].selectedIndex;
        }

        pairs[pairIndex].loaded = true;
        String sval = prefs.getString(getKey(pairIndex), NO_STRING);
        if (sval.equals(NO_STRING)) {
            pairs[pairIndex].selectedIndex = pairs[pairIndex].defaultIndex;
        }
        else {
            int selIndex = 0, optIndex = 0;
            boolean found = false;
            // The scan covers all options without breaking, so with duplicate option strings the
            // last match wins. Options {a, b} with a stored b give index 1.
            for (String opt : pairs[pairIndex].options) {
                if (opt.equals(sval)) {
                    selIndex = optIndex;
                    found = true;
                }
                optIndex++;
            }

            // A stored value that matches no option is logged along with every option, then
            // throws. Because loaded is already true, a later call returns the cached
            // selectedIndex instead of throwing again.
            if (!found) {
                PersistentLog.log("trying to find: " + sval);
                for (String opt : pairs[pairIndex].options) {
                    PersistentLog.log("val:" + opt);
                }

                throw new IllegalArgumentException("pairValue " + prefix + "." + pairs[pairIndex].name + " not found");
            }
            else {
                pairs[pairIndex].selectedIndex = selIndex;
            }
        }

        return pairs[pairIndex].selectedIndex;
    }

    public String getKey(int pairIndex) {
        // Only the upper bound is checked, so a negative index fails on the array access with
        // ArrayIndexOutOfBoundsException.
        if (pairIndex >= count) {
            throw new IllegalArgumentException("pairIndex " + Integer.toString(pairIndex) + " out of bounds");
        }

        return prefix + "." + pairs[pairIndex].name;
    }

    public void setInt(int pairIndex, int selIndex) {
        setIntValue(pairIndex, selIndex, true);
    }

    public void setString(int pairIndex, String val) {
        setStringValue(pairIndex, val, true);
    }

    public int size() {
        return count;
    }

    public String getName(int pairIndex) {
        if (pairIndex >= count) {
            throw new IllegalArgumentException("pairIndex " + Integer.toString(pairIndex) + " out of bounds");
        }

        return pairs[pairIndex].name;
    }

    /**
     * Writes the number as decimal text into a string pair, which getInt can read back.
     */
    public void setIntAsString(int pairIndex, int selIndex) {
        setStringValue(pairIndex, String.valueOf(selIndex), true);
    }

    /**
     * The NoCommit setters let callers batch several changes and apply them with one commit().
     */
    public void setStringNoCommit(int pairIndex, String val) {
        setStringValue(pairIndex, val, false);
    }

    public Integer getOptionCount(int pairIndex) {
        if (pairs[pairIndex].isStringType) {
            throw new IllegalArgumentException("icon not available on string type pairs");
        }

        return pairs[pairIndex].options.length;
    }

    public void setIntAsStringNoCommit(int pairIndex, int selIndex) {
        setStringValue(pairIndex, String.valueOf(selIndex), false);
    }

    /**
     * Returns the option position, not its text; getValue returns the text.
     */
    public int getIndex(int pairIndex) {
        if (pairs[pairIndex].isStringType) {
            throw new IllegalArgumentException("getPairIndex not valid for string type pairs");
        }

        return getIntValue(pairIndex);
    }

    public void setIntNoCommit(int pairIndex, int selIndex) {
        setIntValue(pairIndex, selIndex, false);
    }

    public String getValue(int pairIndex) {
        if (pairIndex >= count) {
            throw new IllegalArgumentException("pairIndex " + Integer.toString(pairIndex) + " out of bounds");
        }

        if (pairs[pairIndex].isStringType) {
            return getStringValue(pairIndex);
        }
        else {
            // For option pairs, this returns the text of the selected option.
            return pairs[pairIndex].options[getIntValue(pairIndex)];
        }
    }

    /**
     * A stored value of 12 returns 12. Any failure, including a non-numeric value or an
     * out-of-range index, is rethrown as IllegalArgumentException.
     */
    public int getInt(int pairIndex) {
        try {
            return Integer.valueOf(getValue(pairIndex));
        }
        catch (Exception ee) {
            throw new IllegalArgumentException("pairIndex " + Integer.toString(pairIndex) + " must be an integer");
        }
    }
}
