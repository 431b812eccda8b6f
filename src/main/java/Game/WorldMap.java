/*
 * Loads the level list from world.xml and the map images once into static fields, then serves as
 * the window's panel for the world map. Each paint moves an animated selector one cell toward the
 * selected level. It then draws the map, the roads joining each level to the next, the level
 * markers and an info box for the selected level, and while drawing it records on each level which
 * direction leads back and which leads on. Key presses use those recorded directions to move the
 * selection, start the selected level on Enter, or open the shared menu, which gets all input
 * until resume is called. When loading fails, an error screen is shown instead, and the
 * constructor waits and then opens the main menu.
 */
package Game;

import Main.Animation;
import Main.AudioControl;
import Main.GameWindow;
import Main.MainMenu;
import Main.Main;
import Main.MenuPanel;
import Main.Settings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Made the window's panel by GameWindow.setPanel(this) in the constructor; the MenuPanel methods
 * below are its paint, input and resume entry points.
 */
public class WorldMap implements MenuPanel
{
	/**
	 * Set when loading failed in this instance. Paint then shows the error screen instead of the
	 * map and selector, and keyPressed ignores every key.
	 */
	private boolean errors;
    /**
     * Levels in world.xml order, shared by all instances. Roads join each entry only to the next
     * one, and the selection moves only between neighbours in this order.
     */
    private static ArrayList<Level> levels;

    /**
     * True while the pause menu is open. The pause key sets it and resume clears it; while it is
     * true, keys, clicks and wheel go to MainMenu.menu and the level info box is hidden.
     */
    private boolean inMenu;

    /**
     * Selector position in grid cells, not pixels. Paint turns it into pixels with gridWidth and
     * gridHeight and changes it by one cell per call while travelling.
     */
    private double selectorX;
    private double selectorY;
    /**
     * Direction of the selector's current leg, one of the Level direction constants.
     * moveToDirection sets it, and paint switches it when one axis reaches its target.
     */
    private int selectorDirection;
    /**
     * False while the selector is travelling. Movement keys, Enter and pause are ignored until
     * paint sets it back to true, so a key pressed during travel is dropped, not queued.
     */
    private boolean selectorDone;

    /**
     * Pixel size of one map cell, as the draw area is split into 100 by 100 cells. With integer
     * division, a drawWidth of 1050 gives a gridWidth of 10.
     */
    private int gridWidth;
    private int gridHeight;

    private static BufferedImage map;
    private static BufferedImage complete;
    private static BufferedImage incomplete;
    private static BufferedImage selector;
    /**
     * Road tiles by index: 0 to 3 are the bends for quadrants 1 to 4, 4 is the horizontal piece
     * and 5 the vertical one. Paint picks them by position, so the order in which they are added
     * must stay.
     */
    private static ArrayList<BufferedImage> road;

    /**
     * Set only after the XML, the progress file and every image loaded without an exception.
     */
    private static boolean initialized;

