/*
 * Builds 9x9 byte grids in two ways. parseBoard reads one 81-digit string, such as an entry of
 * boardRows, row by row. loadBoard gets an 81-byte record from a bundled binary resource through
 * readBoardBytes and copies it into rows of nine. readBoardBytes picks the resource by type and
 * the record by difficulty, and returns zero bytes as -1, while parseBoard keeps each digit as it
 * is.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BoardLoader {
    /**
     * Each entry holds 81 decimal digits, one per cell in row-major order, in the form parseBoard
     * reads.
     */
    static String[] boardRows = new String[]{
        "000111222000111222000411252333414255333444555336474555636774888666777888666777888",
        "000011122000111222300111222333444552333444555633444555666777885666777888667778888",
        "000012222000111222031111152033444552333444555633444558637777758666777888666678888",
        "000011122000111225031112225033444225333444555366444558366677758366777888667778888",
        "000012222000113222011133332014433332114444477566664478566667778555677888555578888",
        "000111222000111222300411522330441552333444555633744855663774885666777888666777888",
        "000111112000011122330041222333444522633345552663444555666748855667778888677777888",
        "000012222003011222033411125033441125337444155367744558367774558666778588666678888",
        "001122222000111122000011125344445525333345555363344445367778888667777888666667788",
        "006666622000666222300062227330444277333444777338444177388851117888555111885555511",
        "000002222001143322011444332014444432618888832611888337615585537665555577666677777",
        "000111222000012222300111225334414455333414555333444555666678888666777888667777788",
        "000111112000111122000444222333342225333345555366645555666444888667777888677777888",
        "001111222000114222001114522003344552333345555633445588663477788666477888666777788",
        "000011111000051116220455166223445556233444556233344566227334866277738888777778888",
        "000112222001112522001114522300414555333444555333474885663477788663677788666677888",
        "111222333111122233112223333444555666444555666444555666777788800778880000777888000",
        "111222333111222333111522363444552663444555666744855666747885000777888000777888000",
        "111122333412222333411222333411555666444555666444555006777888006777888806777880000",
        "111222333111122333112222336444555366444555666447555666477888800777880000777888000"
    };

    /**
     * Indexed by loadBoard's type argument; each name is read as the resource /data/<name>.bin, so
     * type must lie in 0..9.
     */
    private String[] boardFiles = new String[]{
        "boardEasy", "boardNormal", "boardHard", "boardDpEasy", "boardDpNormal", "boardDpHard",
        "boardJ", "boardX", "boardC", "boardRain"
    };

    static byte[][] parseBoard(String s) {
        byte[][] result = new byte[9][9];

        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                // Cell (row, col) comes from the single character at row*9+col, so cell (2,3)
                // reads index 21; a string shorter than 81 characters or a non-digit character
                // throws instead of giving a partial grid.
                result[row][col] = Byte.parseByte(s.substring(row * 9 + col, row * 9 + col + 1));
            }
        }

        return result;
    }

    public final byte[][] loadBoard(int type, int difficulty) {
        byte[] temp = readBoardBytes(type, difficulty);
        byte[][] result = new byte[9][9];

        int pos = 0;
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                // Byte k lands in row k/9, column k%9, so byte 40 becomes the centre cell (4,4).
                result[row][col] = temp[pos++];
            }
        }

        return result;
    }

    private byte[] readBoardBytes(int type, int difficulty) {
        // Records are 81 bytes laid end to end, so difficulty 2 skips 162 bytes one at a time and
        // then reads bytes 162 to 242.
        int offset = difficulty * 81;
        byte[] data = new byte[81];
        System.out.println(type + " CBD readLocFile  " + difficulty);
        try {
            InputStream is = getClass().getResourceAsStream("/data/" + boardFiles[type] + ".bin");
            DataInputStream dis = new DataInputStream(is);

            // skip to needed difficulty data
            for (int skip = 0; skip < offset; skip++) {
                dis.readByte();
            }

            for (int i = 0; i < data.length; i++) {
                data[i] =  dis.readByte();
                // A cell stored as 0 is returned as -1; cells not reached because a read failed
                // stay 0.
                if (data[i] == 0) {
                    data[i] = -1;
                }
            }

            dis.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }
}
