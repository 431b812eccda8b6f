package Game;

import Main.Animation;
import Main.AudioControl;
import Main.GameWindow;
import Main.MainMenu;
import Main.Main;
import Main.MenuPanel;
import Main.Panel;
import Main.Settings;

import Unit.Bouncer;
import Unit.Hal;
import Unit.Jan;
import Unit.JumperKiller;
import Unit.MrBomb;
import Unit.Unit;
import Unit.WalkingLeaf;
import Unit.WalkingTree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * One playable level. It holds its world-map entry (name, position, connections, best time and
 * score) and, once startPlaying runs, the tile map, units and images. It updates on its own thread
 * and paints as the window's panel.
 */
public class Level implements Panel, Runnable, MenuPanel{

    /**
     * Level IDs are compared against this in run. The last level is the one whose ID equals
     * numLevels - 1.
     */
    public static int numLevels; // total number of levels
    //level parameters
    private int ID; //level ID of this specific level
    private String name; //name that is displayed on the world map
    private int worldX; //x-coordinate on worldmap
    private int worldY; //y-coordinate on worldmap
    private String file; //data-file which holds the map and enemies to be drawn
    /**
     * Value for previous or next when no path leaves this level in that direction.
     */
    static final int NONE = -1; //no line connects this level in that direction
    private boolean completed; //has the level been completed
    private int bestTime; //best ever recorded time for completing this level
    private int bestScore;
    private int score;
    private boolean selected;		//one level will be selected and this is currently that level

    //connections of lines which Jan can take from this level to other levels
    private int previous;
    private int next;

    private int[][] map; //the data to be drawn
    /**
     * Both are in tile units, not pixels: drawing multiplies by dimX and dimY. y can go below 0
     * because fallSpeed keeps accumulating.
     */
    private double x, y; //indicates the left top corner of the draw area.
    /**
     * Tiles per update tick. It grows by 0.2 each tick while Jan stays outside the vertical band,
     * so scrolling speeds up the longer he is there.
     */
    private double fallSpeed; //at what rate will the screen move up or down?
    //directions
    static final int NORTH = 1;
    static final int EAST = 2;
    static final int SOUTH = 3;
    static final int WEST = 4;
    private int cloudTransparency; //the amount of clouds is changing if there are thunderstorms over the level
    private int cloudStatus; //what is the current status of the clouds
    private int thunderTimes;
    private final double THUNDER_FREQUENCY = .002; //2 out of 1000, chance that every paint a thunderstorm will start
    private static final int NORMAL = 0; //the 4 possible thunder-cloud stages
    private static final int THUNDER_COMING = 1;
    private static final int THUNDER = 2;
    private static final int THUNDER_PAST = 3;

    private Jan jan; //player
    private ArrayList<Unit> badGuys; //enemies, moving parts
    private ArrayList<BonusBlock> bonusBlocks;
    private ArrayList<Water> water;
    private WorldType worldType;

    private BufferedImage cloud1, cloud2, forestTop, forestBottom, castle, UFO;
    private Hashtable<String, BufferedImage> tiles; //all parts of blocks to be drawn
    private int perimeter;
    private long startTime, pauseTime;
    /**
     * Recomputed every tick in run, so the screen always shows about 30 by 22 tiles whatever the
     * window size. For example, 960 by 704 pixels gives 32 by 32.
     */
    public static int dimX, dimY; // the size of the blocks that will be drawn on screen

    private boolean inMenu;
    /**
     * Jan's allowed distance, in tiles, from the left and top of the visible area before the view
     * follows him.
     */
    private static final int LEFT_BOUND = 13;
    private static final int RIGHT_BOUND = 17;
    private static final int UPPER_BOUND = 5;
    private static final int LOWER_BOUND = 16;

