package cz.garraro.numerist;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 *
 * Class of RSC diagrams.
 *
 * @see Diagram
 * @see Entry
 * @see Style
 * @see Constants
 */
public class DiagramCanvas extends JComponent implements Item, Cloneable {
    /** Associated {@link Entry} with live {@link DiagramCanvas}.
     */
    protected Entry entry;

    /** Current style of this {@code Diagram}. */
    protected Style style;

    /** Layout of {@code DiagramCanvas}.
     * This depends mostly on outer size of this diagram - @{see setNewSize}.
     */
    protected Rectangle2D[] rects;

    /** Layout and outer border of inner circles.
     * This depends on current state (also size) of Diagram. */
    protected Rectangle2D[] circleRects;

    /** Angle (in degrees) between the base and the sides of the arrowhead triangle. */
    protected static final double ARROW_TRIANGLE_ANGLE = 65;

    /** Background color of whole diagram. */
    protected static final Color BACKGROUND_COLOR = Color.BLACK;

    /** Generally used color of all grid elements (inner circle and arrows). */
    protected static final Color CIRCLE_COLOR = Color.BLUE;

    /** Background color of every position of grid. */
    protected static final Color PLACE_BACKGROUND_COLOR = new Color(25, 25, 25);

    /** @{value} Maximal number of colors used for inner circles colors.
     * Above this value {@link Color.WHITE} is used.
     */
    protected static final int MAX_NUMBER_OF_CIRCLE_COLORS = 16;

    /** Color of {@code DiagramCanvas} border. */
    protected static final Color BORDER_COLOR = Color.RED;

    /** Colors of the 9 numbers in the grid. */
    protected Color[] numberColors;

    /** Color of highlighted grid cell. */
    protected static final Color HIGHLIGHT_GRID_CELL_COLOR = new Color(26, 54, 68);

    /** Color of highlighted lines and circles.
    * It replaces the color given by the {@code Style}.
    */
    protected static final Color HIGHLIGHT_LINE_COLOR = Color.WHITE;

    /** Color of the placeholder drawn for an empty {@code Diagram}. */
    protected static final Color INVISIBLE_COLOR = new Color(12, 12, 12);

    /*
     * Style line color indexes for rows and columns.
     */
    protected static final int rowLines = 1, colLines = 4;

    /*
     * Style line color indexes for diagonals.
     */
    protected static final int innerDiagonalLines = 7, outerDiagonalLine = 9;

    /** Colors used for inner circles of {@code Diagram}.
     * Shades going from blue towards white, see the static initializer.
     */
    protected static final Color circleColors[] = new Color[MAX_NUMBER_OF_CIRCLE_COLORS];

    /** Line size used for inner circles.
     * This value is set every time the circles are drawn.
     * @see drawCircles */
    protected BasicStroke circleLineStroke;
    /**
     * Line size used for row and column arrows. This value is set every time the arrows are drawn.
     */
    protected BasicStroke arrowLineStroke;

    /** Line size used for diagonal arrows.
     * This value is set every time the arrows are drawn.
     * @see drawArrows */
    protected BasicStroke diagonalLineStroke;

    /** Arrowhead triangle used for all arrows.
     * This trianlge depends mostly on size of {@code Diagram}.
     */
    protected GeneralPath arrowhead;

    /** Help variable for arrows drawing. */
    protected Line2D tmpLine;

    /** Cached {@code BufferedImage} variant of this {@code Diagram} state. */
    protected Image dImage;

    /** Set when the entry could not be drawn; a filled rectangle is drawn instead. */
    protected boolean paintError = false;

    /**
     * Index 0..8 of the highlighted grid cell, or -1 when none is highlighted. The cell, its
     * circles and every arrow touching it are drawn in highlight colors.
     */
    public static final int NO_RECTANGLE_ACTIVE = -1;
    protected int activeRectangle = NO_RECTANGLE_ACTIVE;

    /** Dimension of {@code DiagramCanvas}. */
    protected Dimension currentSize;

