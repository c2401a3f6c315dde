import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The draw queue and the image store. During paint GCanvas queues objects with addObject; drawAll
 * sorts drawObj by drawLevel and calls drawMe for each, then empties the queue.
 */
public class Tools {
    /**
     * The busiest frame: a whole level map, buttons, the block, 35 firework particles and the HUD.
     */
    private static final int MAX_OBJ = 400;
    static int max_obj = 0;
    static int[] drawObj = new int[MAX_OBJ];
    static int[] drawLevel = new int[MAX_OBJ];
    /**
     * Per object {kind, x, y, rx, ry, rw, rh, anchor, trans or font or fill, image id or colour}.
     * kind is 0 for an image region, 1 for a rectangle and 4 for text.
     */
    private static int[][] objData = new int[MAX_OBJ][];
    private static String[] objText = new String[MAX_OBJ];
    private static Image[] images = new Image[40];

    private static void add(int[] data, String text, int level) {
        objData[max_obj] = data;
        objText[max_obj] = text;
        drawObj[max_obj] = max_obj;
        drawLevel[max_obj] = level;
        max_obj++;
    }

    //整张图片
    public static void addObject(int id, int x, int y, int anchor, byte trans, int level) {
        addObject(id, x, y, 0, 0, getImage(id).getWidth(), getImage(id).getHeight(), anchor, trans, level);
    }

    //图片的一块, rect = {x, y, w, h}
    public static void addObject(int id, int x, int y, byte[] rect, int anchor, byte trans, int level) {
        addObject(id, x, y, rect[0], rect[1], rect[2], rect[3], anchor, trans, level);
    }

    public static void addObject(int id, int x, int y, short[] rect, int anchor, byte trans, int level) {
        addObject(id, x, y, rect[0], rect[1], rect[2], rect[3], anchor, trans, level);
    }

    public static void addObject(int id, int x, int y, int rx, int ry, int rw, int rh, int anchor, byte trans, int level) {
        add(new int[]{0, x, y, rx, ry, rw, rh, anchor, trans, id}, null, level);
    }

    //矩形, type 1
    public static void addObject(byte type, int x, int y, int w, int h, boolean fill, int anchor, int colour, int level) {
        add(new int[]{type, x, y, 0, 0, w, h, anchor, fill ? 1 : 0, colour}, null, level);
    }

    /**
     * Text, type 4. font picks GCanvas.FONT_SMALL (0), FONT_MEDIUM (1) or FONT_LARGE (2).
     */
    public static void addObject(byte type, String text, int x, int y, int font, int anchor, int colour, int level) {
        add(new int[]{type, x, y, 0, 0, 0, 0, anchor, font, colour}, text, level);
    }

    public static void drawMe(Graphics g, int id) {
        int[] o = objData[id];
        switch (o[0]) {
            case 0:
                g.drawRegion(getImage(o[9]), o[3], o[4], o[5], o[6], o[8], o[1], o[2], o[7]);
                break;
            case 1:
                g.setColor(o[9]);
                if (o[8] == 1)
                    g.fillRect(o[1], o[2], o[5], o[6]);
                else
                    g.drawRect(o[1], o[2], o[5], o[6]);
                break;
            case 4:
                g.setColor(o[9]);
                g.setFont(new Font[]{GCanvas.FONT_SMALL, GCanvas.FONT_MEDIUM, GCanvas.FONT_LARGE}[o[8]]);
                g.drawString(objText[id], o[1], o[2], o[7]);
                break;
        }
    }

    /**
     * Loads /id.png once and keeps it until removeAllImage.
     */
    public static Image getImage(int id) {
        if (images[id] == null) {
            try {
                images[id] = Image.createImage("/" + id + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return images[id];
    }

    public static void removeAllImage() {
        images = new Image[images.length];
    }
}