    void startPlaying(){
        try{
            //----------------------------INITIALIZATION OF THIS LEVEL------------------
            x = 0; //reset the xco-ordinate to paint the level, this will eventually depend on Jan's location
            y = 0; //+/- same as x-value
            score = 0;
            // A pause key released while the last play ended must not pause this one.
            inMenu = false;
            //create bufferedreader that reads from this Level's data file
            BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(file)));
            // The first line is an index into WorldType.values(), so reordering the enum constants
            // changes every level's theme. A bad index or missing file lands in the catch below,
            // and then the level never starts its thread.
            worldType = WorldType.values()[Integer.parseInt(reader.readLine())];//first line indicates the theme of this level
            AudioControl.play(reader.readLine());
            //read map data from the data file
            String[] read = reader.readLine().split(" ");
            // The third line is "rows columns". map is indexed [row][column], so i is the y tile
            // and j is the x tile throughout.
            map = new int[Integer.parseInt(read[0])][Integer.parseInt(read[1])];
            bonusBlocks = new ArrayList<BonusBlock>();
            water = new ArrayList<Water>();
            for(int i = 0; i < map.length; i++){
                read = reader.readLine().split(" ");
                for(int j = 0; j < map[i].length; j++){
                    // Each row line needs at least as many numbers as there are columns. Extra
                    // numbers are ignored.
                    map[i][j] = Integer.parseInt(read[j]);
                    //collectable items are also seen as bonusblocks
                    if(map[i][j] == 83 || map[i][j] == 103 || map[i][j] == 104 || map[i][j] == 128 || map[i][j] == 102){
                        // BonusBlock takes (column, row), that is (x, y).
                        bonusBlocks.add(new BonusBlock(j, i, BonusBlockType.values()[(new Random().nextInt(BonusBlockType.values().length))]));  //collectable items get a random BonusBlockType
                    }else if(map[i][j] == 133){
                        // If the marker appears more than once, the last one in reading order
                        // wins: the highest row, then the rightmost column.
                        perimeter = j;
                    }
                }
            }
            // A marker in column 0 also leaves 0 here, so it is treated the same as having no
            // marker.
            if(perimeter == 0){
                perimeter = Integer.MAX_VALUE;
            }
            // Jan always starts at tile (2, 2). The data file does not set his position.
            jan = new Jan(this, 2.0, 2.0);
            //the rest of the data file lists the enemies with their location,
            //these will be placed into arraylist "badGuys"
            badGuys = new ArrayList<Unit>();
            //quickly go through the data file, since the map data is already loaded
            for(String line = reader.readLine(); line != null; line = reader.readLine()){
                read = line.split(" ");
                // Enemy lines are "type xPixels yPixels" at 32 pixels per tile, with 2 tiles taken
                // off y. For example, "bouncer 320 128" places the bouncer at (10.0, 2.0). Unknown
                // type names are skipped. A line with fewer than three fields throws and ends
                // loading.
                switch(read[0]){
                    case "walkingleaf":
                        badGuys.add(new WalkingLeaf(this, Integer.parseInt(read[1]) / 32.0, Integer.parseInt(read[2]) / 32.0 - 2));
                        break;
                    case "bouncer":
                        badGuys.add(new Bouncer(this, Integer.parseInt(read[1]) / 32.0, Integer.parseInt(read[2]) / 32.0 - 2));
                        break;
                    case "mrbomb":
                        badGuys.add(new MrBomb(this, Integer.parseInt(read[1]) / 32.0, Integer.parseInt(read[2]) / 32.0 - 2));
                        break;
                    case "hal":
                        badGuys.add(new Hal(this, Integer.parseInt(read[1]) / 32.0, Integer.parseInt(read[2]) / 32.0 - 2));
                        break;
                    case "walkingtree":
                        badGuys.add(new WalkingTree(this, Integer.parseInt(read[1]) / 32.0, Integer.parseInt(read[2]) / 32.0 - 2));
                        break;
                    case "jumperkiller":
                        badGuys.add(new JumperKiller(this, Integer.parseInt(read[1]) / 32.0, Integer.parseInt(read[2]) / 32.0 - 2));
                        break;
                    default: break;
                }
            }
            //Everything has been read from data file
            reader.close();
            //add all water tiles as 1 water object, so that it is easy to draw nice waves
            for(int i = 0; i < map.length; i++){
                for(int j = 0; j < map[i].length; j++){
                    // A run starts only where the left neighbour is not 2178. Each horizontal
                    // strip therefore becomes exactly one Water. For example, 2178 in columns 4 to
                    // 6 of row i gives Water(4, i, 3).
                    if(map[i][j] == 2178 && (j == 0 || map[i][j - 1] != 2178)){
                        int width = 0;
                        while(j + width < map[i].length && map[i][j + width] == 2178){
                            width++;
                        }
                    water.add(new Water(j, i, width));
                    }
                }
            }
            //create all buffered images that need to be drawn
            cloud1 = ImageIO.read(getClass().getResource("image/cloud1.png"));
            cloud2 = ImageIO.read(getClass().getResource("image/cloud2.png"));
            forestTop = ImageIO.read(getClass().getResource("image/forestTop.png"));
            forestBottom = ImageIO.read(getClass().getResource("image/forestBottom.png"));
            castle = ImageIO.read(getClass().getResource("image/castle.png"));
            UFO = ImageIO.read(getClass().getResource("image/UFO.png"));
            tiles = new Hashtable<String, BufferedImage>();
            //block tiles depend on the theme of this level
            tiles.put("blockUpperLeft", ImageIO.read(getClass().getResource("image/" + worldType.name().toLowerCase() + "BlockUpperLeft.png")));
            tiles.put("blockUpper", ImageIO.read(getClass().getResource("image/" + worldType.name().toLowerCase() + "BlockUpper.png")));
            tiles.put("blockUpperRight", ImageIO.read(getClass().getResource("image/" + worldType.name().toLowerCase() + "BlockUpperRight.png")));
            tiles.put("blockLeft", ImageIO.read(getClass().getResource("image/" + worldType.name().toLowerCase() + "BlockLeft.png")));
            tiles.put("blockMiddle", ImageIO.read(getClass().getResource("image/" + worldType.name().toLowerCase() + "BlockMiddle.png")));
            tiles.put("blockRight", ImageIO.read(getClass().getResource("image/" + worldType.name().toLowerCase() + "BlockRight.png")));
            tiles.put("brick", ImageIO.read(getClass().getResource("image/brick.png")));
            tiles.put("block", ImageIO.read(getClass().getResource("image/block.png")));
            tiles.put("empty", ImageIO.read(getClass().getResource("image/empty.png")));
            tiles.put("beamLeft", ImageIO.read(getClass().getResource("image/beamLeft.png")));
            tiles.put("beamMiddle", ImageIO.read(getClass().getResource("image/beamMiddle.png")));
            tiles.put("beamRight", ImageIO.read(getClass().getResource("image/beamRight.png")));