    /** Special marker for thubmail {@code DiagramCanvas}. */
    protected final boolean isThumbnail;

    /** Marks a {@code DiagramCanvas} without an {@code Entry}. */
    protected final boolean empty;

    /** Default size for new {@code DiagramCanvas}. */
    public final static Dimension DEFAULT_DIMENSION = new Dimension(100,100);

    static {
        /* If inner circle grater than MAX_NUMBER_OF_CIRCLE_COLORS, WHITE is used.
        */
        for (int i = 0; i < MAX_NUMBER_OF_CIRCLE_COLORS; i++)
            circleColors[i] = new Color(i*16, i*16, 255);
    }

    /**
     * Arguments for setBorder(boolean): TOGGLE_BORDER flips the entry selection, NO_TOGGLE_BORDER
     * only shows the current one.
     */
    protected static final boolean TOGGLE_BORDER = true;
    protected static final boolean NO_TOGGLE_BORDER = false;

    /** Set of observers of this {@code Diagram}. */
    protected Set<ItemObserver> observers;

    /**
     * Empty canvas: entry, rects, numberColors and observers stay null, so only the placeholder
     * branch of paintComponent can run and setEntry throws.
     */
    protected DiagramCanvas() {
        isThumbnail = false;
        empty = true;
    }

    /** Constructs an {code Diagram}.
     *
     * Note, that no listeners are attached for mouse events to this new {@code Diagram}.
     *
     * @param entry       entry to take name and styles works
     * @param size        original size of the diagram
     * @param setThumbnail mark of this diagram if this is a thumbnail or not
     */
    public DiagramCanvas(Entry entry, Dimension size, boolean setThumbnail) {
        // Must be set before setEntry runs, because setEntry throws for an empty canvas.
        empty = false;
        setOpaque(true);

        setBackground(BACKGROUND_COLOR);

        // currentSize has to be set before initRects, which lays out the cells from its width.
        currentSize = size;
        setSize(size);

        // Both arrays are allocated before setEntry, which fills numberColors for all 9 positions.
        numberColors = new Color[Entry.NUMBERS_COUNT];

        circleRects = new Rectangle2D.Double[Entry.NUMBERS_COUNT];
        initRects();

        tmpLine = new Line2D.Double();
        dImage = null;

        isThumbnail = setThumbnail;
        observers = new HashSet<ItemObserver>(2);
        setEntry(entry);
    }

    /** Set a new entry.
     *
     * Data in entry are expected to be correct.
     */
    public void setEntry(Entry newEntry) {
        // Calling this on an empty canvas always throws. Otherwise it drops the cached image and
        // recolors the numbers by grid position.
        if (isEmpty())
            throw new IllegalArgumentException("try to set entry for empty diagram");
        entry = newEntry;
        style = entry.getStyle();

        paintError = false;
        dImage = null;
        // Shows the border for the entry's current selection without changing that selection.
        setBorder(NO_TOGGLE_BORDER);

        for (int i = 0; i < Entry.NUMBERS_COUNT; i++)
            numberColors[i] = style.getColorForNumber(style.getNumberOnPos(i));

        repaint();
    }

    public Entry getEntry() {
        return entry;
    }

    /**
     * Only a non-empty canvas has rects to rebuild.
     */
    public void setNewSize(Dimension newSize) {
        currentSize = newSize;

        setSize(currentSize);
        setPreferredSize(currentSize);
        if (!isEmpty())
            initRects();

        forceRepaint(); // repaint(); is ignored if width/height remains the same
    }

    public boolean isCopy() {
        return entry.isCopy();
    }

    // ---------------------------------
    // =      D R A W I N G            =
    // ---------------------------------

    /** Draw the contents of {@code DiagramCanvas}. */
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;

        super.paintComponent(g2d);

        // The cached image is rebuilt only when it is missing or its size differs from
        // currentSize. Any state change therefore has to clear dImage (see forceRepaint), or the
        // old picture is shown again.
        int cWidth = (int)currentSize.getWidth();
        int cHeight = (int)currentSize.getHeight();

