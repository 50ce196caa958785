/*
 * Static drawing helpers plus decoding of packed image data. initTileImages turns theme colors
 * into 24x24 ARGB buffers in tilePixels and cursorPixels, choosing which tiles to build from
 * GameScreen.gameMode; drawTileImage and drawTile then blit those buffers, with drawTile drawing
 * each cell of a 9x9 grid at most once until resetDrawCounts clears the counters. readDiffImage
 * and readPatches read a base PNG from a stream and rebuild its variants through byte patches,
 * filling an image cache and a per-entry info word. The rest are text, frame, gradient, random and
 * array helpers, two of which switch to plain Graphics calls when Globals.speed is 999.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileRenderer {
   /**
    * Pixel step between the edge pieces that drawFrame tiles.
    */
   private static int tileSize = 3;
   private static Random random = new Random(System.currentTimeMillis());
   /**
    * Per-cell draw counters for drawTile, indexed [row][col].
    */
   private static int[][] drawCounts = new int[9][9];
   private static int[] cursorPixels = new int[576];
   /**
    * Indexed by GameScreen.themeId to color the cursor buffer.
    */
   private static int[] cursorColors = new int[] {-16772287, -15978474, -12971008, -12164344, -14462830, -13631215, -15896403, -10284541, -16776840, -9172941};
   private static int[][] tilePixels = new int[9][576];
   /**
    * One row per theme; its nine columns feed the nine tilePixels buffers when gameMode is 2.
    */
   private static int[][] tileColors = new int[][] {{-15638058, -7292, -10442683, -7355617, -3932132, -15485775, -8625955, -929024, -1016435}, {-5477888, -10479482, -16730130, -16753132, -16771516, -12042049, -4784037, -1167161, -1349513}, {-5477888, -10479482, -16743144, -9961472, -1860709, -16747667, -12544253, -15682877, -2151}, {-7355617, -7292, -14570696, -15485775, -942398, -5600835, -5477888, -1016435, -929024}, {-5477888, -10479482, -16741406, -16753132, -16771516, -12042049, -4784037, -1286459, -1349513}, {-5477888, -10479482, -12285239, -9961472, -1860709, -16747667, -13450480, -3840, -2151}, {-5477888, -10479482, -16730130, -16753132, -16771516, -12042049, -4784037, -1167161, -1349513}, {-5477888, -10479482, -9961472, -16743139, -1860709, -16747667, -12544253, -15682877, -2151}, {-15638058, -7292, -10442683, -7355617, -3932132, -15485775, -8625955, -1016435, -929024}, {-5477888, -10479482, -16743144, -9961472, -1860709, -16747667, -12544253, -15682877, -2151}};
   static int defaultTile = 3;
   /**
    * One row per theme; mode 1 uses column defaultTile, modes 3 to 5 the first five columns.
    */
   private static int[][] borderColors = new int[][] {{-14557476, -14702795, -4806144, -1415006, -7372100}, {-14557476, -14702795, -4806144, -1351424, -1415006}, {-14557476, -14702795, -4806144, -1351424, -1415006}, {-14557476, -14702795, -4806144, -1351424, -1415006}, {-14557476, -14702795, -4806144, -1351424, -1415006}, {-14557476, -14702795, -4806144, -1351424, -1415006}, {-14557476, -14702795, -4806144, -1351424, -1415006}, {-14557476, -14702795, -4806144, -1351424, -1415006}, {-14557476, -14702795, -4806144, -1351424, -1415006}, {-14557476, -14702795, -4806144, -1351424, -1415006}};
   public static Image loadWorryImage(int index) {
      return loadImage("image/Worry");
   }

   public static Image loadImage(String name) {
      try {
    	  return Image.createImage("/" + name + ".png");
      } catch (Exception e) {
         System.out.print("Loading Image error");
         return null;
      }
   }

   public static void drawCenteredText(int fontId, Graphics g, int anchor, String text, int x, int y) {
      int color;
      // Anchor 20 is TOP|LEFT, so the position is moved back by half the string size plus one for
      // odd sizes: width 11 at x 100 gives 100 - 5 + 1 = 96.
      if (Globals.speed == 999) {
         color = 16711935;
         int textX = x - Globals.font.stringWidth(text) / 2 + Globals.font.stringWidth(text) % 2;
         int textY = y - Globals.font.getHeight() / 2 + Globals.font.getHeight() % 2;
         g.setColor(color);
         g.drawString(text, textX, textY, 20);
         return;
      }

      HudRenderer.getFont(fontId).drawMiddleAt(g, text, x, y);
   }

   public static void drawTitle(Graphics g, String text) {
      HudRenderer.drawSoftKeys(g, "", text);
   }

   public static void drawCenteredComponent(Graphics g, SpriteSequence sprite, int x, int y) {
      // Same centering as the text path: half the size back, plus one for odd widths or heights.
      sprite.paint(g, x - sprite.getWidth() / 2 + sprite.getWidth() % 2, y - sprite.getHeight() / 2 + sprite.getHeight() % 2);
   }

   public static final void drawFrame(SpriteSequence sprite, Graphics g, int x, int y, int width, int height) {
      // x and y arrive as the frame center and become its top-left corner; the interior fill
      // starts one pixel in.
      x -= width / 2;
      y -= height / 2;
      g.setColor(2829353);
      g.fillRect(x + 1, y + 1, width - 1, height - 1);
      sprite.setFrame(4);

      int i;
      // Edges are tiled every tileSize pixels with frames 4 to 7, so width 30 places ten top
      // pieces; corners are painted last so they cover the edge ends.
      for(i = 0; i < width / tileSize; ++i) {
         sprite.paint(g, x + i * tileSize, y);
      }

      sprite.setFrame(5);

      for(i = 0; i < width / tileSize; ++i) {
         sprite.paint(g, x + i * tileSize, y + height);
      }

      sprite.setFrame(6);

      for(i = 0; i < height / tileSize; ++i) {
         sprite.paint(g, x, y + i * tileSize);
      }

      sprite.setFrame(7);

      for(i = 0; i < height / tileSize; ++i) {
         sprite.paint(g, x + width, y + i * tileSize);
      }

      sprite.setFrame(0);
      sprite.paint(g, x, y);
      sprite.setFrame(1);
      sprite.paint(g, x + width, y);
      sprite.setFrame(2);
      sprite.paint(g, x, y + height);
      sprite.setFrame(3);
      sprite.paint(g, x + width, y + height);
   }

   // Builds 24x24 pixel buffers: black border becomes fully transparent, the fill half transparent.
   public static void initTileImages() {
      // gameMode decides which buffers are rebuilt: 2 builds all nine from tileColors, 3, 4 and 5
      // the first five from borderColors, 1 only defaultTile, and any other mode leaves tilePixels
      // unchanged, while the cursor is rebuilt in every case.
      int theme = GameScreen.themeId;
      int tile;
      Image image;
      Graphics g;
      int p;
      if (GameScreen.gameMode == 2) {
         for(tile = 0; tile < tilePixels.length; ++tile) {
            image = Image.createImage(24, 24);
            g = image.getGraphics();
            g.setColor(-16777216);
            g.fillRect(0, 0, 24, 24);
            g.setColor(tileColors[theme][tile]);
            g.fillRect(1, 1, 22, 22);
            tilePixels[tile] = new int[24 * 24];
            image.getRGB(tilePixels[tile], 0, 24, 0, 0, 24, 24);

            for(p = 0; p < tilePixels[tile].length; ++p) {
               // Opaque black masked with 0x00FFFFFF becomes 0x00000000, alpha 0, and the fill
               // keeps its RGB under alpha 0x7F, 127 of 255; the match is exact on the ARGB value
               // read back, so any other pixel stays as read.
               if (tilePixels[tile][p] == -16777216) {
                  tilePixels[tile][p] = 0 | tilePixels[tile][p] & 16777215;
               } else if (tilePixels[tile][p] == tileColors[theme][tile]) {
                  tilePixels[tile][p] = 2130706432 | tilePixels[tile][p] & 16777215;
               }
            }
         }
      } else if (GameScreen.gameMode == 5) {
         for(tile = 0; tile < 5; ++tile) {
            image = Image.createImage(24, 24);
            g = image.getGraphics();
            g.setColor(-16777216);
            g.fillRect(0, 0, 24, 24);
            g.setColor(borderColors[theme][tile]);
            g.fillRect(1, 1, 22, 22);
            tilePixels[tile] = new int[24 * 24];
            image.getRGB(tilePixels[tile], 0, 24, 0, 0, 24, 24);

            for(p = 0; p < tilePixels[tile].length; ++p) {
               if (tilePixels[tile][p] == -16777216) {
                  tilePixels[tile][p] = 0 | tilePixels[tile][p] & 16777215;
               } else if (tilePixels[tile][p] == borderColors[theme][tile]) {
                  tilePixels[tile][p] = 2130706432 | tilePixels[tile][p] & 16777215;
               }
            }
         }
      } else if (GameScreen.gameMode == 3) {
         for(tile = 0; tile < 5; ++tile) {
            image = Image.createImage(24, 24);
            g = image.getGraphics();
            g.setColor(-16777216);
            g.fillRect(0, 0, 24, 24);
            g.setColor(borderColors[theme][tile]);
            g.fillRect(1, 1, 22, 22);
            tilePixels[tile] = new int[24 * 24];
            image.getRGB(tilePixels[tile], 0, 24, 0, 0, 24, 24);

            for(p = 0; p < tilePixels[tile].length; ++p) {
               if (tilePixels[tile][p] == -16777216) {
                  tilePixels[tile][p] = 0 | tilePixels[tile][p] & 16777215;
               } else if (tilePixels[tile][p] == borderColors[theme][tile]) {
                  tilePixels[tile][p] = 2130706432 | tilePixels[tile][p] & 16777215;
               }
            }
         }
      } else if (GameScreen.gameMode == 4) {
         for(tile = 0; tile < 5; ++tile) {
            image = Image.createImage(24, 24);
            g = image.getGraphics();
            g.setColor(-16777216);
            g.fillRect(0, 0, 24, 24);
            g.setColor(borderColors[theme][tile]);
            g.fillRect(1, 1, 22, 22);
            tilePixels[tile] = new int[24 * 24];
            image.getRGB(tilePixels[tile], 0, 24, 0, 0, 24, 24);

            for(p = 0; p < tilePixels[tile].length; ++p) {
               if (tilePixels[tile][p] == -16777216) {
                  tilePixels[tile][p] = 0 | tilePixels[tile][p] & 16777215;
               } else if (tilePixels[tile][p] == borderColors[theme][tile]) {
                  tilePixels[tile][p] = 2130706432 | tilePixels[tile][p] & 16777215;
               }
            }
         }
      } else if (GameScreen.gameMode == 1) {
         tile = defaultTile;
         image = Image.createImage(24, 24);
         g = image.getGraphics();
         g.setColor(-16777216);
         g.fillRect(0, 0, 24, 24);
         g.setColor(borderColors[theme][tile]);
         g.fillRect(1, 1, 22, 22);
         tilePixels[tile] = new int[24 * 24];
         image.getRGB(tilePixels[tile], 0, 24, 0, 0, 24, 24);

         for(p = 0; p < tilePixels[tile].length; ++p) {
            if (tilePixels[tile][p] == -16777216) {
               tilePixels[tile][p] = 0 | tilePixels[tile][p] & 16777215;
            } else if (tilePixels[tile][p] == borderColors[theme][tile]) {
               tilePixels[tile][p] = 2130706432 | tilePixels[tile][p] & 16777215;
            }
         }
      }

      // Same pattern for the cursor, with cursorColors indexed by themeId directly.
      Image cursorImage = Image.createImage(24, 24);
      Graphics cursorGraphics = cursorImage.getGraphics();
      cursorGraphics.setColor(-16777216);
      cursorGraphics.fillRect(0, 0, 24, 24);
      cursorGraphics.setColor(cursorColors[GameScreen.themeId]);
      cursorGraphics.fillRect(1, 1, 22, 22);
      cursorPixels = new int[24 * 24];
      cursorImage.getRGB(cursorPixels, 0, 24, 0, 0, 24, 24);

      for(p = 0; p < cursorPixels.length; ++p) {
         if (cursorPixels[p] == -16777216) {
            cursorPixels[p] = 0 | cursorPixels[p] & 16777215;
         } else if (cursorPixels[p] == cursorColors[GameScreen.themeId]) {
            cursorPixels[p] = 2130706432 | cursorPixels[p] & 16777215;
         }
      }

   }

   public static void drawText(int fontId, Graphics g, String text, int x, int y, int anchor) {
      // Three paths: the platform font when speed is 999, the bitmap font's centered draw for most
      // fonts, and its wrapped draw for fontIdF3.
      if (Globals.speed == 999) {
         g.drawString(text, x, y, 0);
      } else if (fontId != HudRenderer.fontIdF3) {
         HudRenderer.getFont(fontId).drawMiddleAt(g, text, x, y);
      } else {
         HudRenderer.getFont(fontId).drawWrapped(g, text, x, y);
      }
   }

   public static void setDrawColor(Graphics g, int color) {
      g.setColor(color);
   }

   public static final int randomInRange(int min, int max) {
      // With min 2 and max 5 the remainder modulo 3 lies in 0 to 2, giving 2 to 4; max equal to
      // min divides by zero.
      return Math.abs(random.nextInt()) % (max - min) + min;
   }

   public static final void copyArray(int[] target, int[] source) {
      // Copies source.length values, so target needs at least that length.
      for(int i = 0; i < source.length; ++i) {
         target[i] = source[i];
      }

   }

   public static void drawGradientLine(Graphics g, int startRed, int startGreen, int startBlue, int endRed, int endGreen, int endBlue, int startY, int endY, int unusedParam, int lineEndX) {
      // The clip is reset to the whole screen so an earlier clip does not cut the lines.
      g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);

      for(int step = 0; step < endY - startY; ++step) {
         int y = startY + step;
         // Each channel moves linearly per row: from 0 to 100 over 10 rows, step 5 gives 0 + 100 *
         // 5 / 10 = 50; rows run from startY to endY - 1, and nothing is drawn when endY is not
         // above startY.
         int red = startRed + (endRed - startRed) * step / (endY - startY);
         int green = startGreen + (endGreen - startGreen) * step / (endY - startY);
         int blue = startBlue + (endBlue - startBlue) * step / (endY - startY);
         g.setColor(red, green, blue);
         g.drawLine(0, y, lineEndX, y);
      }

   }

   public static void drawTile(Graphics g, int x, int y, int row, int col) {
      // Only the first call per cell since the last resetDrawCounts draws; later calls only raise
      // the counter.
      ++drawCounts[row][col];
      if (drawCounts[row][col] > 1) {
         return;
      }

      if (GameScreen.gameMode == 2) {
         // Reads a cellPadded square from the 24-pixel-wide buffer, so cellPadded must not exceed
         // 24; mode 2 draws without alpha and adds an outline, restoring the caller's color, while
         // other modes blend the half-transparent fill.
         g.drawRGB(cursorPixels, 0, 24, x, y, Globals.cellPadded, Globals.cellPadded, false);
         int previousColor = g.getColor();
         g.setColor(0);
         g.drawRect(x, y, Globals.cellPadded - 1, Globals.cellPadded - 1);
         g.setColor(previousColor);
      } else {
         g.drawRGB(cursorPixels, 0, 24, x, y, Globals.cellPadded, Globals.cellPadded, true);
      }

   }

   public static void drawTileImage(int tile, Graphics g, int x, int y) {
      g.drawRGB(tilePixels[tile], 0, 24, x, y, Globals.cellPadded, Globals.cellPadded, true);
   }

   public static void resetDrawCounts() {
      for(int row = 0; row < 9; ++row) {
         for(int col = 0; col < 9; ++col) {
            drawCounts[row][col] = 0;
         }
      }

   }

   public static int componentWidth(SpriteSequence sprite) {
      return sprite.getWidth();
   }

   public static int componentHeight(SpriteSequence sprite) {
      return sprite.getHeight();
   }

   // Reads a base PNG and, for diff variants, patches a copy of it byte by byte for each further frame.
   public static final void readDiffImage(DataInputStream stream, Image[] images, short[] frameInfo, int startCacheIndex, int diffVariant, boolean flag) {
      try {
         short variantBits = 0;
         byte header;
         short dataLength;
         if (startCacheIndex < 0) {
            System.out.println("ASSERT: readDiffImage: startCacheIndex < 0");
         }

         header = stream.readByte();
         dataLength = stream.readShort();
         boolean singleImage = false;
         // Header bit 2 marks a variant set; without it only the base is read and diffVariant is
         // forced to 0, and a zero data length returns before images or frameInfo are touched.
         if ((header & 2) == 0) {
            singleImage = true;
            diffVariant = 0;
         }

         if (dataLength == 0) {
            return;
         }

         byte[] baseData = new byte[dataLength];
         stream.readFully(baseData);
         short variantCount = 1;
         if (!singleImage) {
            variantCount = stream.readShort();
         }

         if (diffVariant < 0) {
            if (startCacheIndex < 0) {
               System.out.println("ASSERT: startCacheIndex < 0 pro diffVariant < 0 nema smysl");
            }

            // A negative diffVariant decodes every variant into consecutive cache slots from
            // startCacheIndex; each starts from a fresh copy of the base, so patches never
            // accumulate across variants, and variant 0 is the base itself.
            int cacheIndex = startCacheIndex;
            byte[] variantData = new byte[dataLength];

            for(int variant = 0; variant < variantCount; ++variant) {
               // Variant v sets bit v + 8, so three variants set bits 8 to 10, 0x0700.
               variantBits = (short)(variantBits | 1 << variant + 8);
               System.arraycopy(baseData, 0, variantData, 0, baseData.length);
               if (variant > 0) {
                  readPatches(stream, variantData);
               }

               // Filled slots are not replaced, but their patches were already read, so the stream
               // stays aligned.
               if (images[cacheIndex] == null) {
                  images[cacheIndex] = Image.createImage(variantData, 0, variantData.length);

                  try {
                     // Short pause after each decode; an interrupt is ignored.
                     Thread.sleep(50L);
                  } catch (InterruptedException e) {
                  }
               }

               ++cacheIndex;
            }
         } else {
            int cacheIndex = 0;
            variantBits = (short)(1 << diffVariant + 8);
            for(int variant = 1; variant < variantCount; ++variant) {
               // Only diffVariant's patches are written, straight into baseData, while the others
               // are read into null to skip them; diffVariant 0, or one at or above variantCount,
               // leaves the base unchanged.
               readPatches(stream, variant == diffVariant ? baseData : null);
            }

            if (images[startCacheIndex] == null) {
               Image image = Image.createImage(baseData, 0, baseData.length);

               try {
                  Thread.sleep(50L);
               } catch (InterruptedException e) {
               }

               images[startCacheIndex] = image;
            }
         }

         // Packs the variant count in the low bits, the variant bits from bit 8 up, and 0x80 when
         // header bit 4 is set; three variants in the full decode give 0x0703.
         frameInfo[startCacheIndex] = variantCount;
         frameInfo[startCacheIndex] = (short)(frameInfo[startCacheIndex] | variantBits);
         if ((header & 4) != 0) {
            frameInfo[startCacheIndex] = (short)(frameInfo[startCacheIndex] | 0x80);
         }
      } catch (Throwable thrown) {
         // Any failure, IOException included, leaves this method unchecked through sneakyThrow.
         throw sneakyThrow(thrown);
      }

   }

   // Reads one variant's patches (a count, then offset and byte each) into data; null skips them.
   private static void readPatches(DataInputStream stream, byte[] data) throws IOException {
      // The count is an unsigned byte from 1 to 255, and a zero byte means a short count follows;
      // each patch is a short offset and one byte, so offset 40 with value 7 sets data[40] to 7.
      int patchCount = stream.readByte() & 255;
      if (patchCount == 0) {
         patchCount = stream.readShort();
      }

      for(int patch = 0; patch < patchCount; ++patch) {
         short offset = stream.readShort();
         byte value = stream.readByte();
         if (data != null) {
            data[offset] = value;
         }
      }
   }

   public static final String[] readStringArray(DataInputStream stream) throws IOException {
      // A short count followed by that many strings in the format DataOutputStream.writeUTF
      // writes.
      short count = stream.readShort();
      String[] strings = new String[count];

      for(count = 0; count < strings.length; ++count) {
         strings[count] = stream.readUTF();
      }

      return strings;
   }

   // Rethrows any throwable without declaring checked exceptions.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so nothing is checked and the throwable propagates as it is; the
      // RuntimeException return type only lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }
}
