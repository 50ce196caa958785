/*
 * Draws a menu whose items sit around a ring and turns the ring so the selected item ends up at
 * the top. Angles are 16.16 fixed-point degrees; wrappedAngle, normalizeAngle and the two
 * polynomial helpers turn a slot's angle into a point for itemX and itemY. update runs each frame:
 * it eases rotation toward the selection, moves the selection on key input and returns the chosen
 * item's name or "CANCEL". draw then paints the header, ring slots, wrapped label and pointer. The
 * sprites and labels are static and shared by every instance, so loadImages must run before any
 * CircleMenu is built, because initLayout reads them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CircleMenu extends BaseMenu {
  /**
   * Indexed by item position. setIcons logs a size mismatch with items but stores the array
   * anyway.
   */
  private SpriteSequence[] icons;
  public static SpriteSequence  header;
  private static SpriteSequence  footer;
  private static SpriteSequence  pointer;
  /**
   * Added to every slot angle. At 180 degrees the cosine is -1, and itemY adds it to centerY, so
   * with rotation at its target the selected slot sits directly above the centre.
   */
  private int angleOffset  ;
  /**
   * Current turn of the ring in 16.16 degrees. update moves it toward -current * anglePerItem().
   */
  private int rotation ;
  private int radius;
  private int centerX;
  private int centerY;
  // angles are 16.16 fixed point
  private static int  fullAngle     = 360 << 16;
  private static String[][]       labels = null;
  private static TextLayout Label2;
  /**
   * One flag per slot. update only ever sets flags, so slots appear one by one as the ring spins
   * in, and they stay drawn until initLayout rebuilds the array.
   */
  private boolean[] visible;
  private boolean expanded;

  public CircleMenu(Component cfg) {
    super(cfg);
    this.angleOffset = 180 << 16;
    this.expanded = false;
    this.initLayout();
  }

  public final void enter() {
    super.enter();
    Globals.soundEnabled = true;
    int cx = GameCanvas.screenWidth >> 1;
    int cy = (GameCanvas.screenHeight >> 1) + 8;
    this.centerX = cx;
    this.centerY = cy;
    this.radius = 62;
  }

  private void initLayout() {
    this.visible = new boolean[this.visibleCount()];
    this.current = 0;
    // With current reset to 0, rotation starts a full turn below its target of 0, so the following
    // update calls spin the ring into place.
    this.rotation = -fullAngle - this.current * this.anglePerItem();
    this.visible[0] = true;
    pointer.setFrame(0);
    Label2 = HudRenderer.getFont(HudRenderer.fontIdDefault);
    // Wrapped lines are cached per item, and draw reads only this cache, so any label change must
    // be rewrapped.
    labels = new String[items.length][];

    for (int i = 0; i < labels.length; ++i) {
      labels[i] = Label2.wrapText(getLabel(i), header.getWidth() - 2);
    }
  }

  public final void setItemValue(String key, int value) {
    int index = this.indexOf(key);
    if (index == -1) {
      System.out.println(new StringBuffer().append("Error: ").append(key).append("cound not be found.").toString());
      return;
    }

    // The cast to byte wraps anything outside -128..127. The label is rewrapped because draw shows
    // only the cached lines.
    itemValues[index] = (byte)value;
    labels[index] = Label2.wrapText(getLabel(index), header.getWidth() - 2);
  }

  public final void expand(boolean unused) {
    this.expanded = true;
    // The fixed 8-slot layout needs new visible flags, and it resets the selection and the
    // spin-in.
    this.initLayout();
  }

  /**
   * Must run before any constructor or expand call, since initLayout calls pointer.setFrame and
   * header.getWidth.
   */
  public static void loadImages(short unused1, int unused2, short unused3) {
    header = MainMenu.instance.spriteTable.getSprite(0);
    footer = MainMenu.instance.spriteTable.getSprite(1);
    (pointer = MainMenu.instance.spriteTable.getSprite(73)).setLooping(false);
  }

  public final void setIcons(SpriteSequence[] icons) {
    if (icons == null || icons.length != items.length) {
      System.out.println(new StringBuffer().append("Error: CircleMenu' icons don't match up. ").append(items.length).append(" - ").append(icons == null ? "null" : String.valueOf(icons.length)).toString());
    }

    this.icons = icons;
  }

  public final void setCurrent(int index) {
    this.current = index;
  }

  public final int getCurrentIndex() {
    // Key presses move current without bound, so it is wrapped into item range here.
    return ModUtil.mod(this.current, items.length);
  }

  private int relativeIndex(int index) {
    return ModUtil.mod(this.current - index, this.visibleCount());
  }

  private int visibleCount() {
    if (expanded) {
      return 8;
    } else {
      return items.length;
    }
  }

  /**
   * When expanded this gives 8/2+1 = 5, the number of slots that draw gives an icon.
   */
  private int visibleSpan() {
    if (this.expanded) {
      return this.visibleCount() / 2 + 1;
    } else {
      return items.length;
    }
  }

  public final String update() {
    // A slot becomes visible once its angle reaches the target of the current selection. With
    // current 0 and rotation rising from -fullAngle, slot i shows when rotation passes -i *
    // anglePerItem().
    for (int i =0 ; i < visible.length; ++i) {
      int angle;
      if ((angle = rotation +  anglePerItem() * i) >= -current *  anglePerItem())
        visible[i] = true;
    }
    // ease the rotation towards the selected item
    int targetAngle = - anglePerItem() * current;
    int rot = rotation;
    int delta;
    if (( delta = (targetAngle - rot)) != 0) {
      int split = delta / 4;
      int newRotation = rot;
      if ((Math.abs(split)) <= (1 << 16)/5) {
        newRotation = targetAngle;
      } else {
        newRotation += split;
      }
      rotation = newRotation;
    }
    pointer.advance();
    String result = null;
    // Only one input is handled per frame, in this order, and null means nothing was chosen.
    // Changing current restarts the pointer animation, and the ring eases toward it on later
    // frames.
    if (GameCanvas.isKeyHeld(4)) {
      current--;
      pointer.setFrame(0);
      if (!repaintPending)
        GameCanvas.clearKeys();
    } else if (GameCanvas.isKeyHeld(8)) {
      current++;
      pointer.setFrame(0);
      if (!repaintPending)
        GameCanvas.clearKeys();
    } else if (GameCanvas.isFireHeld()) {
      GameCanvas.clearKeys();
      String evt = itemNameAt(getCurrentIndex());
      System.out.println(new StringBuffer().append("Event: ").append(evt).toString());
      result = evt;
    } else if (GameCanvas.isKeyHeld(2048)) {
      result = "CANCEL";
      GameCanvas.clearKeys();
    }
    return result;
  }

  public final void draw(Graphics g) {
    GameCanvas.clipScreen(g);
    // This local shadows the field. Only the header, label and pointer use the shifted value;
    // itemX and itemY read the field.
    int centerY = expanded ? this.centerY + 6 : this.centerY;
    header.paint(g, centerX, centerY);

    for (int i = 0; i <  visible.length; ++i) {
      if ( visible[i]) {
        boolean hl = (i == relativeIndex(0));
        int index = i;
        Graphics g3 = g;
        int idx = relativeIndex(index);
        // Expanded, the frame drops by the slot's distance from the selection: idx 0 gets the last
        // frame and idx 4, the opposite slot, gets frameCount-5. Collapsed, the selected item gets
        // the last frame and every other item the one before.
        int footerFrame = (expanded ? (footer.frameCount() - 1 - (visibleCount()/2 - Math.abs(idx - visibleCount()/2))) :
          ((index ==  getCurrentIndex()) ? footer.frameCount() - 1 : footer.frameCount() -2));
        footer.setFrame(footerFrame);
        footer.paint(g3, itemX(index), itemY(index));

        if (!expanded) {
          icons[index].setFrame(hl ? 1 : 0);
          icons[index].setFrame(0);
          icons[index].paint(g3, itemX(index), itemY(index));
        } else {
          // Signed offset from the selection: idx 0..3 stay positive and 4..7 become -4..-1.
          int dist = idx < visibleCount()/2 ? idx : idx - visibleCount();
          // only the slots near the selection get an icon
          if (idx <= visibleSpan()/2 ||
              idx >= visibleCount() - visibleSpan()/2)  {
            g.setColor(0x00FF00);
            // Maps the slot to an item, so the eight slots show a window over an item list of any
            // length. Example: with current 3 and five items, slot 1 gives idx 2, dist 2 and item
            // 1.
            int imgIdx = ModUtil.mod(current - dist,  items.length);
            icons[imgIdx].setFrame(hl ? 1 : 0);
            icons[imgIdx].setFrame(0);
            icons[imgIdx].paint(g3, itemX(index), itemY(index));
          }
        }
      }
    }

    // label of the selected item, centred vertically on the ring's centre
    TextLayout layout = Label2;
    String[] s = labels[getCurrentIndex()];
    int h2 = (GameCanvas.screenWidth >> 1);
    int h = centerY - Metrics.getFontHeight(Label2.fontId) / 2;
    Metrics.graphics = g;
    if (s != null) {
      // With a font height of 10 and two lines, lineHeight is 15 and textHeight is 25 after
      // dropping the gap below the last line. top is then centerY - 5 - 12 + 3 = centerY - 14.
      int lineHeight = Metrics.getFontHeight(layout.fontId) + 5;
      int textHeight = s.length * lineHeight;
      textHeight -= 5;
      int top = h - (textHeight >> 1) + 3;
      for (int line = 0; line < s.length; line++) {
        Metrics.drawString(layout.fontId, s[line], h2, top + line * lineHeight, 3);
      }
    }
    GameCanvas.clipScreen(g);
    pointer.paint(g, centerX, centerY);
  }

  private int wrappedAngle(int i) {
    // Shifting out the fraction leaves whole degrees. Example: with four items, rotation 0 and
    // slot 1, the result is 180 + 90 = 270.
    return ModUtil.mod(angleOffset + rotation +  anglePerItem() * i,  fullAngle) >> 16;
  }

  private int anglePerItem() {
    return  fullAngle / visibleCount();
  }

  private int itemX(int index) {
    // At 270 degrees quadVal gives about -1, so the slot sits radius (62) pixels left of centerX.
    int xPos =  centerX + (radius * quadVal(normalizeAngle(wrappedAngle(index))) >> 16);
    return xPos;
  }

  // fixed-point sine of an angle in 16.16 radians
  private static int quadVal(int angle) {
    int sign = 1;
    // The thresholds are one, two and three quarters of the full turn 411774. Each branch folds
    // the angle into the first quarter and records the sign, so the polynomial only sees
    // 0..102943.
    if ((angle > (102943)) && angle <= (205887)) {
      angle = 205887 - angle;
    } else if (angle > 205887 && angle <= (308830)) {
      angle = angle - 205887;
      sign = -1;
    }  else if (angle > 308830) {
      angle = 411774 - angle;
      sign = -1;
    }
    int x = angle;
    // An odd polynomial in Horner form, angle * (1 + square * (c1 + c2 * square)), with each
    // product rescaled by multiplyFixed.
    int square = multiplyFixed(x, x);
    int value = multiplyFixed(498, square);
    value =  value - 10882;
    value =  (multiplyFixed(value, square));
    return sign * multiplyFixed(value+65536,angle);
  }

  private int itemY(int index) {
    int yPos = centerY + (radius * fractionalVal(normalizeAngle(wrappedAngle(index))) >> 16);
    return yPos;
  }

  private static int multiplyFixed(long x, long y) {
    // The product is taken in long so two 16.16 ints cannot overflow before the shift back to
    // 16.16.
    long product = x*y;
    long val = product >> 16;
    return (int) val;
  }

  // fixed-point cosine of an angle in 16.16 radians
  private static int fractionalVal(int angle) {
    int sign = 1;
    // Folds into the first quarter as quadVal does, but the sign is negative in the second and
    // third quarters, where the cosine is negative.
    if ((angle > (102943)) && angle <= (205887)) {
      angle = 205887 - angle;
      sign = -1;
    } else if (angle > (102943) && angle <= (308830)) {
      angle = angle - 205887;
      sign = -1;
    }  else if (angle > (308830)) {
      angle = 411774 - angle;
    }
    int x = angle;
    int square = multiplyFixed(x, x);
    int value = multiplyFixed(2328, square);
    value =  value - 32551;
    value =  (multiplyFixed(value, square));
    // An even polynomial, 1 + square * (c1 + c2 * square), with no final multiply by angle.
    return (value+65536) * sign;
  }

  // degrees to 16.16 radians
  private static int normalizeAngle(int angle) {
    angle = ModUtil.mod(angle, 360);
    // Maps whole degrees onto the scale of the quadVal thresholds: 90 becomes 90*205884/180 =
    // 102942. Even 359 keeps the product within int.
    return (angle* (411768/2))/ (2*90);
  }

}