            x = 0;
            y = 0;

            // The panel is set only after every resource has loaded, so paint never sees a null
            // map or image. The loop thread is started after it.
            GameWindow.setPanel(this);
            Thread updater = new Thread(this);
            updater.setPriority(Thread.MAX_PRIORITY);
            updater.start();
        }catch(Exception e){
            e.printStackTrace();
        }
        // These run even when loading failed, so the fade still plays.
        Animation.startFade(true);
        Animation.setBounds(new Rectangle(GameWindow.drawWidth / 2, GameWindow.drawHeight / 2, 0, 0));
    }

    @Override
    public void run(){
        startTime = System.currentTimeMillis();
        // The loop runs until Jan dies or wins. The sleep below caps it at about 40 ticks per
        // second.
        while(!jan.isDead && !jan.hasWon){
            dimX = GameWindow.drawWidth / 30;
            dimY = GameWindow.drawHeight / 22;
            if(!inMenu){
                Animation.getBounds();
                // Only enemies whose area meets this band around the view, 5 tiles wider on each
                // side, are updated; the rest stay frozen. The band spans from row 0 down through
                // all map rows.
                Rectangle2D area = new Rectangle2D.Double(x - 5, 0, (GameWindow.drawWidth / dimX) + 10, map.length);
                // An indexed loop that rereads size() keeps working when units are appended while
                // it runs, for example through addBadGuy.
                for(int i = 0; i < badGuys.size(); i++){
                  if(area.intersects(badGuys.get(i).getArea())){
                        badGuys.get(i).update();
                  }
                }
                jan.update();

                //adjust x and y-values so that the level is moving when Jan is running into the borders of the screen
                if(jan.getY() - y > LOWER_BOUND){
                    fallSpeed += .2;
                }else if(jan.getY() - y < UPPER_BOUND){
                    fallSpeed -= .2;
                }else{
                    fallSpeed = 0;
                }
                // The view follows Jan horizontally, but stops within RIGHT_BOUND tiles of the
                // map's right end and LEFT_BOUND tiles of its left end. This needs map to have at
                // least one row.
                if(jan.getX() - x > RIGHT_BOUND && jan.getX() < map[0].length - RIGHT_BOUND){
                    x = jan.getX() - RIGHT_BOUND;
                }else if(jan.getX() - x < LEFT_BOUND && jan.getX() > LEFT_BOUND){
                    x = jan.getX() - LEFT_BOUND;
                }
                y += fallSpeed;
            }
            //reduce processor stress
            try{Thread.sleep(25);}catch(InterruptedException e){e.printStackTrace();};
        }
        if(jan.hasWon){//else jan is dead
            setCompleted(true);
            if(score > bestScore){
                bestScore = score;
            }
            // Whole seconds, counted from startTime, which resume shifts past pauses. For example,
            // 83,400 ms gives 83. A bestTime of 0 means no time has been recorded yet.
            if((System.currentTimeMillis() - startTime) / 1000 < bestTime || bestTime == 0){
                bestTime = (int)(System.currentTimeMillis() - startTime) / 1000;
            }
            //move up jan into the abyss
            jan.moveUp();
        }
        // Fade out, then wait 1 s so the fade finishes before the next screen replaces this one.
        Animation.startFade(false);
        try{
            Thread.sleep(1000);
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        // Credits show only after winning the level whose ID is numLevels - 1. Dying there still
        // returns to the world map.
        if(ID >= numLevels - 1 && !jan.isDead){ //last level completed, so no further levels to play
            new MainMenu().showCredits(); //time for credits
        }else{
            new WorldMap(); //jan dead or another level completed, time for worldmap
        }
    }

    @Override
    public void paint(Graphics g){

        //cloud handling
        if(Math.random() < THUNDER_FREQUENCY && cloudStatus == NORMAL){
            cloudTransparency += 5;
            cloudStatus = THUNDER_COMING;//if statement ends with case THUNDER_COMING: so if coming from case NORMAL, continue directly to case THUNDER_COMING
        }
        switch (cloudStatus){
            case NORMAL:
                break;
            case THUNDER_COMING:
                cloudTransparency += 2;
                if(cloudTransparency >= 100){
                    cloudStatus = THUNDER;
                    cloudTransparency = 100;
                    AudioControl.playSound("thunder.wav");
                }
                break;
            case THUNDER:
                // Alternates between 0 and 100 on each paint. Every return to 100 counts as one
                // flash, and after 5 flashes the storm passes.
                if(cloudTransparency == 100){
                    cloudTransparency = 0;
                }else{
                    cloudTransparency = 100;
                    thunderTimes++;
                    if(thunderTimes == 5){
                        cloudStatus = THUNDER_PAST;
                        thunderTimes = 0;
                    }
                }
                break;
            case THUNDER_PAST:
                cloudTransparency -= 5;
                if(cloudTransparency <= 0){
                    cloudStatus = NORMAL;
                    cloudTransparency = 0;
                }
                break;
        }

        //draw background, furthest images first (forest -> cloud -> castle)
        double backgroundX = (-x) * 3;
        int backgroundY = 0;
        while(backgroundX <= GameWindow.drawWidth){
            while(backgroundY <= GameWindow.drawHeight){
                g.drawImage(forestTop, (int)backgroundX + GameWindow.drawX, backgroundY + GameWindow.drawY, null);
                // Copies are stacked every half image height, so each one overlaps the previous
                // one by half.
                backgroundY += forestTop.getHeight() / 2;
            }
            backgroundY = 0;
            backgroundX += forestTop.getWidth();
        }
        backgroundX = (-x) * 3;
        while(backgroundX <= GameWindow.drawWidth){
            g.drawImage(forestBottom, (int)backgroundX + GameWindow.drawX, GameWindow.drawHeight - forestBottom.getHeight() + GameWindow.drawY, null);
            backgroundX += forestBottom.getWidth();
        }
        backgroundX = (-x) * 6;
        while(backgroundX <= GameWindow.drawWidth){
            g.drawImage(cloud1, (int)backgroundX + GameWindow.drawX, GameWindow.drawY, cloud1.getWidth(), GameWindow.drawHeight / 4, null);
            if(cloudStatus != NORMAL){
                // The storm cloud is drawn over the normal cloud only outside NORMAL. Its opacity
                // follows cloudTransparency, so it flashes during THUNDER.
                g.drawImage(Animation.makeTransparent(cloud2, 100 - cloudTransparency), (int)backgroundX + GameWindow.drawX, GameWindow.drawY, cloud2.getWidth(), GameWindow.drawHeight / 4, null);
            }
            backgroundX += cloud1.getWidth();
        }
        if(worldType == WorldType.CASTLE){
            backgroundX = (-x) * 6;
            while(backgroundX <= GameWindow.drawWidth){
                // The castle is scaled to full window height, keeping its aspect ratio, and tiled
                // by that scaled width.
                g.drawImage(castle, (int)backgroundX + GameWindow.drawX, GameWindow.drawY, castle.getWidth() * GameWindow.drawHeight / castle.getHeight(), GameWindow.drawHeight, null);
                backgroundX += castle.getWidth() * GameWindow.drawHeight / castle.getHeight();
            }
        }
        //Pseudo-transparent perimeter
        g.setColor(new Color(255, 255, 200, 100));
        // A trapezoid under the UFO. It is 1 tile wide at its top (1.5 tiles down) and widens to 4
        // tiles at the window bottom.
        g.fillPolygon(new int[]{(int)((perimeter - .25 - x)*dimX) + GameWindow.drawX,(int)((perimeter + .75 - x)*dimX) + GameWindow.drawX,(int)((perimeter + 2.75 - x)*dimX) + GameWindow.drawX,(int)((perimeter - 1.25 - x)*dimX) + GameWindow.drawX},
                    new int[]{(int)(dimY * 1.5) + GameWindow.drawY, (int)(dimY * 1.5) + GameWindow.drawY, GameWindow.drawHeight + GameWindow.drawY, GameWindow.drawHeight + GameWindow.drawY}, 4);
        g.drawImage(UFO, (int)((perimeter - 2 - x) * dimX) + GameWindow.drawX, GameWindow.drawY, dimX * 4, dimY * 2, null);
        //draw the visible blocks
        for(int i = Math.max((int)y, 0); i < Math.min(map.length, y + GameWindow.drawHeight / dimY + 1); i++){
            for(int j = Math.max((int)x, 0); j < Math.min(map[i].length, x + GameWindow.drawWidth / dimX + 1); j++){
                // Several map ids share one image. A new id in a data file needs a case here, or
                // it shows as a red cell labelled with its number.
                switch(map[i][j]){
                    case 0: break;
                    case 7:
                    case 33:
                    case 2085:
                        g.drawImage(tiles.get("blockUpperLeft"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    case 8:
                    case 32:
                        g.drawImage(tiles.get("blockUpper"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    case 9:
                    case 34:
                    case 2086:
                        g.drawImage(tiles.get("blockUpperRight"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    case 10:
                    case 13:
                    case 16:
                    case 22:
                    case 31:
                    case 35:
                    case 38:
                    case 40:
                    case 114:
                    case 2928:
                    case 2934:
                    case 2938:
                    case 2939:
                        g.drawImage(tiles.get("blockLeft"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    case 11:
                    case 14:
                    case 17:
                    case 19:
                    case 20:
                    case 23:
                    case 36:
                    case 37:
                    case 41:
                    case 2087:
                    case 2088:
                    case 2925:
                    case 2926:
                    case 2929:
                    case 2930:
                    case 2933:
                    case 2935:
                    case 2937:
                        g.drawImage(tiles.get("blockMiddle"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    case 12:
                    case 15:
                    case 18:
                    case 21:
                    case 30:
                    case 39:
                    case 42:
                    case 43:
                    case 113:
                    case 2931:
                    case 2936:
                        g.drawImage(tiles.get("blockRight"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    // Drawn nothing here. Water (2178) is painted by Water objects, and the
                    // perimeter marker (133) by the beam above.
                    case 44:
                    case 85:
                    case 86:
                    case 87:
                    case 88:
                    case 89:
                    case 90:
                    case 91:
                    case 92:
                    case 133:
                    case 2162:
                    case 2163:
                    case 2178:
                        break;
                    case 27:
                    case 2067:
                    case 2072:
                    case 2155:
                        g.drawImage(tiles.get("beamLeft"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    case 28:
                    case 2068:
                    case 2073:
                    case 2156:
                    case 2164:
                        g.drawImage(tiles.get("beamMiddle"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    case 29:
                    case 2069:
                    case 2074:
                    case 2157:
                        g.drawImage(tiles.get("beamRight"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 112:
                    case 115:
                    case 116:
                    case 117:
                    case 118:
                    case 1826:
                    case 1829:
                    case 1830:
                    case 1833:
                    case 1834:
                    case 1909:
                    case 1910:
                    case 2050:
                    case 2051:
                    case 2054:
                    case 2055:
                    case 2057:
                    case 2059:
                    case 2060:
                    case 2061:
                    case 2062:
                    case 2063:
                    case 2064:
                    case 2065:
                    case 2066:
                    case 2909:
                    case 2910:
                    case 2911:
                    case 2912:
                    case 2921:
                    case 2922:
                    case 2923:
                    case 2924:
                        g.drawImage(tiles.get("block"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    case 77:
                    case 78:
                        g.drawImage(tiles.get("brick"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    // The collectable ids, matching the list in startPlaying. They get the "empty"
                    // tile, and their BonusBlock is painted over it later.
                    case 83:
                    case 102:
                    case 103:
                    case 104:
                    case 128:
                        g.drawImage(tiles.get("empty"), (int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY, null);
                        break;
                    default:
                        //unknown tile id, paint it red
                        g.setColor(Color.RED);
                        g.fillRect((int)((j - x) * dimX) + GameWindow.drawX, (int)((i - y) * dimY) + GameWindow.drawY, dimX, dimY);
                        g.setColor(Color.WHITE);
                        g.drawString(Integer.toString(map[i][j]), (int)(((j - x) + .25) * dimX) + GameWindow.drawX, (int)(((i - y) + .5) * dimY) + GameWindow.drawY);
                        break;
                }
            }
        }
        //middle layer, draw enemies, collectable items and any other bonusblocks
        Rectangle2D area = new Rectangle2D.Double(x - 5, 0, (GameWindow.drawWidth / dimX) + 10, map.length);
        for(int i = 0; i < badGuys.size(); i++){
            if(area.intersects(badGuys.get(i).getArea())){
                badGuys.get(i).paint(g, x, y);
            }
        }
        // Layer order after the tiles: enemies, bonus blocks, water, Jan, HUD, pause menu, fade.
        // Each one covers the ones before it.
        for(int i = 0; i < bonusBlocks.size(); i++){
            bonusBlocks.get(i).paint(g, x, y);
        }

        //water
        for(Water w: water){
            w.paint(g, x, y);
        }
        //top layer
        jan.paint(g, x, y);

        g.setColor(Color.WHITE);
        g.setFont(Main.font.deriveFont(20f));
        String s = "Score: " + score;
        g.drawString(s, GameWindow.drawWidth - g.getFontMetrics().stringWidth(s) - 10 + GameWindow.drawX, 10 + g.getFontMetrics().getAscent() + GameWindow.drawY);
        // Shown as getLives() + 1, so a Jan with 0 left shows 1.
        s = "Lives: " + (jan.getLives() + 1);
        g.drawString(s, GameWindow.drawWidth - g.getFontMetrics().stringWidth(s) - 10 + GameWindow.drawX, 10 + g.getFontMetrics().getHeight() + g.getFontMetrics().getAscent() + GameWindow.drawY);
        if(!inMenu){
            // Seconds are zero-padded: 65,000 ms shows "Tijd:1:05". It is hidden while paused.
            s = "Tijd:" + (System.currentTimeMillis() - startTime) / 60000 + ":" + String.format("%02d", (System.currentTimeMillis() - startTime) / 1000 % 60); //transform elapsed milliseconds to minutes + seconds
            g.drawString(s, GameWindow.drawWidth - g.getFontMetrics().stringWidth(s) - 10 + GameWindow.drawX, 10 + g.getFontMetrics().getHeight() * 2 + g.getFontMetrics().getAscent() + GameWindow.drawY);
        }
        //jan menu/pause menu if jan is in a menu
        if(inMenu){
            MainMenu.menu.drawMenu(g);
        }

        //finally draw fading, is the animation still going on?
        Animation.fade(g);
    }

    public int getPerimeter(){
        return perimeter;
    }

    //add a new unit to the current level
    public void addBadGuy(Unit u){
        badGuys.add(u);
    }

    //return the data set of Level so they can be used by other classes
    public int[][] getMap(){
        return map;
    }

    public ArrayList<Unit> getBadGuys(){
        return badGuys;
    }

    public ArrayList<BonusBlock> getBonusBlocks(){
        return bonusBlocks;
    }

    public ArrayList<Water> getWater(){
        return water;
    }

    public Jan getJan(){
        return jan;
    }

    //what to do if a key is pressed, forward pressed key to jan if he is playing
    @Override
    public void keyPressed(KeyEvent e){
        if(inMenu){
            MainMenu.menu.keyPressed(e);
        }else{
            jan.keyPressed(e);
        }
    }

    //same as keyPressed
    @Override
    public void keyReleased(KeyEvent e){
        if(inMenu){
            MainMenu.menu.keyReleased(e);
        }else{
            jan.keyReleased(e);
        }
        // The release is forwarded to Jan or the menu before the pause check runs. An open menu
        // stays as it is, so the pause time already counted is kept.
        if(e.getKeyCode() == Settings.pause && !inMenu){
            inMenu = true;
            pauseTime = System.currentTimeMillis();
            MainMenu.menu.initializeMainMenuDraw(this);
        }
    }

    //jan cannot click but the menu can
    @Override
    public void mouseClicked(MouseEvent e){
        if(inMenu){
            MainMenu.menu.mouseClicked(e);
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e){
        if(inMenu){
            MainMenu.menu.mouseWheelMoved(e);
        }
    }

    @Override
    public void resume(){
        inMenu = false;
        // Moves startTime forward by the pause length, so paused time is not counted. For example,
        // starting at 10,000 and pausing from 20,000 to 25,000 gives a startTime of 15,000.
        startTime += System.currentTimeMillis() - pauseTime;
        pauseTime = 0;
    }

    void setID(int i){
        ID = i;
    }

    int getID(){
        return ID;
    }

    void setName(String n){
        name = n;
    }

    /**
     * Sets the position on the world map, not the scroll position x.
     */
    void setX(int x){
        worldX = x;
    }

    /**
     * Sets the position on the world map, not the scroll position y.
     */
    void setY(int y){
        worldY = y;
    }

    void setDataFile(String s){
        file = s;
    }

    void setCompleted(boolean c){
        completed = c;
    }

    void setSelected(boolean s){
        selected = s;
    }

    void setPreviousDirection(int p){
        previous = p;
    }

    void setNextDirection(int n){
        next = n;
    }

    boolean isCompleted(){
        return completed;
    }

    boolean isSelected(){
        return selected;
    }

    void setTime(int t){
        bestTime = t;
    }

    int getX(){
        return worldX;
    }

    int getY(){
        return worldY;
    }

    int getTime(){
        return bestTime;
    }

    /**
     * Sets the best score. getScore returns this, not the running score of the current play.
     */
    void setScore(int s){
        bestScore = s;
    }

    int getScore(){
        return bestScore;
    }

    /**
     * Method that will remove a component from the Level and add the value.
     */
    public int addComponent(BonusBlock b){
        // Removes the block and adds its value to this play's score. The value is returned to the
        // caller.
        bonusBlocks.remove(b);
        score += b.getValue();
        return b.getValue();
    }

    //get name of Level
    String getName(){
        return name;
    }

    int getPreviousDirection(){
        return previous;
    }

    int getNextDirection(){
        return next;
    }
}
