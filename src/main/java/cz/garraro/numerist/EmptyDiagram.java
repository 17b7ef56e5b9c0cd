package cz.garraro.numerist;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Class of {@code Diagram} used for box, where no entry is attached.
 *
 * Data of {@code EmptyDiagram} are not supposed to be edited, thus Memento pattern
 * is not supported for this class.
 *
 * @see Diagram
 */
public class EmptyDiagram extends Diagram {
    protected static final Dimension  DIAGRAM_DIMENSION = new Dimension(200, 200);
    /**
     * Instances are stored by number and reused across calls.
     */
    private static final ArrayList<EmptyDiagram> freeDiagrams;
    static {freeDiagrams = new ArrayList<EmptyDiagram>(2);}

    /** Returns the {@code EmptyDiagram} instance stored under the given number,
     * creating it when it does not exist yet.
     */
    public static final EmptyDiagram getInstance(int number) {
        EmptyDiagram tDiagram;

        try {
            // number must be at most the current pool size. A larger or negative number makes add
            // throw IndexOutOfBoundsException out of this method.
            tDiagram = freeDiagrams.get(number);

            // existing instance is resized to the current diagram dimension
            tDiagram.setNewSize(ApplicationWindow.getInstance().getDiagramDimension(false));
        }
        catch(IndexOutOfBoundsException e) {
            // A new instance is stored without the resize applied to reused ones.
            freeDiagrams.add(number, tDiagram = new EmptyDiagram());
        }

        return tDiagram;
    }

    /**
     * No state is saved, and setMemento ignores whatever it gets.
     */
    public Memento createMemento() {
        return null;
    }

    public void setMemento(Memento m) {
    }
}