        if (dImage == null ||
            dImage.getWidth(null) != cWidth || dImage.getHeight(null) != cHeight) {
            GraphicsConfiguration gConf = getGraphicsConfiguration();

            dImage = gConf.createCompatibleImage(cWidth, cHeight);
            // From here g2d draws into the cached image; the component itself is painted only by
            // the final drawImage on the original g.
            g2d = (Graphics2D)dImage.getGraphics();

            RenderingHints quality = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                                        RenderingHints.VALUE_ANTIALIAS_ON);
            quality.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            quality.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            quality.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            quality.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHints(quality);

            if (!isEmpty()) {
               // Order matters: cell backgrounds first, then numbers on top. Circles must precede
               // arrows, because arrows read circleRects and circleLineStroke.
               drawGrid(g2d);
               drawNumbers(g2d);

              if (entry != null && entry.computed()) {
                   drawCircles(g2d);
                   drawArrows(g2d);
               } else {
                   // entry could not be computed, mark the diagram as erroneous
                   paintError = true;
                   g2d.setColor(Color.RED);
                   // Error marker: a red rectangle over the middle quarter of the area, e.g. 25,25
                   // 50x50 for a 100x100 canvas.
                   g2d.fillRect(cWidth/4, cHeight/4, cWidth/2, cHeight/2);
               }
            } else {
                // empty diagram shows only a dim placeholder
               g2d.setColor(INVISIBLE_COLOR);
               g2d.fillRect(cWidth/4, cHeight/4, cWidth/2, cHeight/2);
            }
            g2d.dispose();
        }
        g.drawImage(dImage, 0, 0, null);
    }

    public void forceRepaint() {
        dImage = null; // force repaint
        repaint();
    }

    /** Draw the grid. */
    protected void drawGrid(Graphics2D g) {
        // Only the active cell gets the highlight color; the loop restores the normal color right
        // after filling it.
        g.setColor(PLACE_BACKGROUND_COLOR);

        for (int i = 0; i < Entry.NUMBERS_COUNT; i++) {
            if (i == activeRectangle) {
            	g.setColor(HIGHLIGHT_GRID_CELL_COLOR);
            }
            g.fill(rects[i]);
            if (i == activeRectangle) {
            	g.setColor(PLACE_BACKGROUND_COLOR);
            }
        }
    }

    /** Draw all numbers associated with this {@code Diagram}. */
    protected void drawNumbers(Graphics2D g) {
        // Font size is 1/12 of the width, e.g. 120 px gives 10. Text is centred assuming a glyph
        // about 5/8 of the font size wide, and the baseline sits 1/3 of the font size below the
        // cell centre.
        final double fontSize = currentSize.getWidth()/12;

        Font font = new Font("Serif", Font.PLAIN, (int)fontSize);
        g.setFont(font);

        double cSize = rects[0].getWidth();

        for (int i = 0; i < Entry.NUMBERS_COUNT; i++) {
            int number = style.getNumberOnPos(i);

            g.setColor(numberColors[i]);
            g.drawString(String.valueOf(number),
                         (int)(rects[i].getX()+(cSize-5*fontSize/8)/2),
                         (int)(rects[i].getY()+(cSize+2*fontSize/3)/2));
        }
    }

    /** Draw all inner circles.
     *
     * Color of each inner circle is selected by its index within the cell.
     * If this index is not smaller than {@link MAX_NUMBER_OF_CIRCLE_COLORS},
     * then a predefined {@link Color.WHITE} is used.
     *
     * @see BasicStroke
     */
    protected void drawCircles(Graphics2D g) {
        if (!entry.computed())
            throw new IllegalStateException("entry not computed, could not draw circles");

        g.setColor(CIRCLE_COLOR);

        // 60*10/3 is integer arithmetic, 200, so a 200 px wide canvas gets a 1.0 px circle line.
        circleLineStroke = new BasicStroke((float)currentSize.getWidth()/(60*10/3));
        g.setStroke(circleLineStroke);

        int[] posFreqs = new int[Entry.NUMBERS_COUNT];
        // Each further circle grows the diameter by 2*inflateSize. For a 60 px cell the diameter
        // starts at 15, and the circles are 19, 23, 27 px and so on.
        double inflateSize = rects[0].getWidth()/30;

        for (int i = 0; i < Entry.NUMBERS_COUNT; i++) {
            posFreqs[i] = entry.getFrequency(style.getNumberOnPos(i));

            if (posFreqs[i] > 0) {
                // first circle is smaller than all others
                double circleWidth = rects[0].getWidth()/4;
                Ellipse2D.Double circle = new Ellipse2D.Double();

                for (int c = 0; c < posFreqs[i]; c++) {
                    circleWidth += 2*inflateSize;
                    // After the loop circleRects[i] holds the outermost circle, which drawArrowsIf
                    // uses as the arrow end. Positions with zero frequency keep their old entry,
                    // or null, and arrows to them are skipped.
                    circleRects[i] = new Rectangle2D.Double(rects[i].getX()+(rects[i].getWidth()-circleWidth)/2,
                                                            rects[i].getY()+(rects[i].getHeight()-circleWidth)/2,
                                                            circleWidth, circleWidth);
                    circle.setFrame(circleRects[i]);
                    // The highlight overrides the shade. Circle c below 16 uses a blue shade with
                    // red and green at c*16, e.g. c=3 gives (48,48,255); circles from 16 on are
                    // white.
                    g.setColor(i==activeRectangle?HIGHLIGHT_LINE_COLOR:
                               c < MAX_NUMBER_OF_CIRCLE_COLORS? circleColors[c]: Color.WHITE);
                    g.draw(circle);
                }
            }
        }
    }

    /** Draw all arrows between all points.
     *
     * This method has to be called after {@link drawCircles()}, because arrows' size
     * depends on it.
     *
     * Arrows start and end at the outer circles of the cells, not in cell centers.
     */
    protected void drawArrows(Graphics2D g) {
        /*
         * Hard-coded arrows and we need to know in advance radius of inner
         * circles and their stroke.
         */
        final double arrowHeadSize = 6 * circleLineStroke.getLineWidth();
        // arrowHeadSize above is 6 circle line widths, so drawCircles must have set
        // circleLineStroke first.
        arrowLineStroke = new BasicStroke((float)currentSize.getWidth()/150);

        // Dash length is width/80 and the dashed line is width/400 thick, e.g. 2.5 and 0.5 for a
        // 200 px canvas.
        float[] dash = {(float)currentSize.getWidth()/80};
        diagonalLineStroke = new BasicStroke((float)currentSize.getWidth()/400,
                                             BasicStroke.CAP_SQUARE,
                                             BasicStroke.JOIN_MITER,
                                             10.0f, dash, 0.0f);

        g.setStroke(arrowLineStroke);

        /*
         * Make arrowhead for every arrow.
         * The arrowhead is an isosceles triangle with its tip at the origin.
         */
        arrowhead = new GeneralPath();

        // try to keep ARROW_TRIANGLE_ANGLE size of arrow
        double aHeight = (arrowHeadSize/2) * Math.tan(ARROW_TRIANGLE_ANGLE * Math.PI/180);

        // Tip at the origin, base above it. With arrowHeadSize 6 and tan 65° ≈ 2.14, the base is 6
        // wide and about 6.4 high. drawArrowsIf rotates it into place.
        arrowhead.moveTo(0.0f, 0.0f);
        arrowhead.lineTo(-arrowHeadSize/2, -aHeight);
        arrowhead.lineTo(arrowHeadSize/2, -aHeight);

        // getCol(pos+1) > getCol(pos) is false at column 2, so row arrows never wrap to the next
        // row. pos+3 < 9 keeps column arrows inside the grid.
        for (int pos = 0; pos < Entry.NUMBERS_COUNT; pos++) {
            /* Arrows within one row: */
            if (getCol(pos+1) > getCol(pos))
                drawArrowsIf(g, pos, pos+1, 270);

            /* Arrows withing one column: */
            if (pos+3 < Entry.NUMBERS_COUNT)
                drawArrowsIf(g, pos, pos+3, 0);

            /* Diagonal arrows between corners and center: */
            if (pos == 0)
                drawArrowsIf(g, 0, 4, 135);
            else if (pos == 8)
                drawArrowsIf(g, 8, 4, 315);
            else if (pos == 2)
                drawArrowsIf(g, 2, 4, 225);
            else if (pos == 6)
                drawArrowsIf(g, 6, 4, 45);

            /* Dashed diagonals between the middles of the sides: */
            if (pos == 1) {
                // The dashed stroke applies only to the four side-middle diagonals. The solid
                // stroke is restored for the arrows drawn afterwards.
                g.setStroke(diagonalLineStroke);

                drawArrowsIf(g, 1, 3, 225);
                drawArrowsIf(g, 1, 5, 135);

                g.setStroke(arrowLineStroke);
            } else if (pos == 7) {
                g.setStroke(diagonalLineStroke);

                drawArrowsIf(g, 7, 3, 315);
                drawArrowsIf(g, 7, 5, 45);

                g.setStroke(arrowLineStroke);
            }
        }
    }

    /** Draw arrow from {@code pos1} to {@code pos2}.
     * Draw iff both positions has non-zero frequenca counts.
     *
     * @see drawArrows
     */
    protected void drawArrowsIf(Graphics2D g, int pos1, int pos2, int angle) {
        // An arrow is drawn only when both cells have circles, which also guarantees drawCircles
        // set both circleRects in this pass.
        int freq1 = entry.getFrequency(style.getNumberOnPos(pos1));
        int freq2 = entry.getFrequency(style.getNumberOnPos(pos2));

        if (freq1 == 0 || freq2 == 0)
            return;

        int row1 = getRow(pos1);
        int row2 = getRow(pos2);
        int col1 = getCol(pos1);
        int col2 = getCol(pos2);

        tmpLine = new Line2D.Double();
        double width1 = circleRects[pos1].getWidth()/2;
        double width2 = circleRects[pos2].getWidth()/2;
        double circleLineWidth = circleLineStroke.getLineWidth();
        double dCircleLineWidth = 2*circleLineWidth;
        double dOffset = Math.sqrt(2)*circleLineWidth;

        double arrowOffsetFromX = 0, arrowOffsetFromY = 0, arrowOffsetToX = 0, arrowOffsetToY = 0;
        double posFromX, posFromY, posToX, posToY;
        Point2D.Double[] arrowHeadPositions = {new Point2D.Double(), new Point2D.Double()};

        double arrowHeadAngle = angle * Math.PI/180;
        int diagonal = 0;

        // Callers always pass the upper or left cell as pos1 for row and column arrows. Line color
        // indexes: 1..3 are rows, 4..6 columns, 7 and 8 the corner diagonals, 9 the side
        // diagonals.
        if (row1 == row2) {
            // horizontal arrow
            g.setColor(style.getColorForLine(rowLines+row1));

            // Ends lie one line width outside the outermost ring, so the arrow does not overlap
            // the circle.
            posFromX = circleRects[pos1].getCenterX() + width1 + circleLineWidth;
            posFromY = circleRects[pos1].getCenterY();
            posToX = circleRects[pos2].getCenterX() - width2 - circleLineWidth;
            posToY = circleRects[pos2].getCenterY();

            // The head sits at the end with the lower frequency, at both ends when they are equal.
            // The line is pulled back by 2 line widths under each head so it does not pass the
            // tip.
            arrowOffsetFromX = (freq1 <= freq2)? dCircleLineWidth: 0;
            arrowOffsetToX = (freq1 >= freq2)? -dCircleLineWidth: 0;
        } else if (col1 == col2) {
            // vertical arrow
            g.setColor(style.getColorForLine(colLines+col1));

            posFromX = circleRects[pos1].getCenterX();
            posFromY = circleRects[pos1].getCenterY() + width1 + circleLineWidth;
            posToX = circleRects[pos2].getCenterX();
            posToY = circleRects[pos2].getCenterY() - width2 - circleLineWidth;

            arrowOffsetFromY = (freq1 <= freq2)? dCircleLineWidth: 0;
            arrowOffsetToY = (freq1 >= freq2)? -dCircleLineWidth: 0;
        } else {
            // diagonal
            if (pos1%2 == 0) {
            	// Even pos1 0 or 8 (pos1%8 == 0) gives index 7, 2 or 6 gives 8, odd 1 or 7 gives
            	// 9.
            	if (pos1%8 == 0)
            		g.setColor(style.getColorForLine(innerDiagonalLines));
            	else
            		g.setColor(style.getColorForLine(innerDiagonalLines+1));
            } else {
            	g.setColor(style.getColorForLine(outerDiagonalLine));
            }
            // Adds PI to the head rotation, because diagonal angles are passed for the opposite
            // direction.
            diagonal = 1;

            final boolean xDirection = circleRects[pos1].getX() > circleRects[pos2].getX();
            final boolean yDirection = circleRects[pos1].getY() > circleRects[pos2].getY();

            // sqrt(2)*w on each axis shortens the diagonal line by 2*w, the same as for straight
            // arrows.
            if (freq1 <= freq2) {
                arrowOffsetFromX = xDirection? -dOffset: +dOffset;
                arrowOffsetFromY = yDirection? -dOffset: +dOffset;
            }
            if (freq1 >= freq2) {
            	arrowOffsetToX = xDirection? dOffset: -dOffset;
            	arrowOffsetToY = yDirection? dOffset: -dOffset;
            }

            // cFreq is the frequency less its integer third, e.g. 3 gives 2 and 6 gives 4. Each
            // end starts at the corner of the outer circle's box facing the other cell, moved
            // inward by cFreq line widths on both axes.
            int cFreq1 = freq1-freq1/3, cFreq2 = freq2-freq2/3;
            posFromX = (col1 > col2)? circleRects[pos1].getCenterX() -width1 + cFreq1*circleLineWidth:
                                               circleRects[pos1].getCenterX() + width1 - cFreq1*circleLineWidth;
            posToX = (col1 > col2)? circleRects[pos2].getCenterX()  + width2 - cFreq2*circleLineWidth:
                                               circleRects[pos2].getCenterX()  - width2 + cFreq2*circleLineWidth;

            posFromY = (row1 < row2)? circleRects[pos1].getCenterY()  + width1 - cFreq1*circleLineWidth:
                                               circleRects[pos1].getCenterY() - width1 + cFreq1*circleLineWidth;
            posToY = (row1 < row2)? circleRects[pos2].getCenterY()- width2 + cFreq2*circleLineWidth:
                                               circleRects[pos2].getCenterY() + width2 - cFreq2*circleLineWidth;
        }

        // Ends that get no head keep (0,0), which the drawing loop below skips.
        if (freq1 <= freq2)
            arrowHeadPositions[0].setLocation(posFromX, posFromY);
        if (freq1 >= freq2)
            arrowHeadPositions[1].setLocation(posToX, posToY);

        tmpLine.setLine(posFromX + arrowOffsetFromX, posFromY + arrowOffsetFromY,
                        posToX + arrowOffsetToX, posToY + arrowOffsetToY);

        // Set after the line-type color so the highlight always wins.
        if (pos1 == activeRectangle || pos2 == activeRectangle)
            g.setColor(HIGHLIGHT_LINE_COLOR);
        g.draw(tmpLine);

        // draw triangles on the corner of the line
        double aX, aY, angleDirection;

        for (int a = 0; a < 2; a++) {
            aX = arrowHeadPositions[a].getX();
            // 0.0 marks invisible arrow
            if (aX == 0)
                continue;
            aY = arrowHeadPositions[a].getY();
            // a=0 is the start head and a=1 the end head; they differ by PI so each points along
            // the line.
            angleDirection = Math.PI*(1-a+diagonal);

            // set the triangle upwards
            g.translate(aX, aY);
            g.rotate(arrowHeadAngle + angleDirection);
            g.fill(arrowhead);
            g.rotate(-(arrowHeadAngle + angleDirection));
            g.translate(-aX, -aY);
        }
    }

    /**
     * Set current border depending on the selection of the entry.
     * @param toggle {@code true} to toggle current selection,
     *               {@code false} otherwise
     */
    public void setBorder(boolean toggle) {
        // Overloads JComponent.setBorder(Border). Toggling writes the flipped selection into the
        // entry, which notifies the entry's observers. An empty canvas is left unchanged.
        if (!isEmpty()) {
            boolean selected = entry.isSelected();

            if (toggle)
                entry.setSelection(selected = !selected);

            setBorder(selected? BorderFactory.createLineBorder(BORDER_COLOR):
                      BorderFactory.createEmptyBorder());
        }
    }

    /**
     * Drops the highlight and rebuilds the cached image.
     */
    public void refresh() {
    	activeRectangle = NO_RECTANGLE_ACTIVE;
    	forceRepaint();
	}

    /** Is this {@code DiagramCanvas} marked as empty? */
    public boolean isEmpty() {
        return empty;
    }

    /** Is this {@code DiagramCanvas} marked as thumbnail? */
    public boolean isThumbnail() {
        return isThumbnail;
    }

    /** Inner state of a {@code DiagramCanvas} according to a live entry instance. */
    public Entry fetchEntry() {
        return entry;
    }

    public Memento createMemento() {
        return new DiagramCanvasMemento(entry);
    }

    public void setMemento(Memento memento) {
        setEntry(((DiagramCanvasMemento)memento).fetchEntry());
    }

    /**
     * Canvases are equal when their entries have the same id. A canvas without an entry equals
     * only itself.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        Entry entry2;

        if ((other instanceof DiagramCanvas) && entry != null &&
             (entry2 = ((DiagramCanvas)other).getEntry()) != null &&
            // compare identifiers only
            entry.getId() == entry2.getId())
            return true;
        return false;
    }

    /**
     * The copy shares the same Entry object, and the same Dimension object as its currentSize.
     */
    public Object clone() {
        return new DiagramCanvas(getEntry(), currentSize, isThumbnail());
    }

    /**
     * Positions 0..8 are row-major in a 3x3 grid, e.g. 5 is row 1, column 2.
     */
    private int getRow(int position) {
        return position/3;
    }

    private int getCol(int position) {
        return position%3;
    }

    /** This {@code Diagram} has to be updated and repainted after every change in size. */
    protected void initRects() {
        // Uses only the width, so the grid is always square. Padding is width/25, at least 1, and
        // lies only between cells. For width 100: padding 4, cell 30.67, columns at 0, 34.67 and
        // 69.33.
        rects = new Rectangle2D.Double[Entry.NUMBERS_COUNT];

        double diagramSize = currentSize.getWidth();
        double padding = diagramSize/25, gridRectangleSize;

        if (padding < 1)
            padding = 1;
        gridRectangleSize = (diagramSize-2*padding)/3;

        for (int i = 0; i < Entry.NUMBERS_COUNT; i++)
            rects[i] = new Rectangle2D.Double(getCol(i)*gridRectangleSize + getCol(i)*padding,
                                              getRow(i)*gridRectangleSize + getRow(i)*padding,
                                              gridRectangleSize, gridRectangleSize);
    }

    /**
     * A canvas keeps no observers; these three methods do nothing.
     */
    public void addObserver(ItemObserver observer) {
    }

    public void deleteObserver(ItemObserver observer) {
    }

    public void notifyObservers(Constants.ItemEvents event) {
    }
}
