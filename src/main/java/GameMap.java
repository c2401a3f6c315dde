import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The level GCanvas plays on. Each level is the resource /map<rank>.txt, a line per row i and a
 * character per column j: '-' no tile, '0' to '9' floor of that height, 'x' a fragile tile, 'b' a
 * bridge and 'g' the goal. mapData keeps those characters, indexed [i][j].
 */
public class GameMap {
    /**
     * The view's offset, subtracted from every map pixel position.
     */
    static int setOffX;
    static int setOffY;
    byte[][] mapData;
    byte[][] buttonData;
    int shakeTime;
    int width;
    int height;
    Random random = new Random();

    public GameMap(int width, int height) {
        this.width = width;
        this.height = height;
        // Nudges for the culvert frames of GCanvas.imgCulvert, so each frame sits on the tile.
        GCanvas.adjustXY_Culvert = new byte[][]{{0, 0}, {0, 0}, {-1, -1}, {-3, 0}, {-1, 0}, {0, 0}};
    }

    public static void setOff(int x, int y) {
        setOffX = x;
        setOffY = y;
    }

    /**
     * GCanvas draws play 40 px left and 20 px up, so the screen's centre is at (width / 2 + 40,
     * height / 2 + 20); the block's middle is 24 px right of and 8 px above its map position.
     */
    public int getSetOffX(int x) {
        return x + 24 - (width / 2 + 40);
    }

    public int getSetOffY(int y) {
        return y - 8 - (height / 2 + 20);
    }

    //镜头跟随方块
    public void adjustScreen(int x, int y) {
        setOff(getSetOffX(x), getSetOffY(y));
    }

    public void init(int rank) {
        shakeTime = 0;
        Vector rows = new Vector();
        try {
            InputStream in = getClass().getResourceAsStream("/map" + rank + ".txt");
            StringBuffer row = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    rows.addElement(row.toString().getBytes());
                    row = new StringBuffer();
                } else {
                    row.append((char) c);
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapData = new byte[rows.size()][];
        rows.copyInto(mapData);
    }

    public int getHigh(int row, int col) {
        return mapData[row][col] >= '0' && mapData[row][col] <= '9' ? mapData[row][col] - '0' : 0;
    }

    //没有地板, 方块掉下
    public boolean canDefend(int row, int col) {
        return mapData[row][col] == '-';
    }

    //易碎的地板
    public boolean canRepose(int row, int col) {
        return mapData[row][col] == 'x';
    }

    //通道
    public boolean canCulvert(int row, int col) {
        return mapData[row][col] == 'b';
    }

    //终点
    public boolean canPass(int row, int col) {
        return mapData[row][col] == 'g';
    }

    /**
     * A bridge is open when every slot of buttonData that names it holds 1, the rule of
     * GCanvas.isMove. Splitter rows hold targets, not slots.
     */
    private boolean isOpen(int row, int col) {
        for (int k = 0; buttonData != null && k < buttonData.length; k++) {
            for (int s = 0; buttonData[k][0] != 1 && s < (buttonData[k].length - 4) / 3; s++) {
                if (buttonData[k][5 + s * 3] == col && buttonData[k][6 + s * 3] == row && buttonData[k][7 + s * 3] != 1)
                    return false;
            }
        }
        return true;
    }

    /**
     * Clears the screen and queues every tile, far rows first so nearer tiles cover farther ones;
     * buttons (level 1) and the block (20 + |y|) come on top. Positions come from GCanvas.changeX
     * and changeY.
     */
    public void setMap(Graphics g) {
        GCanvas canvas = GMIDlet.midlet.canvas;
        g.setColor(0);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        for (int i = 0; i < mapData.length; i++) {
            for (int j = 0; j < mapData[i].length; j++) {
                if (canDefend(i, j) || canCulvert(i, j) && !isOpen(i, j))
                    continue;
                int x = canvas.changeX(j, i) - setOffX + 8;
                int y = canvas.changeY(j, i) - setOffY + 2;
                Tools.addObject(canPass(i, j) ? 4 : canCulvert(i, j) ? 3 : canRepose(i, j) ? 2 : 1, x, y, 20, (byte) 0, 0);
                if (canRepose(i, j) && GCanvas.culvertIndex >= 0) {
                    Tools.addObject(5, x + GCanvas.adjustXY_Culvert[GCanvas.culvertIndex][0], y + GCanvas.adjustXY_Culvert[GCanvas.culvertIndex][1], GCanvas.imgCulvert[GCanvas.culvertIndex], 20, (byte) 0, 0);
                }
            }
        }
        if (GCanvas.culvertIndex >= 0 && ++GCanvas.culvertIndex > 5)
            GCanvas.culvertIndex = -1;
    }

    //屏幕震动
    public void screenShake() {
        if (shakeTime > 0) {
            setOffX += (shakeTime % 2 == 0 ? 4 : -4);
            shakeTime--;
        }
    }

    public int nextInt(int n) {
        return random.nextInt(n);
    }
}
