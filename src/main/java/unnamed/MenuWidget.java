/*
 * Base for the on-screen menu widgets: create picks a subclass from a component's type string, and
 * the constructor derives the content box from the screen size and the vertical arrow height, then
 * reads the title and soft-key labels from the component. layoutItems sets visibleCount, which
 * starts at 0, so drawItems draws no rows until it has run. paintAll draws the header, the rows
 * and the soft keys, and subclasses change sizes and row drawing by overriding the protected
 * getters and drawItem. The up arrow's last position is kept in the static lastArrowPos, which
 * every widget shares.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuWidget {
   String name;
   private String title;
   private String leftKey;
   private String rightKey;
   private boolean dirty = false;
   int topOffset = 30;
   private int scrollPosition = 0;
   int contentWidth;
   int contentX;
   int contentHeight;
   int itemSpacing;
   int visibleCount;
   int scrollStart;
   boolean repaintPending;
   /**
    * Center x and y of the most recently drawn up arrow, written only when scrollStart is above
    * zero, so it can still hold a position from an earlier frame or another widget.
    */
   public static int[] lastArrowPos;

   public static MenuWidget create(Component component) {
      MenuWidget widget = null;
      if (component.type.equals("MENU")) {
         widget = new BaseMenu(component);
      } else if (component.type.equals("TEXTFIELD")) {
         widget = new TextItem(component);
      } else if (component.type.equals("CONFIRMBOX")) {
         widget = new Dialog(component);
      } else if (component.type.equals("IMAGEMENU")) {
         widget = new CircleMenu(component);
      }

      // Null for any type string other than the four handled ones.
      return widget;
   }

   public MenuWidget(Component component) {
      // Shift binds looser than plus, so twice the padding is subtracted: screen width 240 and
      // arrow height 8 give 240 - 24 = 216, and contentX below becomes 12.
      this.contentWidth = GameCanvas.screenWidth - (HudRenderer.getVerArrowHeight() + 4 << 1);
      this.contentX = GameCanvas.screenWidth - this.contentWidth >> 1;
      this.contentHeight = GameCanvas.screenHeight - this.topOffset - 30 - 1;
      this.itemSpacing = 4;
      this.visibleCount = 0;
      this.scrollStart = 0;
      this.name = component.name;
      typeIndex(component.type);
      // An empty TITLE gives an empty title; a non-empty one is parsed as an index into
      // Config.data[1] only once Config is loaded, otherwise title stays null and paintAll skips
      // the header.
      if (component.getValue("TITLE").equals("")) {
         this.title = "";
      } else if (Config.data != null && Config.loaded) {
         this.title = Config.data[1][Integer.parseInt(component.getValue("TITLE"))];
      }

      this.leftKey = component.getValue("LSK");
      this.rightKey = component.getValue("RSK");
   }

   public MenuWidget() {
      this.contentWidth = GameCanvas.screenWidth - (HudRenderer.getVerArrowHeight() + 4 << 1);
      this.contentX = GameCanvas.screenWidth - this.contentWidth >> 1;
      this.contentHeight = GameCanvas.screenHeight - this.topOffset - 30 - 1;
      this.itemSpacing = 4;
      this.visibleCount = 0;
      this.scrollStart = 0;
   }

   public final String getName() {
      return this.name;
   }

   public static int typeIndex(String type) {
      byte index = -1;
      if (type.equals("MENU")) {
         index = 0;
      } else if (type.equals("TEXTFIELD")) {
         index = 1;
      } else if (type.equals("CONFIRMBOX")) {
         index = 2;
      } else if (type.equals("IMAGEMENU")) {
         index = 3;
      }

      return index;
   }

   protected int getItemWidth(int item) {
      return 80;
   }

   protected int getItemHeight() {
      return 30;
   }

   public final int getCenterX(int item) {
      return GameCanvas.screenWidth >> 1;
   }

   protected int getMaxVisibleItems() {
      return 8;
   }

   public static int getMenuPadding() {
      return HudRenderer.getVerArrowHeight() + 4;
   }

   public void layoutItems() {
      int availableHeight = this.contentHeight - (HudRenderer.getVerArrowHeight() + 4 << 1);
      // The first row takes its height and each further row its height plus spacing; with
      // contentHeight 259, padding 12, height 30 and spacing 4 this gives (235 - 30) / 34 + 1 = 7,
      // then capped by getMaxVisibleItems.
      int fitting = (availableHeight - this.getItemHeight()) / (this.getItemHeight() + this.itemSpacing) + 1;
      this.visibleCount = this.getMaxVisibleItems() < fitting ? this.getMaxVisibleItems() : fitting;
   }

   public final void setRepaintPending(boolean pending) {
      this.repaintPending = pending;
   }

   protected String pollSoftKeyResult() {
      String result = null;
      // Fire is checked first, and the keys are cleared after a hit so one press is reported once;
      // null means no decision this poll.
      if (GameCanvas.isFireHeld()) {
         result = "OK";
         GameCanvas.clearKeys();
      } else if (GameCanvas.isKeyHeld(2048)) {
         result = "CANCEL";
         GameCanvas.clearKeys();
      }

      return result;
   }

   public final void paintAll(Graphics g) {
      if (this.title != null) {
         GameStateScreen.drawHeader(g, this.title);
      }

      this.drawItems(g);
      HudRenderer.drawSoftKeys(g, this.leftKey, this.rightKey);
   }

   public void drawItems(Graphics g) {
      // Height of the row block without trailing spacing, e.g. 7 * 34 - 4 = 234, which top then
      // centers in the padded area: 30 + (235 - 234 >> 1) = 30.
      int itemsHeight = this.visibleCount * (this.getItemHeight() + this.itemSpacing) - this.itemSpacing;
      int top = this.topOffset + (this.contentHeight - (HudRenderer.getVerArrowHeight() + 4 << 1) - itemsHeight >> 1);
      int centerX = this.contentX + this.contentWidth / 2;
      int upArrowY = top + 12;
      if (this.scrollStart > 0) {
         HudRenderer.drawVerticalArrow(g, 2, centerX, upArrowY);
         lastArrowPos[0] = centerX;
         lastArrowPos[1] = upArrowY;
      }

      int itemsTop = upArrowY + HudRenderer.getVerArrowHeight() + 7;

      for(int i = 0; i < this.visibleCount; ++i) {
         // Since i stays below visibleCount, i % visibleCount equals i, so the rows show items
         // scrollStart to scrollStart + visibleCount - 1.
         this.drawItem(g, this.scrollStart + i % this.visibleCount, itemsTop + i * (this.getItemHeight() + this.itemSpacing));
      }

      int downArrowY = itemsTop + itemsHeight + 7;
      if (this.scrollStart + this.visibleCount < this.getMaxVisibleItems()) {
         HudRenderer.drawVerticalArrow(g, 3, centerX, downArrowY - this.getItemHeight());
      }

   }

   protected void drawItem(Graphics g, int item, int y) {
      GameCanvas.clipScreen(g);
      g.setColor(255);
      g.fillRect(GameCanvas.screenWidth >> 1, y, this.getItemWidth(item), this.getItemHeight());
   }

   final void setTopOffset(int topOffset) {
      this.topOffset = topOffset;
      // Repeats the constructor's derivation for the new offset; visibleCount is left as it was,
      // so layoutItems has to run again to match the new contentHeight.
      this.contentWidth = GameCanvas.screenWidth - (HudRenderer.getVerArrowHeight() + 4 << 1);
      this.contentX = GameCanvas.screenWidth - this.contentWidth >> 1;
      this.contentHeight = GameCanvas.screenHeight - this.topOffset - 30 - 1;
   }

   static {
      lastArrowPos = new int[2];
   }
}
