package cz.garraro.numerist;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashSet;
import java.util.Set;

/** Main class for saving entries.
 * Every {@code Entry} has its own style.
 *
 * @see Style
 */
public class Entry implements Item, History {
    /** Identifier of this {@code Entry}. */
    protected final int id;

    protected String name;
    protected String sourceName;

    /**
     * Indexed by the number a character maps to; NUMBERS_COUNT+1 slots allow numbers 0..9.
     */
    protected int[] freqs;
    protected int numbersUsed;
    protected Style style;
    private boolean isCopy = false;

    public static final boolean COMPUTED = true;
    public static final boolean NOT_COMPUTED = false;
    protected boolean computed = false;

    public static final boolean SELECTED = true;
    public static final boolean NOT_SELECTED = false;
    protected boolean selectStatus = false;

    /** Set of observers of this {@code Entry}. */
    protected Set<ItemObserver> observers;

    /** Count of numbers used in the RSC-system. */
    public static final int NUMBERS_COUNT = 9;

    // ----------------------------------------------------
    //
    // P U B L I C
    //
    // ----------------------------------------------------

    /** Create new entry with style. */
    public Entry(Integer id, String entryString, Style entryStyle) {
        // name and freqs must be ready before setStyle, which runs compute on them.
        this.id = id;

        sourceName = entryString;

        name = truncateWhitespaces(entryString);
        freqs = new int[NUMBERS_COUNT+1];

        observers = new HashSet<ItemObserver>(2);
        style = entryStyle;
        setStyle(entryStyle);
    }

    protected Entry(Entry original, int newId) {
    	this(newId, original.getSourceString(), original.getStyle());
    	isCopy = true;
    }

    /** Return identifier of this {@code Entry}. */
    public final int getId() {
        return id;
    }

    /** Return the same string that was posted in constructor (and setString()). */
    public String getSourceString() {
        // Returns a copy of the original, untruncated string.
        return new String(sourceName);
    }

    /** Post new string to this (already) existing {@code Entry}. */
    public void setString(String newString) {
        // Frequencies are recomputed with the current style.
        sourceName = newString;
        name = truncateWhitespaces(newString);
        compute();
    }

    public boolean isCopy() {
    	return isCopy;
    }

    /** Truncate whitesapces in characters string (name).
    */
    private String truncateWhitespaces(String stringToTruncate) {
        // Removes all whitespace, not just at the ends, e.g. "a b c" becomes "abc". A null string
        // throws NullPointerException.
        StringBuffer truncatedNameBuf = new StringBuffer(25);
        StringCharacterIterator charIterator = new StringCharacterIterator(stringToTruncate);

        for (char character = charIterator.first();
        		character != CharacterIterator.DONE;
        		character = charIterator.next()) {
            if (!Character.isWhitespace(character))
                truncatedNameBuf.append(character);
        }
        return new String(truncatedNameBuf);
    }

    /**
     * Observers are notified on every call, even when the status is unchanged.
     */
    public void setSelection(boolean select) {
        selectStatus = select;
        notifyObservers(Constants.ItemEvents.EVENT_ITEM_SELECTION);
    }

    public boolean isSelected() {
        return selectStatus;
    }

    /** Style for this {@code Entry}.
     * A copy of the style is fetched from {@link StyleManager} by name.
     *
     * @see StyleManager
     */
    public Style getStyle() {
       // Looks the style up by name in StyleManager rather than returning the stored copy. The
       // caller always gets a new copy.
       return new Style(StyleManager.getStyle(style.getName()));
    }

    /** Style for this {@code Entry}.
     * Style have to has unique name.
     *
     * @see Style
     */
    public void setStyle(Style setStyle) {
        style = new Style(setStyle);
        compute();
    }

    /** Frequency count of a number. */
    public int getFrequency(int number) {
        // number must be 0..9, otherwise ArrayIndexOutOfBoundsException is thrown.
        return freqs[number];
    }

    /** How many different numbers are used for this {@code Entry}. */
    public int numbersUsed() { return numbersUsed; }

    /** Is the {@code Entry} computed? */
    public boolean computed() {
        return computed;
    }

    protected void prepareComputation() {
        computed = false;
        // Clears all 10 slots, 9 down to 0.
        int nCounter = NUMBERS_COUNT+1;
        while (nCounter-- != 0)
            freqs[nCounter] = 0;
        numbersUsed = 0;
    }

    protected boolean setComputationStatus(boolean computationStatus) {
        // A failed computation leaves all counts at zero rather than partial counts.
        if (!computationStatus) {
            prepareComputation();
            return false;
        }
        return ((computed = true));
    }

    protected boolean compute() {
        String numberAssignedForCharacter;
    	char character;

        prepareComputation();

        // character by character count frequencies
        StringCharacterIterator charIterator = new StringCharacterIterator(name);

        try {
            for (character = charIterator.first();
        		 character != CharacterIterator.DONE;
        		 character = charIterator.next()) {

                // Characters mapped to "?" or "*" are not counted. A null mapping, a non-numeric
                // one, or a number outside 0..9 throws a RuntimeException, which marks the entry
                // not computed.
                numberAssignedForCharacter = style.get(String.valueOf(character));
                if (numberAssignedForCharacter.equals("?") || numberAssignedForCharacter.equals("*"))
                    continue;
                freqs[Integer.valueOf(numberAssignedForCharacter).intValue()]++;
            }

            for (int i = 0; i <= NUMBERS_COUNT; i++)
                if (freqs[i] > 0)
                    numbersUsed++;
        }
        catch (RuntimeException e) {
            System.err.println("entry computation for entry '" + getSourceString() + "'" +
                    " and style '" + style.getName() + "' failed");
            return setComputationStatus(false);
        }

        return setComputationStatus(true);
    }

    public Entry fetchEntry() {
        return this;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;

        // compare identifiers only
        if ((other instanceof Entry) && ((Entry)other).getId() == getId())
            return true;
        return false;
    }

    // ----------------------------------------------------
    //
    // P R O T E C T E D
    //
    // ----------------------------------------------------

    protected class EntryMemento extends ItemMemento {
    }

    /**
     * Saves only the source string and id; setMemento restores only the string, keeping the
     * current style.
     */
    public Memento createMemento() {
        EntryMemento state = new EntryMemento();

        state.setString(sourceName);
        state.copyId(id);

        return state;
    }

    public void setMemento(Memento memento) {
        setString(((EntryMemento)memento).getString());
    }

    public void addObserver(ItemObserver observer) {
        observers.add(observer);
    }

    public void deleteObserver(ItemObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Constants.ItemEvents event) {
        // Observers must not add or remove observers during update, or the HashSet iterator throws
        // ConcurrentModificationException.
        for (ItemObserver observer: observers)
            observer.update(this, event);
    }
}
