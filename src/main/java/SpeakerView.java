/*
 * Draws the speaker strip: two speaker images at the panel edges, a base line with a center mark
 * and colored position ticks placed by model.speakerPosition, and percentage labels for the outer
 * positions. paintComponent draws the images first, the superclass painting next and the labels
 * last, on top. drawLabel places labels with realWidth, which only windowUnity sets, so they sit
 * near the center until windowUnity has run.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.Point2D;

public class SpeakerView extends EDView {
    StereoMicModel model;
    Image boxLeft, boxRight;
    int realWidth;
    public SpeakerView(StereoMicModel aModel) {
        super(aModel);
        setScale(1.0);
        model = aModel;
        boxLeft = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("images/box-links64t.gif"));
        boxRight = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("images/box-rechts64t.gif"));
        setMinimumSize(new Dimension(200, 120));
        setPreferredSize(new Dimension(400, 120));
        setMaximumSize(new Dimension(1600, 120));
    }
    public double windowUnity() {
        int width = getWidth();
        // Keeps 74 pixels out of the drawing width; a 400-pixel panel gives realWidth 326 and a
        // unity of 326 times scale.
        realWidth = width - 74;
        return realWidth * scale;
    }

    public void paintComponent(Graphics graphics) {
        drawSpeaker(graphics);
        super.paintComponent(graphics);
        drawLabel(graphics);
    }

    /* Draws the center mark, the base line and colored position
     * ticks between the speakers. */
    public void paintPolar(PolarGraphics graphics) {
        super.paintPolar(graphics);
        graphics.setColor(Color.black);
        int height = 40;  // Height of speaker representation
        double pixelHeight = height*graphics.pixelSize;  // Height of speaker in polar units
        Point2D.Double left = new Point2D.Double(-1.0, 0.0);
        Point2D.Double right = new Point2D.Double(1.0, 0.0);
        Point2D.Double centerTop = new Point2D.Double(0.0, 1.0*pixelHeight);
        Point2D.Double centerBot = new Point2D.Double(0.0, -1.0*pixelHeight);
        graphics.setStroke(0.5f);
        graphics.setColor(Color.darkGray); // Color of center line
        graphics.setStroke(0.5f);
        graphics.drawLine(centerTop, centerBot);
        graphics.drawLine(left, right);
        // Butt caps end each segment exactly at its endpoints, so neighboring colored segments
        // abut without cap overlap.
        graphics.setStroke(4.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        Point2D.Double centerPoint = new Point2D.Double(model.speakerPosition(0), 0);
        for (int type = 0; type <= 1; type++) {  // 0: line segments, 1: arcs at every fourth tick
            for (int side = -1; side <= 1; side += 2) {  // loop over left and right side
                // Each side restarts from the center, so its first segment spans the center to the
                // outermost tick and is then overlaid by shorter segments walking back inward.
                Point2D.Double lastPoint = centerPoint;
                final int ticks = 16;
                // i runs 16, 15, …, 0 on the right and -16, -15, …, 0 on the left, so the center
                // tick is visited on both sides.
                for (int i = ticks * side; side * i >= 0; i -= side) {
                    // Integer division truncates toward zero, so only multiples of 4 pass on
                    // either side: -8 passes, -7 is skipped.
                    if ((type == 1) && (i / 4 * 4 != i)) continue;
                    double pos = (double) i / ticks;
                    double xPos = model.speakerPosition(pos); 
                    double tickHeight = pos * pixelHeight; 
                    if (i == 0) {
                        tickHeight = pixelHeight;
                    }
                    // Magnitude grows from 0.25 at the center to 0.75 at the outer tick, e.g. i =
                    // 8 gives 0.5, then is multiplied by XMath.sign(i).
                    float percent = ((float)Math.abs(i) / (2.0f * ticks)) + 0.25f; 
                    Color color = EDColorGenerator.colorForValueWithOpacity((float)(percent * XMath.sign(i)), 0.6666f);
                    Point2D.Double thisPoint = new Point2D.Double(xPos, 0);
                    if (type == 0) {
                        graphics.setColor(color);
                        graphics.drawLine(lastPoint, thisPoint);
                        lastPoint = thisPoint;
                    } else {
                        graphics.setColor(color);
                        // Start 90 with extent 180 degrees fills the left half-disk, start -90 the
                        // right one, so markers face outward and the two halves at i = 0 form a
                        // full disk.
                        int start = - side * 90;
                        int end = 180;
                        int h,w;
                        w = 9+Math.abs(i);
                        h = 9+Math.abs(i);
                        if (i == 0) h = w;
                        graphics.fillArc(thisPoint, w, h, start, end);
                    }
                }
            }
        }
    }

   public void drawSpeaker(Graphics graphics) {
        int width = getWidth();
        int height = getHeight();
        graphics.drawImage(boxLeft, 0, height/2 - 54, null);
        graphics.drawImage(boxRight, width - boxLeft.getWidth(null), height/2 - 54, null);
   }
    public void drawLabel(Graphics graphics) {
        Font oldFont = graphics.getFont();
        Font newFont = oldFont.deriveFont(10.0f);
        int width = getWidth();
        int height = getHeight();
        int center = width / 2;
        double bL = Math.abs(model.speakerPosition(-1));
        double bR = Math.abs(model.speakerPosition(1));
        int bLi = (int)Math.round(bL*100);
        int bRi = (int)Math.round(bR*100);
        graphics.setColor(Color.black);
        graphics.setFont(newFont);
        // Each label sits half of realWidth times its fraction from the center, nudged left by 12
        // or 10 pixels and 21 below the middle.
        graphics.drawString("" + bLi + "%", (int)(center - bL*realWidth/2.0) - 12, height/2 + 21);
        graphics.drawString("" + bRi + "%", (int)(center + bR*realWidth/2.0) - 10, height/2 + 21);
        graphics.setFont(oldFont);
    }
}