    /**
     * Building a WorldMap also shows it: it selects a level, puts the selector on it, makes itself
     * the panel and starts the theme.
     */
    public WorldMap()
    {
        // Only the first construction that loads everything parses world.xml; later ones reuse the
        // static list, and after a load error the next one loads it again.
        if (!initialized)
        {
            // The stream is closed by try-with-resources even when parsing throws. Any failure in
            // the block, such as a wrong tag or a non-numeric number, ends in the catch and sets
            // errors.
            try (InputStream stream = this.getClass().getResourceAsStream("data/world.xml"))
            {
                // Recreated before parsing, so a new attempt does not keep levels from an earlier
                // failed one.
                levels = new ArrayList<>();

                XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(stream);

                // nextTag skips whitespace and comments and stops on the next start or end tag;
                // the first one must be the world root.
                reader.nextTag();

                if (!reader.getLocalName().equals("world"))
                {
                    throw new Exception("Wrong document structure: found unexpected: " + reader.getLocalName());
                }

                // Moves to the first child of world. The loop runs while the current tag is named
                // level, so the world end tag, or any other tag name, stops it.
                reader.nextTag();

                while (reader.getLocalName().equals("level"))
                {
                    // Each level must hold exactly these children in this order: ID, name, x, y,
                    // data. getElementText leaves the reader on the child's end tag, so the next
                    // nextTag reaches the following sibling.
                    Level level = new Level();
                    
                    reader.nextTag();
                    if (reader.getLocalName().equals("ID"))
                    {
                        level.setID(Integer.parseInt(reader.getElementText()));
                    }
                    else
                    {
                        throw new Exception("Wrong document structure: found unexpected: " + reader.getLocalName());
                    }

                    reader.nextTag();
                    if (reader.getLocalName().equals("name"))
                    {
                        level.setName(reader.getElementText());
                    }
                    else
                    {
                        throw new Exception("Wrong document structure: found unexpected: " + reader.getLocalName());
                    }
                    
                    reader.nextTag();
                    if (reader.getLocalName().equals("x"))
                    {
                        // x and y are grid cells, not pixels: paint multiplies them by the cell
                        // size and adds half a cell.
                        level.setX(Integer.parseInt(reader.getElementText()));
                    }
                    else
                    {
                        throw new Exception("Wrong document structure: found unexpected: " + reader.getLocalName());
                    }

                    reader.nextTag();
                    if (reader.getLocalName().equals("y"))
                    {
                        level.setY(Integer.parseInt(reader.getElementText()));
                    }
                    else
                    {
                        throw new Exception("Wrong document structure: found unexpected: " + reader.getLocalName());
                    }

                    reader.nextTag();
                    if (reader.getLocalName().equals("data"))
                    {
                        // Stored relative to the data folder, so the text level1.xml becomes
                        // data/level1.xml.
                        level.setDataFile("data/" + reader.getElementText());
                    }
                    else
                    {
                        throw new Exception("Wrong document structure: found unexpected: " + reader.getLocalName());
                    }

                    // Moves from the data end tag to the level end tag; the nextTag after the add
                    // then reaches the next level start tag or the world end tag.
                    reader.nextTag();

                    levels.add(level);
                    // Kept equal to the number of levels parsed so far, so after the loop it holds
                    // the total.
                    Level.numLevels = levels.size();

                    reader.nextTag();
                }

                // Closes only the reader; the stream itself is closed by the try block.
                reader.close();

                // Makes sure progress.xml exists in Main.INFO_DIR before the Encryptor is built
                // from the level list; if the file cannot be created, the exception leads to the
                // error screen.
                File userStatistics = new File(Main.INFO_DIR + "progress.xml");

                if (!userStatistics.isFile())
                {
                    userStatistics.createNewFile();
                }

                // Constructed only once the level list is complete and the progress file exists;
                // the new instance is not kept.
                new Encryptor(levels);

                // The images are static and loaded only once; initialized is set last, when all has
                // loaded.
                map = ImageIO.read(this.getClass().getResource("image/map.png"));
                complete = ImageIO.read(this.getClass().getResource("image/complete.png"));
                incomplete = ImageIO.read(this.getClass().getResource("image/incomplete.png"));
                selector = ImageIO.read(this.getClass().getResource("image/selector.png"));
                road = new ArrayList<>();
                road.add(ImageIO.read(this.getClass().getResource("image/roadBend1.png")));
                road.add(ImageIO.read(this.getClass().getResource("image/roadBend2.png")));
                road.add(ImageIO.read(this.getClass().getResource("image/roadBend3.png")));
                road.add(ImageIO.read(this.getClass().getResource("image/roadBend4.png")));
                road.add(ImageIO.read(this.getClass().getResource("image/roadHor.png")));
                road.add(ImageIO.read(this.getClass().getResource("image/roadVer.png")));

                initialized = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();

                errors = true;
            }
        }

        // The error screen selects no level, as the list may be empty.
        if (!errors)
        {
            // Finds the first level that is not completed. For example, with four levels of which
            // the first two are completed, the loop stops at index 2 and the map opens on the
            // third level.
            int iterator = 0;

            for (; iterator < levels.size(); iterator++)
            {
                if (!levels.get(iterator).isCompleted())
                {
                    break;
                }
            }

            // When every level is completed, the loop ends at size, and stepping back one selects
            // the last level instead.
            if (iterator == levels.size())
            {
                iterator -= 1;
            }

            // Paint and keyPressed find the current level by this selected flag, not by an index
            // field.
            levels.get(iterator).setSelected(true);
            
            gridWidth = GameWindow.drawWidth / 100;
            gridHeight = GameWindow.drawHeight / 100;

            // The selector starts right on the selected level, and selectorDone is set below, so
            // no travel animation plays on entry.
            selectorX = levels.get(iterator).getX();
            selectorY = levels.get(iterator).getY();
        }

        // Set on both paths, so the first keys are accepted at once.
        selectorDone = true;

        // The fade starts, then this instance becomes the panel, then the theme plays; on the
        // error path this order puts the error screen up before the waits below.
        Animation.startFade(true);

        GameWindow.setPanel(this);

        AudioControl.play(AudioControl.THEME);

        // On error the constructor blocks: it waits 2 seconds with the error screen up, starts the
        // other fade, waits half a second and then opens the main menu. An interrupt only ends a
        // wait early.
        if (errors)
        {
            try
            {
            	Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            Animation.startFade(false);

            try
            {
            	Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            new MainMenu();
        }
    }

    /**
     * Each call draws one frame in this order: selector step, map, roads, markers, info box,
     * selector, menu and fade, then a loading screen over all of it once a fade-out has completed.
     */
    @Override
    public void paint(Graphics g)
    {
        // Recomputed on every call, so the grid follows the current size of the draw area.
        gridWidth = GameWindow.drawWidth / 100;
        gridHeight = GameWindow.drawHeight / 100;

        if (!errors)
        {
            Animation.setSpeed(350);

            g.drawImage(map, GameWindow.drawX, GameWindow.drawY, GameWindow.drawWidth, GameWindow.drawHeight, null);

            // The break after the first selected level means only that level steers the selector.
            for (Level level : levels)
            {
                if (!level.isSelected())
                {
                    continue;
                }

                int x = level.getX();
                int y = level.getY();
                
                // Moves the selector one cell per painted frame. When one axis reaches the target
                // it switches to the axis still off, and it finishes only when both match.
                if (!selectorDone)
                {
                    // Example: selector at (10, 20) heading EAST toward (14, 12). x rises to 14
                    // over four calls; then y is greater than 12, so the direction turns NORTH,
                    // and y falls to 12 over eight more calls, which ends the move.
                    if (selectorDirection == Level.NORTH)
                    {
                        selectorY -= 1;

                        if (selectorY <= y)
                        {
                            selectorY = y;

                            if (selectorX == x)
                            {
                                selectorDone = true;
                            }
                            else if (selectorX > x)
                            {
                                selectorDirection = Level.WEST;
                            }
                            else
                            {
                                selectorDirection = Level.EAST;
                            }
                        }
                    }
                    else if (selectorDirection == Level.EAST)
                    {
                        selectorX += 1;

                        if (selectorX >= x)
                        {
                            selectorX = x;

                            if (selectorY == y)
                            {
                                selectorDone = true;
                            }
                            else if (selectorY > y)
                            {
                                selectorDirection = Level.NORTH;
                            }
                            else
                            {
                                selectorDirection = Level.SOUTH;
                            }
                        }
                    }
                    else if (selectorDirection == Level.SOUTH)
                    {
                        selectorY += 1;

                        if (selectorY >= y)
                        {
                            selectorY = y;

                            if (selectorX == x)
                            {
                                selectorDone = true;
                            }
                            else if (selectorX > x)
                            {
                                selectorDirection = Level.WEST;
                            }
                            else
                            {
                                selectorDirection = Level.EAST;
                            }
                        }
                    }
                    else if (selectorDirection == Level.WEST)
                    {
                        selectorX -= 1;

                        if (selectorX <= x)
                        {
                            selectorX = x;

                            if (selectorY == y)
                            {
                                selectorDone = true;
                            }
                            else if (selectorY > y)
                            {
                                selectorDirection = Level.NORTH;
                            }
                            else
                            {
                                selectorDirection = Level.SOUTH;
                            }
                        }
                    }
                }

                break;
            }

            // Axis of the current road leg. It flips after each road's first leg and is not reset
            // between roads, so every road leaves a level along the axis the road before it
            // arrived on, starting with a vertical first leg.
            boolean horizontal = false;

            for (int iterator = 1; iterator < levels.size(); iterator++)
            {
                // Cell centres in pixels: cell times cell size, plus half a cell, plus the draw
                // origin. For example, x 10 with gridWidth 12 and drawX 0 gives 126.
                int START_X = levels.get(iterator - 1).getX() * gridWidth + gridWidth / 2 + GameWindow.drawX;
                int START_Y = levels.get(iterator - 1).getY() * gridHeight + gridHeight / 2 + GameWindow.drawY;
                int DEST_X = levels.get(iterator).getX() * gridWidth + gridWidth / 2 + GameWindow.drawX;
                int DEST_Y = levels.get(iterator).getY() * gridHeight + gridHeight / 2 + GameWindow.drawY;

                // Road tiles are 15 px across, so starting 7 px before the centre lines the tile
                // up on it. The loops below stop when the cursor is 7 px from the destination
                // centre.
                int currentX = START_X - 7;
                int currentY = START_Y - 7;

                // Two legs per road: the first along the current axis, the second along the other
                // one after the flip. For a road along one row or column, one of the two loops
                // starts already 7 px from its target and draws nothing.
                for (int count = 0; count < 2; count++)
                {
                    if (count == 1)
                    {
                        // A bend is drawn only when the road changes both row and column.
                        if (START_X != DEST_X && START_Y != DEST_Y)
                        {
                            // horizontal has already been flipped after the first leg, so its
                            // negation is the first leg's axis.
                            boolean previousHorizontal = !horizontal;

                            int addX = 0;
                            int addY = 0;
                            int quadrant = 0;

                            // Picks bend quadrant 1 to 4 from the signs of the two offsets and the
                            // first leg's axis, and moves the cursor so the bend sits on the
                            // corner; addX and addY then step past it. The eight branches cover
                            // every sign pair with either axis, so quadrant is never left at 0
                            // here.
                            if (START_X < DEST_X && START_Y < DEST_Y && previousHorizontal)
                            {
                                addY = 15;
                                quadrant = 1;
                            }
                            else if (START_X > DEST_X && START_Y > DEST_Y && !previousHorizontal)
                            {
                                currentY -= 15;
                                quadrant = 1;
                            }
                            else if (START_X > DEST_X && START_Y < DEST_Y && previousHorizontal)
                            {
                                currentX -= 15;
                                addY = 15;
                                quadrant = 2;
                            }
                            else if (START_X < DEST_X && START_Y > DEST_Y && !previousHorizontal)
                            {
                                currentY -= 15;
                                addX = 15;
                                quadrant = 2;
                            }
                            else if (START_X < DEST_X && START_Y < DEST_Y && !previousHorizontal)
                            {
                                addX = 15;
                                quadrant = 3;
                            }
                            else if (START_X > DEST_X && START_Y > DEST_Y && previousHorizontal)
                            {
                                currentX -= 15;
                                quadrant = 3;
                            }
                            else if (START_X < DEST_X && START_Y > DEST_Y && previousHorizontal)
                            {
                                quadrant = 4;
                            }
                            else if (START_X > DEST_X && START_Y < DEST_Y && !previousHorizontal)
                            {
                                quadrant = 4;
                            }

                            // The road index is quadrant minus 1, matching the bend order in road.
                            g.drawImage(road.get(quadrant - 1), currentX, currentY, null);

                            currentX += addX;
                            currentY += addY;
                        }
                    }
                    if (horizontal)
                    {
                        while (Math.abs(currentX - DEST_X) != 7)
                        {
                            if (currentX < DEST_X)
                            {
                                // Draws at most 20 px of the horizontal tile per step, copied from
                                // the tile's left edge, so a long run is built from 20 px slices
                                // ending in a shorter one. For example, a 47 px gap gives slices
                                // of 20, 20 and 7.
                                int width = (DEST_X - currentX) - 7;

                                if (width > 20)
                                {
                                    width = 20;
                                }

                                g.drawImage(road.get(4), currentX, currentY, currentX + width, currentY + 15, 0, 0, width, 15, null);

                                currentX += width;

                                // Painting also records each level's exits. The earlier level's
                                // nextDirection is the first leg's travel direction. The later
                                // level's previousDirection is opposite to the second leg's travel
                                // direction. A road of one straight leg records both.
                                // moveToDirection relies on these, so keys only work after a paint.
                                if (count == 0 || START_Y == DEST_Y)
                                {
                                    levels.get(iterator - 1).setNextDirection(Level.EAST);
                                }
                                if (count == 1 || START_Y == DEST_Y)
                                {
                                    levels.get(iterator).setPreviousDirection(Level.WEST);
                                }
                            }
                            else
                            {
                                // When moving left, the cursor moves first and the slice is drawn
                                // at the new position, so the slice fills the space between the
                                // old and new cursor.
                                int width = (currentX - DEST_X) - 7;

                                if (width > 20)
                                {
                                    width = 20;
                                }

                                currentX -= width;

                                g.drawImage(road.get(4), currentX, currentY, currentX + width, currentY + 15, 0, 0, width, 15, null);

                                if (count == 0 || START_Y == DEST_Y)
                                {
                                    levels.get(iterator - 1).setNextDirection(Level.WEST);
                                }
                                if (count == 1 || START_Y == DEST_Y)
                                {
                                    levels.get(iterator).setPreviousDirection(Level.EAST);
                                }
                            }
                        }
                    }
                    else
                    {
                        while (Math.abs(currentY - DEST_Y) != 7)
                        {
                            if (currentY < DEST_Y)
                            {
                                // Same slicing for vertical runs, using the vertical tile, 15 px
                                // wide and up to 20 px tall per slice.
                                int height = (DEST_Y - 7) - currentY;

                                if (height > 20)
                                {
                                    height = 20;
                                }

                                g.drawImage(road.get(5), currentX, currentY, currentX + 15, currentY + height, 0, 0, 15, height, null);

                                currentY += height;

                                if (count == 0 || START_X == DEST_X)
                                {
                                    levels.get(iterator - 1).setNextDirection(Level.SOUTH);
                                }
                                if (count == 1 || START_X == DEST_X)
                                {
                                    levels.get(iterator).setPreviousDirection(Level.NORTH);
                                }
                            }
                            else
                            {
                                // When moving up, the cursor moves first and the slice is drawn at
                                // the new position, as in the leftward case.
                                int height = (currentY - DEST_Y) - 7;

                                if (height > 20)
                                {
                                    height = 20;
                                }

                                currentY -= height;

                                g.drawImage(road.get(5), currentX, currentY, currentX + 15, currentY + height, 0, 0, 15, height, null);

                                if (count == 0 || START_X == DEST_X)
                                {
                                    levels.get(iterator - 1).setNextDirection(Level.NORTH);
                                }
                                if (count == 1 || START_X == DEST_X)
                                {
                                    levels.get(iterator).setPreviousDirection(Level.SOUTH);
                                }
                            }
                        }
                    }

                    // Flipped only after the first leg, so the second leg runs on the other axis
                    // and the next road starts on the axis this one ended on.
                    if (count == 0)
                    {
                        horizontal = !horizontal;
                    }
                }
            }

            // Markers are drawn after the roads so they sit on top, offset 15 px up and left of
            // the cell centre, and chosen by each level's completed flag.
            for (Level level : levels)
            {
                int x = level.getX() * gridWidth + gridWidth / 2 + GameWindow.drawX;
                int y = level.getY() * gridHeight + gridHeight / 2 + GameWindow.drawY;

                if (level.isCompleted())
                {
                    g.drawImage(complete, x - 15, y - 15, null);
                }
                else
                {
                    g.drawImage(incomplete, x - 15, y - 15, null);
                }

                // The info box is hidden while the menu is open, so it does not sit under the
                // menu.
                if (level.isSelected() && !inMenu)
                {
                    g.setFont(Main.font.deriveFont(20f));

                    int height;
                    int width = 0;

                    ArrayList<String> lines = new ArrayList<>();

                    lines.add(level.getName());

                    // Best time and score are shown only for completed levels; otherwise the box
                    // holds just the name.
                    if (level.isCompleted())
                    {
                        // Stored time is in seconds. For example, 125 gives minutes 2 and seconds
                        // 5, shown as 2:05.
                        int time = level.getTime();
                        int minutes = time / 60;
                        int seconds = time % 60;

                        lines.add("Beste tijd: " + minutes + ":" + String.format("%02d", seconds));
                        lines.add("Beste score: " + level.getScore());
                    }

                    // Box height is one font line height per line, and width is the widest line;
                    // for example, three lines with a line height of 24 give 72.
                    height = g.getFontMetrics().getHeight() * lines.size();

                    for (String line : lines)
                    {
                        if (g.getFontMetrics().stringWidth(line) > width)
                        {
                            width = g.getFontMetrics().stringWidth(line);
                        }
                    }

                    // The rectangle is centred horizontally with its bottom 25 px above the bottom
                    // of the draw area. It is handed to Animation, and the box below is drawn from
                    // the bounds read back from Animation.
                    Animation.setBounds(new Rectangle(GameWindow.drawX + (GameWindow.drawWidth - width) / 2, GameWindow.drawY + GameWindow.drawHeight - height - 25, width, height));

                    g.setColor(new Color(171, 178, 2, 100));

                    Rectangle bounds = Animation.getBounds();

                    // The rounded box extends 15 px past the bounds on each side: first a fill in
                    // the same colour at alpha 100 of 255, then an opaque outline.
                    g.fillRoundRect(bounds.x - 15, bounds.y - 15, bounds.width + 30, bounds.height + 30, 30, 30);
                    g.setColor(new Color(171, 178, 2));
                    g.drawRoundRect(bounds.x - 15, bounds.y - 15, bounds.width + 30, bounds.height + 30, 30, 30);

                    // The text is drawn only once Animation reports the slide complete, so it
                    // never shows in a box that is still moving.
                    if (Animation.slideComplete())
                    {
                        g.setColor(Color.BLACK);

                        // Lines are laid out bottom-up: the last line's baseline sits 20 px plus
                        // the font descent above the bottom edge, and each earlier line sits one
                        // line height higher; each line is centred on its own width.
                        int textY = GameWindow.drawY + GameWindow.drawHeight - 5 - 15 - g.getFontMetrics().getDescent();

                        for (int iterator = lines.size() - 1; iterator >= 0; iterator--)
                        {
                            int textX = GameWindow.drawX + ((GameWindow.drawWidth - g.getFontMetrics().stringWidth(lines.get(iterator))) / 2);

                            g.drawString(lines.get(iterator), textX, textY);

                            textY -= g.getFontMetrics().getHeight();
                        }
                    }
                }
            }
        }
        else
        {
            // Error screen: a black fill and the message centred in a translucent white rounded
            // box with 15 px padding; the baseline is the centred top plus the ascent.
            g.setColor(Color.BLACK);
            g.fillRect(GameWindow.drawX, GameWindow.drawY, GameWindow.drawWidth, GameWindow.drawHeight);

            g.setFont(Main.font.deriveFont(20f));

            String errorMessage = "Er is een fout opgetreden tijdens het laden.";

            Rectangle2D bounds = g.getFontMetrics().getStringBounds(errorMessage, g);

            g.setColor(new Color(255, 255, 255, 100));
            g.fillRoundRect((int) (GameWindow.drawWidth - bounds.getWidth() - 30) / 2 + GameWindow.drawX, (int) (GameWindow.drawHeight - bounds.getHeight() - 30) / 2 + GameWindow.drawY, (int) bounds.getWidth() + 30, (int) bounds.getHeight() + 30, 30, 30);
            g.setColor(Color.WHITE);
            g.drawRoundRect((int) (GameWindow.drawWidth - bounds.getWidth() - 30) / 2 + GameWindow.drawX, (int) (GameWindow.drawHeight - bounds.getHeight() - 30) / 2 + GameWindow.drawY, (int) bounds.getWidth() + 30, (int) bounds.getHeight() + 30, 30, 30);
            g.drawString(errorMessage, (int) (GameWindow.drawWidth - bounds.getWidth()) / 2 + GameWindow.drawX, (int) (GameWindow.drawHeight - bounds.getHeight()) / 2 + g.getFontMetrics().getAscent() + GameWindow.drawY);
        }

        // The selector is drawn at twice the marker size, centred on its fractional cell position.
        // The error screen has none, as its images may not have loaded.
        if (!errors)
        {
            int width = complete.getWidth() * 2;
            int height = complete.getHeight() * 2;

            // Example: with selectorX 10, gridWidth 12 and a 30 px wide complete image, width is
            // 60 and the left edge is 126 minus 30, that is 96, plus drawX.
            g.drawImage(selector, (int) ((selectorX * gridWidth + gridWidth / 2) - (width / 2) + GameWindow.drawX), (int) ((selectorY * gridHeight + gridHeight / 2) - (height / 2) + GameWindow.drawY), width, height, null);
        }

        // The menu is drawn over the map and selector but under the fade.
        if (inMenu)
        {
        	MainMenu.menu.drawMenu(g);
        }

        Animation.fade(g);

        // After a completed fade that reports fading out, the whole frame is covered with a black
        // screen and a centred message box laid out like the error box.
        if (Animation.fadeComplete() && Animation.isFadingOut())
        {
        	g.setColor(Color.BLACK);
            g.fillRect(GameWindow.drawX, GameWindow.drawY, GameWindow.drawWidth, GameWindow.drawHeight);

            g.setFont(Main.font.deriveFont(20f));

            String message = "Laden...";

            Rectangle2D bounds = g.getFontMetrics().getStringBounds(message, g);
            
            g.setColor(new Color(255, 255, 255, 100));
            g.fillRoundRect((int) (GameWindow.drawWidth - bounds.getWidth() - 30) / 2 + GameWindow.drawX, (int) (GameWindow.drawHeight - bounds.getHeight() - 30) / 2 + GameWindow.drawY, (int) bounds.getWidth() + 30, (int) bounds.getHeight() + 30, 30, 30);
            g.setColor(Color.WHITE);
            g.drawRoundRect((int) (GameWindow.drawWidth - bounds.getWidth() - 30) / 2 + GameWindow.drawX, (int) (GameWindow.drawHeight - bounds.getHeight() - 30) / 2 + GameWindow.drawY, (int) bounds.getWidth() + 30, (int) bounds.getHeight() + 30, 30, 30);
            g.drawString(message, (int) (GameWindow.drawWidth - bounds.getWidth()) / 2 + GameWindow.drawX, (int) (GameWindow.drawHeight - bounds.getHeight()) / 2 + g.getFontMetrics().getAscent() + GameWindow.drawY);
        }
    }

    /**
     * Does nothing on the error screen. While the menu is open, every key goes to it; otherwise
     * pause, movement and Enter act only when selectorDone is true.
     */
    @Override
    public void keyPressed(KeyEvent e)
    {
        if (!errors)
        {
            if (!inMenu)
            {
                if (e.getKeyCode() == Settings.pause)
                {
                    if (selectorDone)
                    {
                        // The menu is set up with this panel, and inMenu stays true until resume
                        // clears it.
                        MainMenu.menu.initializeMainMenuDraw(this);

                        inMenu = true;
                    }
                }
                else if (e.getKeyCode() == Settings.up)
                {
                    if (selectorDone)
                    {
                        moveToDirection(Level.NORTH);
                    }
                }
                else if (e.getKeyCode() == Settings.right)
                {
                    if (selectorDone)
                    {
                        moveToDirection(Level.EAST);
                    }
                }
                else if (e.getKeyCode() == Settings.down)
                {
                    if (selectorDone)
                    {
                        moveToDirection(Level.SOUTH);
                    }
                }
                else if (e.getKeyCode() == Settings.left)
                {
                    if (selectorDone)
                    {
                        moveToDirection(Level.WEST);
                    }
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    if (selectorDone)
                    {
                        // For the selected level, a fade is started and this thread sleeps half a
                        // second before the level is deselected and started; an interrupt only
                        // ends the sleep early.
                        for (int iterator = 0; iterator < levels.size(); iterator++)
                        {
                            if (levels.get(iterator).isSelected())
                            {
                                Animation.startFade(false);

                                try
                                {
                                	Thread.sleep(500);
                                }
                                catch (InterruptedException e1)
                                {
                                }

                                levels.get(iterator).setSelected(false);
                                levels.get(iterator).startPlaying();
                            }
                        }
                    }
                }
                else if (e.getKeyCode() == KeyEvent.VK_F1 || e.getKeyCode() == KeyEvent.VK_F2 || e.getKeyCode() == KeyEvent.VK_F3 || e.getKeyCode() == KeyEvent.VK_F4 ||
                        e.getKeyCode() == KeyEvent.VK_F5 || e.getKeyCode() == KeyEvent.VK_F6 || e.getKeyCode() == KeyEvent.VK_F7 || e.getKeyCode() == KeyEvent.VK_F8)
                {
                    // F1 to F8 mark the first n levels completed; for example, F3 completes the
                    // levels at indices 0, 1 and 2, which also opens their forward roads for
                    // moveToDirection.
                    int unlock = 0;

                    switch (e.getKeyCode())
                    {
                        case KeyEvent.VK_F1:
                        {
                            unlock = 1;
                            break;
                        }
                        case KeyEvent.VK_F2:
                        {
                            unlock = 2;
                            break;
                        }
                        case KeyEvent.VK_F3:
                        {
                            unlock = 3;
                            break;
                        }
                        case KeyEvent.VK_F4:
                        {
                            unlock = 4;
                            break;
                        }
                        case KeyEvent.VK_F5:
                        {
                            unlock = 5;
                            break;
                        }
                        case KeyEvent.VK_F6:
                        {
                            unlock = 6;
                            break;
                        }
                        case KeyEvent.VK_F7:
                        {
                            unlock = 7;
                            break;
                        }
                        case KeyEvent.VK_F8:
                        {
                            unlock = 8;
                            break;
                        }
                    }

                    for (int iterator = 0; iterator < unlock; iterator++)
                    {
                        levels.get(iterator).setCompleted(true);
                    }
                }
            }
            else
            {
            	MainMenu.menu.keyPressed(e);
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {        
    }

    /**
     * Moves back one level when direction equals the selected level's previousDirection, or
     * forward one when it equals nextDirection and the level is completed, so going back is always
     * open but going on needs the level finished. For example, if level 2's road arrived heading
     * east, its previousDirection is WEST, and pressing left selects level 1 and starts the
     * selector heading west; paint then walks it there.
     */
    private void moveToDirection(int direction)
    {
        for (int iterator = 0; iterator < levels.size(); iterator++)
        {
            if (levels.get(iterator).isSelected())
            {
                if (levels.get(iterator).getPreviousDirection() == direction)
                {
                    levels.get(iterator).setSelected(false);

                    selectorDirection = levels.get(iterator).getPreviousDirection();
                    selectorDone = false;

                    levels.get(iterator - 1).setSelected(true);
                    return;
                }
                else if (levels.get(iterator).getNextDirection() == direction && levels.get(iterator).isCompleted())
                {
                    levels.get(iterator).setSelected(false);

                    selectorDirection = levels.get(iterator).getNextDirection();
                    selectorDone = false;

                    levels.get(iterator + 1).setSelected(true);
                    return;
                }
            }
        }
    }

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Mouse input only matters while the menu is open; otherwise clicks are ignored.
		if (inMenu)
		{
			MainMenu.menu.mouseClicked(e);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		// Wheel input is passed on only while the menu is open.
		if (inMenu)
		{
			MainMenu.menu.mouseWheelMoved(e);
		}
	}

	@Override
	public void resume()
	{
		// Clearing inMenu hands keys back to the map and shows the info box again.
		inMenu = false;
	}
}
